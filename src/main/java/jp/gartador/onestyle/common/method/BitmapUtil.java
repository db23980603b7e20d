/*
 * Resizes bitmaps with filtering; both methods truncate sizes to whole pixels, so 900.7 becomes
 * 900.
 */
package jp.gartador.onestyle.common.method;

import android.graphics.Bitmap;

/**
 * 画像の共通処理.
 */
public class BitmapUtil {

    //指定の幅と高さに拡大縮小する
    public static Bitmap scale(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    /**
     * A size below 1 truncates to 0, which createScaledBitmap rejects.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, double width, double height) {
        return scale(bitmap, (float) width, (float) height);
    }
}
