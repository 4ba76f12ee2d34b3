/*
 * Recolours a bitmap into a single-colour silhouette of its shape.
 */
package com.talvonia.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtil {

    /** The bitmap's shape (its alpha) filled with one colour. */
    public static Bitmap getAlphaBitmap(Bitmap src, int color) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setColor(color);
        // extractAlpha keeps only the alpha channel. Drawing it with the paint fills each pixel
        // with the paint colour at that pixel's alpha, and the temporary alpha bitmap is recycled
        // once drawn.
        Bitmap alpha = src.extractAlpha();
        canvas.drawBitmap(alpha, 0, 0, paint);
        alpha.recycle();
        return out;
    }
}
