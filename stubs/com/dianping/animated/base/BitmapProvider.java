/*
 * Stand-in for the animated-image SDK's bitmap pool interface (com.dianping.animated.base, the maker's
 * image kit, not served by any registry): decoders take their frame bitmaps from it and give them back.
 */
package com.dianping.animated.base;

import android.graphics.Bitmap;

public interface BitmapProvider {

    /** A bitmap of the size and config, or null when the pool has none. */
    Bitmap obtain(int width, int height, Bitmap.Config config);

    void release(Bitmap bitmap);
}
