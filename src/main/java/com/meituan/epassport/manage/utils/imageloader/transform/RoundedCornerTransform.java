/*
 * Produces a bitmap with rounded corners: a(Bitmap) first passes the source through f.b with the
 * inherited b and c values, then roundCorners paints that result into an ARGB_8888 bitmap of the
 * same size; a() returns a fixed prefix plus the radius.
 */
package com.meituan.epassport.manage.utils.imageloader.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.q;
import com.squareup.picasso.bitmap.f;

public class RoundedCornerTransform extends com.squareup.picasso.e {

    private static final String transformId = "com.bumptech.glide.load.resource.bitmap.CenterCropRoundCornerTransform";

    private int radius = 0;

    public RoundedCornerTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.c pool, Bitmap bitmap) {
        // A null input yields null instead of an empty bitmap.
        if (bitmap == null) {
            return null;
        }

        // A bitmap is requested from the pool first; a new one is allocated only when the pool
        // returns null.
        Bitmap result = pool.a(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // The radius serves both corner axes; e.g. a 200x100 bitmap with radius 16 is painted as a
        // 200x100 rectangle whose corners are 16 px quarter circles, and since the rectangle
        // matches the bitmap size the CLAMP tiling is never stretched.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public Bitmap a(Bitmap source) {
        Bitmap result = f.b(source, b, c);
        return roundCorners(q.b(), result);
    }

    @Override
    public String a() {
        return transformId + radius;
    }

}
