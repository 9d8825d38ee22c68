package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * Ring indicator that draws a progress arc clockwise from 12 o'clock over a background arc,
 * centred by fixed CENTER gravity.
 */
public class CircularProgressBar extends View {
    private float radius;
    private int progressColor;
    private Paint backgroundPaint = new Paint();
    private Paint progressPaint;
    private int backgroundColor;

    private float progress;

    /**
     * Both values are replaced in the constructor with density-based sizes.
     */
    private int strokeWidth = 10;
    private int inset = 20;
    private final RectF mOvalBounds = new RectF();
    private float offsetX;
    private float offsetY;
    private int gravityOffsetX = 0;
    private int gravityOffsetY = 0;

    private boolean initializing = true;
    private boolean complete = false;

    private final int gravity;


    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default progress and background colors
        setProgressColor(-13452886);
        setProgressBackgroundColor(Color.WHITE);

        gravity = Gravity.CENTER;

        // Stroke is 5dp and inset is twice the stroke; at density 3 that is a 15px stroke and a
        // 30px inset.
        strokeWidth = (int) (context.getResources().getDisplayMetrics().density * 5);
        inset = 2*strokeWidth;

        initBackgroundPaint();
        initProgressPaint();

        // setProgress skips invalidate while this flag is true.
        initializing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Translate the graphic
        canvas.translate(offsetX, offsetY);

        float current = getCurrentRotation();

        // Draw the background arc over the part not yet reached, unless the bar is complete.
        if (!complete) {
            // A negative sweep from 270° covers the part not yet reached; progress 0.25 gives
            // current 90 and a sweep of -270.
            canvas.drawArc(mOvalBounds, 270, -(360 - current), false, backgroundPaint);
        }

        // Draw the progress arc over the reached part, or a full circle when complete.
        canvas.drawArc(mOvalBounds, 270, complete ? 360 : current, false, progressPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The measured width shrinks to the smaller side, while the height stays as given.
        int min = Math.min(width, height);
        setMeasuredDimension(min, height);

        // Radius leaves the inset clear of the edge; min 200 and inset 30 give a radius of 70.
        radius = 0.5f*min - inset;
        mOvalBounds.set(-radius, -radius, radius, radius);

        // With gravity fixed to CENTER, each offset is half its size difference; width 200 and
        // height 300 give dh 100 and offsetY 100 + 50 = 150, the vertical centre.
        computeGravityOffset(0, height - min);

        offsetX = 0.5f*min + gravityOffsetX;
        offsetY = 0.5f*min + gravityOffsetY;
    }

    @SuppressLint("NewApi")
    private void computeGravityOffset(int dw, int dh) {
        // Set gravityOffsetX/Y, computed from gravity and the size difference
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {

            case Gravity.LEFT: {
                gravityOffsetX = 0;
                break;
            }

            case Gravity.RIGHT: {
                gravityOffsetX = dw;
                break;
            }

            case Gravity.CENTER_HORIZONTAL:
            default: {
                gravityOffsetX = dw / 2;
                break;
            }
        }

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {

            case Gravity.TOP: {
                gravityOffsetY = 0;
                break;
            }

            case Gravity.BOTTOM: {
                gravityOffsetY = dh;
                break;
            }

            case Gravity.CENTER_VERTICAL:
            default: {
                gravityOffsetY = dh / 2;
                break;
            }

        }

    }

    private float getCurrentRotation() {
        // Maps progress 0..1 onto 0..360 degrees.
        return 360 * progress;
    }

    private void initBackgroundPaint() {
        // A new Paint is built on every color change, and the view is redrawn.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    private void initProgressPaint() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Get the progress of the CircularProgressBar.
     *
     * @return Progress of the CircularProgressBar. The progress is between 0 and 1.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Set the progress to a specific value.
     *
     * @param newProgress Progress in the range of 0 to 1
     */
    public void setProgress(float newProgress) {

        // If the progress is the same, NO OP. Exactly 1f is stored without marking the bar complete;
        // values above 1f mark it complete.
        if (newProgress == progress) {
            return;
        } else if (newProgress == 1f) {
            complete = false;
            progress = 1f;
        } else {
            // Above 1 the background arc is skipped and a full 360° progress ring is drawn.
            if (newProgress >= 1f) {
                complete = true;
            } else {
                complete = false;
            }

            progress = newProgress;
        }

        if (!initializing) {
            invalidate();
        }
    }

    /**
     * Set the background color of the progress ring.
     *
     * @param color Integer value of a color
     */
    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        initBackgroundPaint();
    }

    /**
     * Set the progress color of the view.
     *
     * @param color Integer value of a color
     */
    public void setProgressColor(int color) {
        progressColor = color;
        initProgressPaint();
    }
}
