/*
 * Starting screen: onCreate reads the font scale and adds a MemberCardFragment that fills the
 * content view, and the other screens reach this activity by casting getActivity(). Member state
 * sits in static fields, so it is shared by every instance and outlives activity recreation, and
 * the tests replace it before each run. The public flags must be set before onCreate, because the
 * card fragment reads fullMemberFlag when it builds its view. getScale sizes downloaded images to
 * the screen, and sendEvent carries rename requests back into memberInfoList.
 */
package jp.gartador.onestyle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import jp.gartador.onestyle.data.AppSettings;
import jp.gartador.onestyle.data.MemberData;
import jp.gartador.onestyle.data.MemberInfo;
import jp.gartador.onestyle.data.MemberProfile;
import jp.gartador.onestyle.data.SnsProfile;
import jp.gartador.onestyle.membercard.MemberCardFragment;

/**
 * アプリの起動画面. 会員カード画面を表示する.
 */
public class RootActivityImpl extends FragmentActivity {

    //ダウンロード画像の基準の画面幅
    private static final float BASE_SCREEN_WIDTH = 720f;

    public static MemberData memberData = new MemberData();
    public static AppSettings appSettings = new AppSettings();
    public static SnsProfile snsProfile = new SnsProfile();
    public static MemberProfile memberProfile = new MemberProfile();
    //アプリ自身以外の会員カード（ログイン画面・カード画面で設定される）
    public static ArrayList<MemberInfo> memberInfoList = new ArrayList<MemberInfo>();

    /**
     * When false and other cards exist, the own card is placed last in the pager; otherwise it is
     * placed first.
     */
    public boolean fullMemberFlag = false;
    public boolean memberIconFlag = false;
    public boolean firstSnsLogin = false;
    public boolean secondSnsLogin = false;
    public boolean thirdSnsLogin = false;
    public boolean fourthSnsLogin = false;
    public boolean defaultIconFlag = true;
    public boolean inputNameFlag = true;
    public float fontScale;
    public MemberCardFragment memberCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only once here, so later configuration changes are not picked up by this field.
        fontScale = getResources().getConfiguration().fontScale;

        memberCardFragment = new MemberCardFragment();
        // commit is asynchronous, so memberCardFragment's views exist only after the main looper
        // runs the transaction.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, memberCardFragment).commit();
    }

    //画面の幅(px)
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    //ダウンロード画像の拡大縮小の倍率
    public float getScale() {
        // Example: a 1080 px wide screen gives 1080 / 720 = 1.5, so an image laid out at 600 px
        // becomes 900 px.
        return getScreenWidth() / BASE_SCREEN_WIDTH;
    }

    //各画面へのイベント通知
    public void sendEvent(String target, String event, Bundle bundle) {
        // target is ignored, and every other event does nothing.
        if (event.equals("update_membership_name")) {
            //カード一覧の代わりに会員カードの名前を変更する（0はアプリ自身のカード）
            int position = Integer.parseInt(bundle.getString("position"));
            // The position counts the own card as 0, so the list index is one less; for example
            // "2" renames memberInfoList[1]. A non-numeric position throws NumberFormatException.
            memberInfoList.get(position - 1).setName(bundle.getString("name"));
        }
    }
}
