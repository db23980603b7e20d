/*
 * Dialog that builds its view in code: a white vertical layout holding the tapped page's barcode
 * drawable at full width, with the membership number underneath. The page is looked up in the
 * activity's pager by the Integer tag in POSITION, and the text comes from MEMBERSHIP_NUMBER
 * exactly as given. The caller sets a dialog-shown flag on the adapter to block repeat taps, and
 * onDismiss clears it so the next tap can open the dialog again.
 */
package jp.gartador.onestyle.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.gartador.onestyle.R;
import jp.gartador.onestyle.RootActivityImpl;

/**
 * 会員カードのバーコードを大きく表示するダイアログ.
 */
public class BarcodeDialogFragment extends DialogFragment {

    /**
     * No arguments are set here; the caller must add POSITION and MEMBERSHIP_NUMBER before
     * showing, or onCreateView fails on null arguments.
     */
    public static BarcodeDialogFragment newInstance() {
        return new BarcodeDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RootActivityImpl activity = (RootActivityImpl) getActivity();

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);

        //タップされたカードのページのバーコード画像を表示する（ページのタグはポジション）
        View page = activity.memberCardFragment.viewPager.findViewWithTag(getArguments().getInt("POSITION"));
        // findViewWithTag compares by equals, so the boxed Integer position matches the page's
        // tag; the page must still be attached to the pager, or page is null.
        ImageView barcodeImage = new ImageView(activity);
        // The same Drawable instance is shown, not a copy; BarcodeDialogTest checks this with
        // assertSame.
        barcodeImage.setImageDrawable(((ImageView) page.findViewById(R.id.img_barcode)).getDrawable());
        barcodeImage.setAdjustViewBounds(true);
        // Full width together with adjustViewBounds keeps the barcode's aspect ratio as it scales.
        barcodeImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(barcodeImage);

        //会員番号
        TextView numberText = new TextView(activity);
        // Shown unchanged, so zero-padding the own card's number is the caller's job.
        numberText.setText(getArguments().getString("MEMBERSHIP_NUMBER"));
        // Size is in sp.
        numberText.setTextSize(26);
        numberText.setTextColor(Color.rgb(14, 14, 14));
        numberText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        layout.addView(numberText);

        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The activity must be a RootActivityImpl whose fragment has built its adapter.
        super.onDismiss(dialog);
        //次のタップでダイアログを開けるようにする
        ((RootActivityImpl) getActivity()).memberCardFragment.adapter.setDialogShown(false);
    }
}
