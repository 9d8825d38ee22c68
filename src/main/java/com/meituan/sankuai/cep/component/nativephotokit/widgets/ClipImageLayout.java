/*
 * Lays a crop frame over a zoomable image so the user can pan and scale a photo under the frame
 * and then cut out what lies inside it. The frame view reports its size through onComputePadding,
 * which turns the gap around the frame into pan padding for the image. setClipImage loads the
 * picture and picks a starting scale from its decoded size. clip draws the whole layout and crops
 * the frame's inner rectangle.
 */
package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import subscaleview.ImageSource;
import subscaleview.SubsamplingScaleImageView;

public class ClipImageLayout extends RelativeLayout implements ClipImageBorderView.OnComputePaddingListener{

    private SubsamplingScaleImageView imageView;
    private ClipImageBorderView borderView;
    private int horizontalPadding = 20;
    private float  ratio = 1;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new SubsamplingScaleImageView(context);
        borderView = new ClipImageBorderView(context);
        borderView.setOnComputePaddingListener(this);

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(imageView, lp);
        this.addView(borderView, lp);
        imageView.setDoubleTapZoomScale(2.0f);

        // With the default of 20 this branch always runs. On a density-3 screen 20 dp becomes 60
        // px, and the same pixel value goes to both children so the frame and the image's pan
        // bounds agree.
        if (horizontalPadding >= 0) {
            horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    horizontalPadding, getResources().getDisplayMetrics());
            borderView.setHorizontalPadding(horizontalPadding);
            imageView.setHorizontalPadding(horizontalPadding);
            imageView.setPanEnabled(true);
            imageView.setPanLimit(4);
        }
    }

    /**
     * 设置水平边距
     *
     * @param mHorizontalPadding
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
        if (borderView != null) {
            borderView.setHorizontalPadding(this.horizontalPadding);
        }
    }

    public void setClipImage(Uri uri, float ratio, int borderViewWidth, int borderViewHeight) {
        // This is the usable area inside the padding on both sides; for example, 1080 px wide with
        // 60 px padding gives 960.
        int drawableWidth = borderViewWidth - horizontalPadding * 2;
        int drawableHeight = borderViewHeight - horizontalPadding * 2;
        this.ratio = ratio;
        borderView.setRatio(this.ratio);
        imageView.setMinimumScaleType(3);
        imageView.setMinScale(0.1f);
        imageView.setMaxScale(10);
        imageView.setImage(ImageSource.uri(uri));
        float defaultScale;
        // The file is decoded only to learn its pixel size. When decoding returns null, the image
        // is still shown but keeps the view's own default scale.
        Bitmap mDecodedBitmap = BitmapFactory.decodeFile(uri.getPath());
        if (mDecodedBitmap == null) {
            return;
        }
        defaultScale = computeScale(drawableWidth, drawableHeight, mDecodedBitmap.getWidth(), mDecodedBitmap.getHeight());
        imageView.setScaleAndCenter(defaultScale, new PointF(0, 0));
    }

    private Bitmap getBitmapFromView(View view) { //获取所需图片
        Bitmap mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mBitmap);
        view.draw(canvas);
        return mBitmap;
    }

    public Bitmap clip() {
        Bitmap bitmap = null;
        try {
            Bitmap mBitmap = getBitmapFromView(this);
            // The crop starts at the frame's padding and spans the frame minus padding on both
            // sides. Any failure, such as a zero or out-of-range size, is logged and null is
            // returned.
            bitmap = Bitmap.createBitmap(mBitmap, borderView.getmHorizontalPadding(), borderView.getmVerticalPadding(),
                    borderView.getWidth() - borderView.getmHorizontalPadding() * 2, borderView.getHeight() - borderView.getmVerticalPadding() * 2);
        } catch (Throwable e) {
            Log.i("ClipImageLayout", "clip()", e);
        }
        return bitmap;
    }

    @Override
    public void onComputePadding() {
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        int borderWidth = borderView.getBorderWidth();
        int borderHeight = borderView.getBorderHeight();
        // This centres the frame: a 1080 px layout with a 960 px frame leaves 60 px on each side
        // as pan padding.
        int left = (layoutWidth - borderWidth) / 2;
        int top = (layoutHeight - borderHeight) / 2;
        imageView.setPanWidthPadding(left);
        imageView.setPanHeightPadding(top);
    }

    public float computeScale(int areaWidth, int areaHeight, int imageWidth, int imageHeight) {
        float res;
        // The image's shorter side is fitted to the area: a 1000x2000 image in a 960x960 area gets
        // 0.96, and a 3000x1500 image gets 960/1500 = 0.64.
        if (imageWidth < imageHeight) {
            res = areaWidth * 1.0f / imageWidth;
        } else {
            res = areaHeight * 1.0f / imageHeight;
        }
        return res;
    }
}
