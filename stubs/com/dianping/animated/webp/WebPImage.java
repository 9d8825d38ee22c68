/*
 * Stand-in for the animated-image SDK's native WebP image (com.dianping.animated.webp.WebPImage, a JNI
 * wrapper of a native WebP decoder shipped as a .so, not served by any registry). Here Android's own
 * BitmapFactory decodes the bytes: the image has one frame (an animated file gives its first frame),
 * shown without end.
 */
package com.dianping.animated.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dianping.animated.base.FrameInfo;

public class WebPImage {

    private Bitmap bitmap;
    private final int width;
    private final int height;

    private WebPImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /** Throws IllegalArgumentException for bytes that are no image. */
    public static WebPImage createFromBytes(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a decodable image");
        }
        return new WebPImage(bitmap);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return 1;
    }

    public int[] getFrameDurations() {
        return new int[]{0};
    }

    /** 0: loop without end. */
    public int getLoopCount() {
        return 0;
    }

    public WebPFrame getFrame(int frameId) {
        return new WebPFrame(bitmap);
    }

    public FrameInfo getFrameInfo(int frameId) {
        return new FrameInfo(0, 0, width, height, FrameInfo.BlendMode.BLEND_WITH_PREVIOUS,
                FrameInfo.DisposalMode.DISPOSE_DO_NOT);
    }

    public boolean useDirectDraw() {
        return true;
    }

    /** Frees the decoded pixels; the image is not used afterwards. */
    @Override
    public void finalize() {
        bitmap = null;
    }
}
