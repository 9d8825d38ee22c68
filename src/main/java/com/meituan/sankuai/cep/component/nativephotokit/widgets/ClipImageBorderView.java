/*
 * Draws a crop frame over the view: a translucent dark mask on all four sides and a white border
 * around a central rectangle whose height is its width times ratio. On the first draw,
 * computeBorder works out the paddings from the view size and any preset horizontal padding,
 * shrinking the frame to fit when it is too tall. It then notifies an OnComputePaddingListener so
 * other code can read the frame's padding and size through the getters.
 */
package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View
{


    /**
     * 宽度
     */
    private int borderWidth;
    /**
     * 边框的宽度 单位dp
     */
    private int borderStrokeWidth = 1;
    /**
     * 边框的颜色 默认为白色
     */
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * 水平方向与View的边距
     */
    private int horizontalPadding;
    /**
     * 垂直方向与View的边距
     */
    private int verticalPadding;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 高度
     */
    private int borderHeight;

    /**
     * Latched true after the first computeBorder, so later draws reuse the same paddings.
     */
    boolean paddingComputed;

    /**
     * Border height divided by border width. A ratio set after the first draw only triggers a
     * redraw, because paddingComputed stops the sizes from being computed again.
     */
    private float ratio = 1f;

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    /**
     * 计算结束的回调
     */
    public interface OnComputePaddingListener
    {
        void onComputePadding();
    }

    private OnComputePaddingListener onComputePaddingListener;



    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Converts the 1 dp default into pixels once, at construction.
        borderStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderStrokeWidth, getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must run before drawing, since every rectangle below uses the computed paddings.
        computeBorder();

        // 绘制边框外上下左右的半透明遮罩
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        // 左边的部分
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        // 右边的部分
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);

        // 上边的部分
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
                verticalPadding, paint);

        // 下边的部分
        canvas.drawRect(horizontalPadding, getHeight() - verticalPadding,
                getWidth() - horizontalPadding, getHeight(), paint);

        // 绘制外边框
        paint.setColor(borderColor);
        // The stroke is centred on the rectangle's edge, so half of it overlaps the mask.
        paint.setStrokeWidth(borderStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalPadding, verticalPadding,
                getWidth() - horizontalPadding,
                getHeight() - verticalPadding, paint);
    }

    private void computeBorder() {
        if(paddingComputed) return;

        int w = getWidth();
        int h = getHeight();
        borderWidth = w - horizontalPadding * 2;
        // For example, with w 1080, horizontalPadding 0 and ratio 1, the frame is 1080 by 1080.
        borderHeight = (int) (borderWidth * ratio);
        Log.i("screen ", "clip real w" + borderWidth + " clip real h" + borderHeight);
        // When the frame is taller than the view, it keeps 25 dp above and below and scales the
        // width by the same factor. For example, with w 1080, h 1920, ratio 2 and density 3:
        // verticalPadding is 75, scale is 1770/2160, borderWidth is about 885, horizontalPadding
        // is about 97, and borderHeight is 1770.
        if(h < borderHeight) {
            // 垂直方向预留25dp的边距
            verticalPadding = (int) (25 * getContext().getResources().getDisplayMetrics().density);
            float scale = (h - (verticalPadding*2) + 0f) / (borderHeight);
            borderWidth *= scale;
            horizontalPadding = (w - borderWidth)/2;
            borderHeight = h - (verticalPadding*2);
        } else {
            // Otherwise the frame is centred vertically; for 1920 and 1080 this gives 420 above
            // and below.
            verticalPadding = (h - borderHeight) / 2;
        }
        paddingComputed = true;

        // Fires only once, after the first computation, so the listener must be set before the
        // first draw.
        if(onComputePaddingListener != null) {
            onComputePaddingListener.onComputePadding();
        }
    }


    /**
     * Return 0 until the first draw, unless a horizontal padding was set earlier.
     */
    public int getmHorizontalPadding() {
        return horizontalPadding;
    }

    public int getmVerticalPadding() {
        return verticalPadding;
    }

    /**
     * This is an input to computeBorder and is only used if set before the first draw. When the
     * frame must shrink, it is replaced by the computed value.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }


    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderHeight() {
        return borderHeight;
    }

    public OnComputePaddingListener getOnComputePaddingListener() {
        return onComputePaddingListener;
    }

    public void setOnComputePaddingListener(OnComputePaddingListener onComputePaddingListener) {
        this.onComputePaddingListener = onComputePaddingListener;
    }
}
