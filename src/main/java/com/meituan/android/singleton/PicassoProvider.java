package com.meituan.android.singleton;

import com.squareup.picasso.Picasso;

/**
 * The app's Picasso image loader.
 */
public class PicassoProvider {
    public static Picasso get() {
        return Picasso.with(AppContextHolder.getContext());
    }
}
