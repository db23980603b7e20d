/*
 * Robolectric base for the UI tests. Before each test it replaces RootActivityImpl's static member
 * state with fresh objects, sets own number 123 and a name, and builds the activity without
 * creating it. Tests can therefore add cards or set flags on app before start(), which runs setup
 * and drains the main looper so the fragment transaction and posted work finish. Tests that need a
 * second configuration call resetMemberState again and start a new activity.
 */
package jp.gartador.onestyle;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.gartador.onestyle.data.AppSettings;
import jp.gartador.onestyle.data.MemberData;
import jp.gartador.onestyle.data.MemberInfo;
import jp.gartador.onestyle.data.MemberProfile;
import jp.gartador.onestyle.data.SnsProfile;

import static org.robolectric.Shadows.shadowOf;

/**
 * テスト共通: ログイン画面が設定する会員状態を初期化し、アプリを起動する.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<RootActivityImpl> controller;
    protected RootActivityImpl app; //起動前のアクティビティ（フラグを設定してから start する）

    @Before
    public void resetMemberState() {
        RootActivityImpl.memberData = new MemberData();
        RootActivityImpl.appSettings = new AppSettings();
        RootActivityImpl.snsProfile = new SnsProfile();
        RootActivityImpl.memberProfile = new MemberProfile();
        // Cleared instead of replaced, because it is one shared list; UserSession is not reset
        // here.
        RootActivityImpl.memberInfoList.clear();
        // Shown on the own card as "0000123".
        RootActivityImpl.memberData.setMemberNumber(123);
        RootActivityImpl.memberData.setName("山田");
        // buildActivity creates the instance without calling onCreate.
        controller = Robolectric.buildActivity(RootActivityImpl.class);
        app = controller.get();
    }

    protected static void addCard(String number, String name, String cardName) {
        // memberId is "m" plus the number, and shopId is always "s1".
        RootActivityImpl.memberInfoList.add(new MemberInfo(number, name, "m" + number, "s1", cardName));
    }

    protected RootActivityImpl start() {
        // setup drives the activity through create, start, resume and visible.
        controller.setup();
        idle();
        return app;
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including posted fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View page(int position) {
        // Returns null for pages the pager has not kept.
        return app.memberCardFragment.viewPager.findViewWithTag(position);
    }

    protected static EditText nameField(View page) {
        ViewGroup frame = page.findViewById(R.id.frame_input_name);
        // The edit field is the last child; while the downloaded frame image is present, the frame
        // has two children.
        return (EditText) frame.getChildAt(frame.getChildCount() - 1);
    }
}
