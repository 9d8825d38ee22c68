/*
 * Stops a fling that drives an app bar layout once the bar is already fully expanded or fully
 * collapsed. Both nested-scroll callbacks first let the stock behavior move the bar, then read the
 * resulting offset. A non-touch scroll heading further past either end ends the target's nested
 * scroll.
 */
package com.sankuai.mstore.widget.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior whose two overridden callbacks each run the superclass version first and then pass a
 * vertical delta to stopNestedScrollIfNeeded.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                  int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                  int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the part of the scroll the target view could not use itself is checked here.
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                  int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // This pre-scroll delta has not yet been consumed by the target.
        stopNestedScrollIfNeeded(dy, child, target, type);
    }


    /**
     * The parameter holds either unconsumed or raw dy, depending on the caller; negative values
     * move toward expanded, positive toward collapsed.
     */
    private void stopNestedScrollIfNeeded(int dyUnconsumed, AppBarLayout child, View target,
                                               int type) {
        // Touch drags are left alone, so only flings can be cut short.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // 0 means fully expanded; with a scroll range of 300, -300 means fully collapsed, and
            // dy 12 there stops the fling.
            int currentOffset = getTopAndBottomOffset();

            // Non-touch scroll that runs past the fully expanded or the fully collapsed offset
            boolean twoWayOverscroll =
                    (dyUnconsumed < 0 && currentOffset == 0
                            || dyUnconsumed > 0 && currentOffset == -child.getTotalScrollRange());
            if (twoWayOverscroll) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
