/*
 * Draws a vertical column of index strings, such as letters, and reports which one a finger is
 * over. Callers hand in the strings with setAlphas, which triggers a new measure and redraw.
 * onMeasure fixes the per-letter height and text size and sizes the view to fit the widest string.
 * onDraw spreads the strings evenly down that height and paints a translucent rounded background
 * while a touch is active. onTouchEvent turns the touch's y position into an index and passes it
 * to the OnTouchingLetterChangedListener.
 */
package com.meituan.android.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母导航
 */
public class QuickAlphabeticBar extends View {
    /**
     * Strings to show; while null, nothing is drawn or measured here and touches are consumed
     * without callbacks.
     */
    private String[] alphabets;
    private OnTouchingLetterChangedListener listener;
    /**
     * Set on down and cleared on up or cancel; onDraw reads it to decide whether to paint the
     * background.
     */
    private boolean touching = false;
    /**
     * Gates only the listener callbacks; touching and the background still follow the finger when
     * false.
     */
    private boolean touchable = true;
    private Paint textPaint;
    private float textSize = 0f;
    private float letterHeight = 0f;
    /**
     * Divisor for the per-letter height, so a taller view gives taller letters even when fewer
     * strings are set.
     */
    private int letterCount = 26;
    private int viewHeight;

    private Paint bgPaint = null;
    private Path bgPath = null;
    private PathEffect cornerEffect = null;

    public QuickAlphabeticBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public QuickAlphabeticBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public QuickAlphabeticBar(final Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setColor(Color.rgb(119, 119, 119));
        textPaint.setAntiAlias(true);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // The leading 40 is the alpha byte of an ARGB hex colour, giving translucent black.
        bgPaint.setColor(Color.parseColor("#40" + "000000"));
        cornerEffect = new CornerPathEffect(10);
    }

    /**
     * Builds the outline once; onDraw caches it in bgPath and reuses it for later touches.
     */
    private Path createBackgroundPath() {
        final int w = this.getWidth();
        final int h = this.getHeight();
        final Path p = new Path();
        p.moveTo(0, 0);
        p.lineTo(w, 0);
        p.lineTo(w, h);
        p.lineTo(0, h);
        p.lineTo(0, 0);
        // Retracing the top edge makes the start corner an interior joint, so CornerPathEffect
        // rounds it like the other three corners.
        p.lineTo(w, 0);
        return p;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (alphabets == null) {
            return;
        }
        int viewWidth = getWidth();
        if (touching) {
            if (bgPath == null) {
                bgPath = this.createBackgroundPath();
            }
            bgPaint.setPathEffect(cornerEffect);
            canvas.drawPath(bgPath, bgPaint);
        }

        float interval = 0;//字符间距
        if (alphabets.length > 0) {
            // Spare height is split evenly, one gap per string: with viewHeight 520, letterHeight
            // 20 and 13 strings, interval = (520 - 260) / 13 = 20.
            interval = (viewHeight - (alphabets.length * letterHeight)) / alphabets.length;
        }
        for (int i = 0; i < alphabets.length; i++) {
            final float xPos = viewWidth / 2 - textPaint.measureText(alphabets[i]) / 2;
            // The baseline sits at the bottom of slot i, raised by a tenth of a letter; with the
            // numbers above, i = 0 gives 18 and i = 1 gives 58.
            canvas.drawText(alphabets[i], xPos, letterHeight * (i + 1) + interval * i - letterHeight
                    * 0.1f, textPaint);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (alphabets == null) {
            return;
        }
        int maxWidth = this.getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        //初始化字体宽度和高度
        //字母高度
        if (letterHeight <= 0) {
            // Computed only while still unset, so later size changes keep the first value; for
            // example, height 520 with letterCount 26 gives 20.
            letterHeight = (viewHeight) / (float) letterCount;
        }
        //字号
        if (textSize <= 0) {
            // Text fills 80% of the letter height, so 20 gives 16.
            textSize = letterHeight * 0.8f;
        }
        textPaint.setTextSize(textSize);
        for (int i = 0; i < alphabets.length; i++) {
            final int textWidth = (int) textPaint.measureText(alphabets[i]);
            if (maxWidth < textWidth) {
                maxWidth = textWidth;
            }
        }
        setMeasuredDimension(maxWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (alphabets == null) {
            return true;
        }
        final int action = event.getAction();
        final float y = event.getY();
        final OnTouchingLetterChangedListener listener = this.listener;
        final int len = alphabets.length;
        // Maps y proportionally onto the strings: height 520, 26 strings and y = 100 give index 5;
        // moves above or below the view give out-of-range values, which are filtered before
        // callbacks.
        final int index = (int) ((y / this.getHeight()) * len);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if ((listener != null) && touchable && index >= 0 && index < len) {
                    listener.onLetterChanged(index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // The release is reported without an index check, so it fires even when the finger
                // has left the view.
                if ((listener != null) && touchable) {
                    listener.onLetterReleased();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((listener != null) && touchable && index >= 0 && index < len) {
                    listener.onLetterChanged(index);
                }
                break;
        }
        // Redraws on every event so the background appears and disappears with the touch.
        invalidate();
        return true;
    }

    public void setAlphas(final String[] alphas) {
        alphabets = alphas;
        invalidate();
        requestLayout();
    }

    /**
     * Sets the text colour and the letterCount divisor; the divisor only changes letterHeight if
     * set before the first measure that has strings.
     */
    public void setTextSizeAndColor(final int color, final int letterCount) {
        textPaint.setColor(color);
        this.letterCount = letterCount;
    }

    public void setTouchable(final boolean touchable) {
        this.touchable = touchable;
    }

    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterReleased();

        void onLetterChanged(int index);
    }
}
