/*
 * Refresh layout that stops taking over a gesture once the finger moves sideways past the touch
 * slop, so horizontal swipes stay with the child.
 */
package com.sankuai.mstore.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SwipeToRefreshVertical extends SwipeRefreshLayout {

    /**
     * Density-scaled distance, in pixels, a touch must move before it counts as a drag.
     */
    private int touchSlop;
    private float lastTouchX;

    public SwipeToRefreshVertical(@NonNull Context context) {
        this(context, null);
    }

    public SwipeToRefreshVertical(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Start x that each later move is measured against.
                this.lastTouchX = MotionEvent.obtain(ev).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float dx = ev.getX() - lastTouchX;
                // With a slop of 16, down at x=100 and a move to x=120 gives dx 20, so the gesture
                // is not intercepted.
                if (Math.abs(dx) > touchSlop) {
                    return false;
                }
                break;
        }
        // Small or vertical moves go to the stock pull-to-refresh logic.
        return super.onInterceptTouchEvent(ev);
    }
}
