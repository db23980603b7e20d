/*
 * Builds the card pager. The own card, made from the static memberData, is inserted into a shallow
 * copy of memberInfoList, first or last depending on fullMemberFlag, and the pager opens on it.
 * Because the copy shares the MemberInfo objects, a rename made through sendEvent is shown after
 * reloadCards.
 */
package jp.gartador.onestyle.membercard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.gartador.onestyle.RootActivityImpl;
import jp.gartador.onestyle.common.method.ViewPager;
import jp.gartador.onestyle.data.MemberInfo;

/**
 * 会員カード画面.
 */
public class MemberCardFragment extends Fragment {

    /**
     * Null until onCreateView runs; BarcodeDialogFragment and the tests read both fields directly.
     */
    public ViewPager viewPager;
    public MemberCardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootActivityImpl activity = (RootActivityImpl) getActivity();

        //アプリ自身のカード
        MemberInfo ownCard = new MemberInfo(String.valueOf(RootActivityImpl.memberData.getMemberNumber()),
                RootActivityImpl.memberData.getName(), "", "", "");
        // The copy holds the same MemberInfo references, so renames reach the pages.
        ArrayList<MemberInfo> cards = new ArrayList<MemberInfo>(RootActivityImpl.memberInfoList);
        //フラグが無く複数のカードがある場合はアプリ自身のカードを最後にする
        int ownPosition = (!activity.fullMemberFlag && !cards.isEmpty()) ? cards.size() : 0;
        cards.add(ownPosition, ownCard);

        viewPager = new ViewPager(activity);
        adapter = new MemberCardAdapter(activity, cards);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(ownPosition);
        return viewPager;
    }

    //全ページを作り直す
    public void reloadCards() {
        // The tests call this after a rename or after deleting a downloaded image, and the rebuilt
        // pages reflect it.
        adapter.notifyDataSetChanged();
    }
}
