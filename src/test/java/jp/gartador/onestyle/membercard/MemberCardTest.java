/*
 * Checks the card pages: which page opens first, which card image is chosen by rank or design
 * flag, the bundled image used when a downloaded one is missing, the label, the barcode format for
 * each type, and number padding and cutting. The barcode is read back from the rendered bitmap
 * with ZXing, and images are told apart by one pixel.
 */
package jp.gartador.onestyle.membercard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.util.Collections;

import jp.gartador.onestyle.AppTestBase;
import jp.gartador.onestyle.R;
import jp.gartador.onestyle.RootActivityImpl;
import jp.gartador.onestyle.config.ServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 会員カード画面: 初期ページ、カード画像、カード名、バーコードと番号.
 */
public class MemberCardTest extends AppTestBase {

    /**
     * Compared with the pixel at (5, 5) of each card bitmap to tell which image was loaded.
     */
    private static final int REGULAR = 0xFFB0C4DE;
    private static final int GOLD = 0xFFFFD700;
    private static final int DESIGN = 0xFFF4A6C0;

    @Test
    public void pagerOpensOnOwnCard() {
        addCard("1001", "a", "A");
        addCard("1002", "b", "B");
        start();
        // Two other cards with the flag off put the own card at 2.
        assertEquals(2, app.memberCardFragment.viewPager.getCurrentItem());
        assertEquals("0000123", numberText(page(2)));

        // A new controller and activity are built; the first activity is left as it is.
        resetMemberState();
        addCard("1001", "a", "A");
        app.fullMemberFlag = true;
        start();
        // With fullMemberFlag set, the own card is first.
        assertEquals(0, app.memberCardFragment.viewPager.getCurrentItem());
        assertEquals("0000123", numberText(page(0)));
    }

    @Test
    public void cardImageFollowsRank() {
        RootActivityImpl.memberData.setMemberRank("gold");
        start();
        assertEquals(GOLD, cardBitmap(page(0)).getPixel(5, 5));

        resetMemberState();
        RootActivityImpl.memberData.setMemberRank("diamond");
        start();
        Bitmap card = cardBitmap(page(0));
        // An unknown rank falls back to the regular image.
        assertEquals(REGULAR, card.getPixel(5, 5));
        // The card is scaled from a 600 px layout width, so at scale 1.5 it is 900 px.
        assertEquals((int) (600 * app.getScale()), card.getWidth());

        //ダウンロード画像が無い場合は同梱のカード画像（実機と同じく decodeFile は null）
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // ServerConfig copies assets only when an instance is built, so the deleted file stays
        // missing.
        assertTrue(new File(ServerConfig.getInstance(app).getDataPath(), "member/member-card_regular_2.png").delete());
        app.memberCardFragment.reloadCards();
        card = cardBitmap(page(0));
        // The bundled fallback shows the same pixel as the design card image.
        assertEquals(DESIGN, card.getPixel(5, 5));
        assertEquals((int) (600 * app.getScale()), card.getWidth());
    }

    @Test
    public void designCardIsRoundedBundledImageAtCardSize() {
        RootActivityImpl.memberData.setDesignCard(true);
        start();
        RoundedBitmapDrawable card = (RoundedBitmapDrawable) ((ImageView) page(0).findViewById(R.id.img_card)).getDrawable();
        assertEquals(DESIGN, card.getBitmap().getPixel(5, 5));
        assertEquals((int) (600 * app.getScale()), card.getBitmap().getWidth());
        // The height comes from a 380 px layout height at the same scale.
        assertEquals((int) (380 * app.getScale()), card.getBitmap().getHeight());
        assertTrue(card.getCornerRadius() > 0);
    }

    @Test
    public void otherCardsShowCardNameAndOwnCardKeepsLabel() {
        addCard("1001", "a", "ポイントカード");
        start();
        // Other cards show their cardName in the app-name field, while the own card keeps the app
        // name string.
        assertEquals("ポイントカード", ((TextView) page(0).findViewById(R.id.txt_app_name)).getText().toString());
        assertEquals(app.getString(R.string.app_name), ((TextView) page(1).findViewById(R.id.txt_app_name)).getText().toString());
    }

    @Test
    public void barcodeFormatFollowsBarcodeType() throws Exception {
        // "1" gives EAN_13 for a 13-digit number such as 4901234567894 and CODE_128 for 12345. "2"
        // wraps bare digits in A…A start and stop letters but keeps letters already given. "3"
        // gives CODE_39, and "0" gives CODE_128.
        String[][] cases = {
                // 種別, 他のカードの番号, 期待する形式, 期待する内容
                {"1", "4901234567894", "EAN_13", "4901234567894"},
                {"1", "12345", "CODE_128", "12345"}, //EAN-13 にできない番号は CODE_128
                {"2", "12345", "CODABAR", "A12345A"},
                {"2", "B12345C", "CODABAR", "B12345C"},
                {"3", "ABC123", "CODE_39", "ABC123"},
                {"0", "ABC-123", "CODE_128", "ABC-123"},
        };
        for (String[] c : cases) {
            // Each case needs a fresh activity, because start runs setup once per controller.
            resetMemberState();
            RootActivityImpl.appSettings.setBarcodeType(c[0]);
            addCard(c[1], "a", "A");
            start();
            Result result = readBarcode(page(0));
            // The message names the type and number of a failing case.
            assertEquals(c[0] + " " + c[1], BarcodeFormat.valueOf(c[2]), result.getBarcodeFormat());
            assertEquals(c[3], result.getText());
        }
    }

    @Test
    public void numberIsPaddedOnOwnCardAndCutOnOthers() throws Exception {
        // With the flag off, the pages are [20-character card, 16-character card, own card], and
        // the pager opens on 2.
        addCard("12345678901234567890", "a", "A");
        addCard("1234567890123456", "b", "B");
        start();
        // A 16-character number is shown whole.
        assertEquals("1234567890123456", numberText(page(1)));
        assertEquals("0000123", numberText(page(2)));
        // The own card's barcode encodes the padded text, not 123.
        assertEquals("0000123", readBarcode(page(2)).getText());
        // The pager keeps only pages next to the current one by default, so page 0 exists only
        // after moving there.
        app.memberCardFragment.viewPager.setCurrentItem(0);
        // Numbers longer than 16 characters are cut to 16 and followed by "...".
        assertEquals("1234567890123456...", numberText(page(0)));
        assertEquals("NO.", ((TextView) userIdFrame(page(0)).getChildAt(0)).getText().toString());
    }

    private static Bitmap cardBitmap(View page) {
        return ((RoundedBitmapDrawable) ((ImageView) page.findViewById(R.id.img_card)).getDrawable()).getBitmap();
    }

    private static LinearLayout userIdFrame(View page) {
        return page.findViewById(R.id.frame_user_id);
    }

    private static String numberText(View page) {
        return ((TextView) userIdFrame(page).getChildAt(1)).getText().toString();
    }

    static Result readBarcode(View page) throws Exception {
        // The barcode drawable must be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_barcode)).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The ARGB pixels become luminance, and HybridBinarizer turns them into black and white
        // for decoding.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // The hint keeps CODABAR start and stop letters in the text; decode throws if no barcode
        // is found.
        return new MultiFormatReader().decode(binary, Collections.singletonMap(DecodeHintType.RETURN_CODABAR_START_END, (Object) true));
    }
}
