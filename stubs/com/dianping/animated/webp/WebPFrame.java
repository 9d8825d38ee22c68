/*
 * Stand-in for the animated-image SDK's native WebP frame (com.dianping.animated.webp.WebPFrame, a JNI
 * wrapper of a native WebP decoder, not served by any registry): the one frame of the stand-in WebPImage,
 * a bitmap decoded by Android's BitmapFactory, rendered by scaling it into the caller's bitmap.
 */
package com.dianping.animated.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class WebPFrame {

    private Bitmap bitmap;

    WebPFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Draws the frame, scaled to width x height, at the top left of target. */
    public void renderFrame(int width, int height, Bitmap target) {
        if (bitmap != null) {
            new Canvas(target).drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
        }
    }

    public void dispose() {
        bitmap = null;
    }
}
