/*
 * Stand-in for the animated-image SDK's frame decoder interface (com.dianping.animated.base, the maker's
 * image kit, not served by any registry): an animated image loaded from bytes and played one frame at a time.
 */
package com.dianping.animated.base;

import android.graphics.Bitmap;

import java.io.InputStream;

public interface FrameDecoder {

    int getWidth();

    int getHeight();

    /** 0 when fine; 1 no frame to decode, 2 load failed, 4 released. */
    int getStatus();

    void advanceFrame();

    int getFrameDuration(int frameId);

    int getCurrentFrameDuration();

    int getFrameCount();

    int getCurrentFrameIndex();

    void resetFrameIndex();

    int getLoopCount();

    Bitmap getNextBitmap();

    int loadStream(InputStream inputStream, int contentLength);

    void release();

    int loadData(byte[] data);
}
