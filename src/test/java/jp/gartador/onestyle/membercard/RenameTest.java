/*
 * Types a name into a page's name field and sends Enter. Renaming the own card updates memberData
 * and rebuilds its page at once. Renaming another card updates the matching memberInfoList entry,
 * and that page shows the new name only after reloadCards; which entry is renamed depends on
 * fullMemberFlag. It also checks the bundled frame image used when the downloaded one is missing.
 */
package jp.gartador.onestyle.membercard;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;

import jp.gartador.onestyle.AppTestBase;
import jp.gartador.onestyle.R;
import jp.gartador.onestyle.RootActivityImpl;
import jp.gartador.onestyle.config.ServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 名前欄: Enter で名前を変更する、枠画像.
 */
public class RenameTest extends AppTestBase {

    private void enterName(int position, String name) {
        EditText field = nameField(page(position));
        field.setText(name);
        // Only the ACTION_DOWN Enter event is sent, and the rename follows from it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void enterOnOwnCardRenamesMemberAndRebuildsPage() {
        start();
        assertEquals("山田", nameField(page(0)).getText().toString());
        enterName(0, "佐藤");
        assertEquals("佐藤", RootActivityImpl.memberData.getName());
        // No reloadCards is needed for the own card.
        assertEquals("佐藤", nameField(page(0)).getText().toString());
    }

    @Test
    public void enterOnOtherCardRenamesThatCard() {
        //フラグ無し: アプリ自身のカードが最後（ページ0 が1枚目のカード）
        addCard("1001", "a", "A");
        start();
        // With the flag off and one other card, page 0 is that card.
        assertEquals("a", nameField(page(0)).getText().toString());
        enterName(0, "新しい名前");
        // The entry changed, but its page still needs reloadCards.
        assertEquals("新しい名前", RootActivityImpl.memberInfoList.get(0).getName());
        app.memberCardFragment.reloadCards();
        assertEquals("新しい名前", nameField(page(0)).getText().toString());
        // The own card moved to page 1 and kept its name.
        assertEquals("山田", nameField(page(1)).getText().toString());

        //フラグ有り: アプリ自身のカードが最初（ページ2 が2枚目のカード）
        resetMemberState();
        addCard("1001", "a", "A");
        addCard("1002", "b", "B");
        app.fullMemberFlag = true;
        start();
        // With the flag on, page 2 is the second other card, index 1.
        app.memberCardFragment.viewPager.setCurrentItem(2);
        enterName(2, "別名");
        // The first card is not changed.
        assertEquals("a", RootActivityImpl.memberInfoList.get(0).getName());
        assertEquals("別名", RootActivityImpl.memberInfoList.get(1).getName());
        app.memberCardFragment.reloadCards();
        assertEquals("別名", nameField(page(2)).getText().toString());
    }

    @Test
    public void nameFrameFallsBackToBundledImage() {
        start();
        ViewGroup frame = page(0).findViewById(R.id.frame_input_name);
        // While the downloaded frame image exists, it is a child view and the frame has no
        // background.
        assertNull(frame.getBackground());
        assertEquals(2, frame.getChildCount()); //ダウンロード画像の枠と名前欄

        //実機と同じく、無いファイルの decodeFile は null を返す
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Deleted after startup, so ServerConfig does not copy it back.
        assertTrue(new File(ServerConfig.getInstance(app).getDataPath(), "member/member-input_name.png").delete());
        app.memberCardFragment.reloadCards();
        frame = page(0).findViewById(R.id.frame_input_name);
        // The bundled image becomes the frame's background, and only the edit field remains as a
        // child.
        assertEquals(0xFFFFF5CC, ((BitmapDrawable) frame.getBackground()).getBitmap().getPixel(5, 5));
        assertEquals(1, frame.getChildCount());
    }
}
