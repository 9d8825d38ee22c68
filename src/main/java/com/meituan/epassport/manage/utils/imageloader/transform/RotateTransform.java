/*
 * Bitmap transform holding a fixed angle: a(Bitmap) passes the source and the angle to s.a, and
 * a() returns a key built from a fixed prefix plus the angle.
 */
package com.meituan.epassport.manage.utils.imageloader.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.s;

public class RotateTransform extends com.squareup.picasso.e {
    private static final String transformId = "GlideRotateTransformation";

    private final int degrees;

    public RotateTransform(Context context, int degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    public Bitmap a(Bitmap source) {
        return s.a(source, degrees);
    }

    @Override
    public String a() {
        // Appending the angle keeps keys distinct per angle; e.g. degrees 90 gives
        // GlideRotateTransformation90.
        return transformId + degrees;
    }


}
