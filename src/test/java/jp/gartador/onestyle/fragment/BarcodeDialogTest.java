/*
 * Taps the barcode frame on a page and checks the dialog's arguments and content. It also checks
 * that repeat taps open only one dialog until it is dismissed. The dialog is found by the fragment
 * tag "Tag", which the code that shows it uses.
 */
package jp.gartador.onestyle.fragment;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import jp.gartador.onestyle.AppTestBase;
import jp.gartador.onestyle.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * バーコード枠のタップでバーコードのダイアログを表示する.
 */
public class BarcodeDialogTest extends AppTestBase {

    private void tapBarcode(int position) {
        // idle lets the dialog's fragment transaction commit before the assertions.
        page(position).findViewById(R.id.frame_barcode).performClick();
        idle();
    }

    private BarcodeDialogFragment dialog() {
        return (BarcodeDialogFragment) app.getSupportFragmentManager().findFragmentByTag("Tag");
    }

    private int dialogCount() {
        int count = 0;
        for (Fragment f : app.getSupportFragmentManager().getFragments()) {
            // Counts every BarcodeDialogFragment regardless of tag, so a second dialog would be
            // caught.
            if (f instanceof BarcodeDialogFragment) count++;
        }
        return count;
    }

    @Test
    public void tapOnOwnCardShowsPaddedNumberAndItsBarcode() {
        addCard("1001", "a", "A");
        start();
        // With one other card and the flag off, the own card is page 1.
        tapBarcode(1);
        BarcodeDialogFragment dialog = dialog();
        // The own card passes TYPE "MEMBER".
        assertEquals("MEMBER", dialog.getArguments().getString("TYPE"));
        assertEquals(1, dialog.getArguments().getInt("POSITION"));
        ViewGroup content = (ViewGroup) dialog.getView();
        // Child 0 is the barcode image and child 1 the number; 123 is padded to seven digits.
        assertEquals("0000123", ((TextView) content.getChildAt(1)).getText().toString());
        ImageView pageBarcode = page(1).findViewById(R.id.img_barcode);
        assertSame(pageBarcode.getDrawable(), ((ImageView) content.getChildAt(0)).getDrawable());
    }

    @Test
    public void tapOnOtherCardShowsItsNumberAsItIs() {
        addCard("A-0012", "a", "A");
        start();
        // Selects the other card's page first, because the pager opens on the own card at 1.
        app.memberCardFragment.viewPager.setCurrentItem(0);
        tapBarcode(0);
        // Other cards pass their number unchanged, letters and dash included.
        assertEquals("A-0012", dialog().getArguments().getString("MEMBERSHIP_NUMBER"));
        assertEquals(0, dialog().getArguments().getInt("POSITION"));
    }

    @Test
    public void tapsWhileOpenAreIgnoredUntilDismissed() {
        // With no other cards, the own card is page 0.
        start();
        tapBarcode(0);
        // Ignored through the adapter's dialog-shown flag while the first dialog is open.
        tapBarcode(0);
        assertEquals(1, dialogCount());

        // Dismissing runs onDismiss, which clears the flag and removes the fragment.
        dialog().getDialog().dismiss();
        idle();
        assertNull(dialog());
        tapBarcode(0);
        // One again, because the earlier dialog was removed before this tap.
        assertEquals(1, dialogCount());
    }
}
