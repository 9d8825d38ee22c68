package com.sankuai.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * A copy of the bitmap with its corners rounded by roundPx (a radius of half the side or more
     * gives a circle or capsule), inside a white border of borderWidth pixels (0 for none).
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int roundPx, int borderWidth) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        float radius = Math.min(roundPx, Math.min(width, height) / 2f);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(Color.WHITE);
            float inset = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(inset, inset, width - inset, height - inset), radius, radius, border);
        }
        return output;
    }
}
