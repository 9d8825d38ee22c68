/*
 * Text view that turns a quick press into a click, handled here, and passes longer presses and all
 * other events to the stock text view.
 */
package com.sankuai.mstore.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SelectableTextView extends AppCompatTextView {

    /**
     * -1 until the first down event is seen.
     */
    private long downTime = -1;

    public SelectableTextView(Context context) {
        super(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                // With a 500ms long-press timeout, an up 300ms after down counts as a tap; at
                // 700ms the stock handling runs instead.
                if (System.currentTimeMillis() - downTime <= ViewConfiguration.getLongPressTimeout()) {
                    // The visibility callback is invoked with GONE before the click listener runs.
                    onVisibilityChanged(this, GONE);
                    callOnClick();
                    result = true;
                }
                break;
            default:
                break;
        }

        // A handled tap never reaches the superclass on up; down and move events always do.
        return result || super.onTouchEvent(event);
    }

}
