/*
 * Abstract base whose a(Bitmap) hands the source bitmap, together with the inherited b and c
 * values, to transform.
 */
package com.meituan.epassport.manage.utils.imageloader.transform;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BaseTransform extends com.squareup.picasso.e implements BitmapTransform {
    public BaseTransform(Context context) {
        super(context);
    }

    @Override
    public Bitmap a(Bitmap source) {
        return transform(source, b, c);
    }
}
