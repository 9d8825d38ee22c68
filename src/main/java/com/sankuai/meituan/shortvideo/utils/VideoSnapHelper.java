/*
 * Adjusts LinearSnapHelper so that, for a LinearLayoutManager, the chosen view is scrolled until
 * its start edge sits at the start padding, rather than being centred. findSnapView chooses the
 * target and calculateDistanceToFinalSnap turns it into per-axis scroll offsets. Any other layout
 * manager falls back to the parent's behaviour.
 */
package com.sankuai.meituan.shortvideo.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

/**
 * For a LinearLayoutManager it snaps to the first visible child or to the one after it,
 * depending on how much of that child shows.
 */
public class VideoSnapHelper extends LinearSnapHelper {

    /**
     * Created lazily on first use and then reused; they stay bound to the first layout manager
     * passed in.
     */
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    @Override
    @Nullable
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
        // Only an axis the layout manager can scroll gets a non-zero distance.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(view, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    private int distanceToCenter(View targetView, OrientationHelper helper) {
        // This measures the gap from the view's decorated start to the start padding, not to the
        // centre. For example, a child starting at 120 with padding 0 gives a scroll of 120.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * 找不到合适的SnapView时返回null，调用方需要做判空处理。
     */
    @Override
    @Nullable
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return findSnapView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findSnapView(layoutManager, getVerticalHelper(layoutManager));
            }
        }
        // Non-linear managers use the parent's centre-based choice.
        return super.findSnapView(layoutManager);
    }

    private View findSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // On an empty list this is -1 and findViewByPosition returns null, so the method
            // returns null.
            int firstVisibleChild = linearLayoutManager.findFirstVisibleItemPosition();
            View child = layoutManager.findViewByPosition(firstVisibleChild);
            if (child == null) {
                return null;
            }
            // The child is kept when its visible end is at least half its size. For example, with
            // a 1000px child, an end of 600 is at least 500, so it snaps to this child; an end of
            // 400 moves on to the next item.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                //当前View有一半以上仍可见，吸附到该View
                return child;
            } else {
                // When the final item is fully shown, returning null means no snap happens, so the
                // list can rest at its end instead of pulling back.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    //如果最后一个item完全可见 返回null
                    return null;
                }
                // This can also be null if the next position is not laid out, and callers already
                // handle a null result.
                return layoutManager.findViewByPosition(++firstVisibleChild);
            }
        }
        return super.findSnapView(layoutManager);
    }

    /**
     * The helper is created from the first layout manager passed in and is not rebuilt for a
     * different one.
     */
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }
}
