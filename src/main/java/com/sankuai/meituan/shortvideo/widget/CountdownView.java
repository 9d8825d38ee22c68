/*
 * Draws a circular arc that grows one step per frame, restarts after each full turn, and reports
 * the number of completed turns to a listener. onDraw both paints the arc and advances it while
 * isRunning is set, then reschedules itself with postInvalidateDelayed, so start() begins a
 * self-sustaining redraw loop. stop() only clears the flag, which freezes the arc where it is.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;

public class CountdownView extends View {
    private static final int REFRESH_INTERVAL = 100;    // ms

    private Paint paint;
    private int strokeWidth = 0;
    private float sweepAngle = 0;
    private RectF arcBounds;
    private OnCountdownListener listener;
    private boolean isRunning;
    private long elapsedSeconds;

    private long lastTickTime;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();

        paint.setColor(context.getResources().getColor(R.color.short_video_accelerate_countdown));
        paint.setAntiAlias(true);
        paint.setDither(true);
        strokeWidth = DisplayUtils.dpToPx(context, 3.0F);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Insets the oval by half the stroke, because the stroke is centered on the path and would
        // otherwise be clipped at the edges. strokeWidth / 2 is integer division, so a 9px stroke
        // gives a 4px inset.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // one full circle takes the configured number of seconds, drawn in 1/10 second steps
        float step = 1f * 360 / ShortVideoConfig.getInstance().bufferSeconds / 10;

        // The arc starts at the top (-90°) and grows clockwise. With bufferSeconds of 5, step is
        // 360 / 5 / 10 = 7.2°, so 50 frames make one turn, about 5 seconds at one frame per 100ms.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
        if (isRunning) {
            sweepAngle += step;
            if (sweepAngle >= 360) {
                sweepAngle = 0;
                elapsedSeconds++;
                if (listener != null) {
                    listener.onTick(elapsedSeconds);
                }
            }
            // A new frame is scheduled only if more than REFRESH_INTERVAL has passed since the
            // last one was scheduled, or if the clock went backwards. This keeps extra redraws
            // from stacking up more delayed frames, but the arc still advances one step on every
            // draw.
            long now = System.currentTimeMillis();
            long span = now - lastTickTime;
            if (span > REFRESH_INTERVAL || span < 0) {
                lastTickTime = now;
                postInvalidateDelayed(REFRESH_INTERVAL);
            }
        }
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Does nothing once the count is a nonzero multiple of 5, for example after 5 or 10 turns,
        // until reset() sets it back to 0.
        if (elapsedSeconds == 0 || elapsedSeconds % 5 != 0) {
            isRunning = true;
            postInvalidateDelayed(REFRESH_INTERVAL);
        }
    }

    public void stop() {
        isRunning = false;
    }

    /**
     * Leaves sweepAngle as it is, so a restart continues the current turn; the listener hears 0
     * right away.
     */
    public void reset() {
        elapsedSeconds = 0;
        if (listener != null) {
            listener.onTick(elapsedSeconds);
        }
    }

    public interface OnCountdownListener {
        void onTick(long elapsedSeconds);
    }
}
