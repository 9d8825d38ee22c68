/*
 * Snaps a RecyclerView page by page, where a page is columnCount * rowCount consecutive adapter
 * positions. On a fling, findTargetSnapPosition turns the start-most child's position into a page
 * index and moves one page in the fling direction, or stays on the current page. It returns that
 * page's first position. The scroller from createSnapScroller scrolls there, and in onTargetFound
 * it applies the offset from calculateDistanceToFinalSnap. When scrolling settles, findSnapView
 * picks the child whose start is nearest the container start, and the base SnapHelper aligns it
 * with the same offset.
 */
package com.sankuai.erp.mstore.home.decoration;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 按页吸附的SnapHelper，每页包含 columnCount * rowCount 个item
 */
public class GridSnapHelper extends SnapHelper {
    /**
     * columnCount * rowCount is the page size in every page calculation. If the product is zero,
     * the divisions in findTargetSnapPosition throw ArithmeticException.
     */
    private int columnCount = 1;
    private int rowCount = 1;
    private RecyclerView recyclerView;

    /**
     * Created on first use by getVerticalHelper and getHorizontalHelper, and cached per layout
     * manager.
     */
    @Nullable
    private OrientationHelper verticalHelper;
    @Nullable
    private OrientationHelper horizontalHelper;

    public GridSnapHelper(int columnCount, int rowCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        // The scroller built in createSnapScroller() reads this field for its context and layout manager, so it is
        // only usable after attaching.
        this.recyclerView = recyclerView;
    }

    /**
     * LayoutManager + target -> 实现吸附需要的距离偏移量
     *
     * @param layoutManager LayoutManager
     * @param targetView    目标View
     * @return 距离偏移量
     */
    @Override
    @Nullable
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Each slot is the gap from the container start to the target's decorated start, so
        // scrolling by it lines the two up. An axis the layout manager cannot scroll gets 0.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = calculateDistance(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = calculateDistance(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * 找到一个当前LayoutManager上的需要吸附的View
     * 比较所有的子View（当前屏幕可见View），找出距离起始坐标最近的View，作为吸附View(target)
     *
     * @param layoutManager LayoutManager
     * @return 需要吸附的View。如果返回null，则不进行吸附
     */
    @Override
    @Nullable
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // canScrollVertically() is checked before canScrollHorizontally(), so when both hold, the vertical helper picks the snap view.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else {
            if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        return null;
    }

    /**
     * 找到松手时，目标滚动位置，返回的是adapter的position
     *
     * @param layoutManager LayoutManager
     * @param velocityX     x方向的速度
     * @param velocityY     y方向的速度
     * @return 目标位置的position
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        int itemCount = layoutManager.getItemCount();
        // An empty adapter, or no laid-out children below, gives NO_POSITION, and the base
        // SnapHelper then does not snap the fling.
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        // The child with the smallest start is taken as the current item. The vertical helper is
        // used when both axes scroll.
        View currentView = null;
        if (layoutManager.canScrollVertically()) {
            currentView = findStartView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            currentView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        //每页包含 columnCount * rowCount 个item，换算成当前所在页
        int currentPagePosition = currentPosition / (columnCount * rowCount);
        // 判断速度方向
        boolean forwardDirection = layoutManager.canScrollHorizontally()
                ? velocityX > 0 : velocityY > 0;
        // Direction comes from velocityX when horizontal scrolling is possible, otherwise from
        // velocityY. A negative scroll vector toward the last item means the layout runs end to
        // start, so a forward fling must go back a page. Without a ScrollVectorProvider the layout
        // counts as forward.
        boolean reverseLayout = false;
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }

        // Example: 4 columns and 2 rows give pages of 8. Position 13 is page 1, so a forward fling
        // targets page 2, while a backward or zero velocity stays on page 1. In a reversed layout
        // a forward fling targets page 0.
        int targetPagePosition = (reverseLayout ?
                (forwardDirection ? currentPagePosition - 1 : currentPagePosition)
                : (forwardDirection ? currentPagePosition + 1 : currentPagePosition));

        // The page is clamped to the range from 0 to the last page, then turned back into its
        // first position. With 20 items the last page is (20 - 1) / 8 = 2, so page 2 gives 16 and
        // page -1 gives 0.
        int lastPagePosition = (itemCount - 1) / (columnCount * rowCount);
        int targetPosition = Math.max(0, Math.min(targetPagePosition, lastPagePosition)) * (columnCount * rowCount);
        return targetPosition;
    }

    /**
     * Returning null leaves the fling with no snap scroller.
     */
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {

        // 如果不支持自动寻找滚动位置，也就不需要计算吸附偏移量
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }

        // Needs recyclerView to be non-null, so it works only after attachToRecyclerView with a
        // view.
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                // Reads the attached RecyclerView's current layout manager, not the one passed to
                // createSnapScroller.
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // The duration follows the larger axis. When it is 0, for example when the target
                // is already aligned, the action is left unchanged.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, so one inch (densityDpi pixels) takes 100 ms. At
                // densityDpi 480 one pixel takes about 0.21 ms.
                return 100F / displayMetrics.densityDpi;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Caps each scroll segment at 100 ms. LinearSmoothScroller derives the
                // deceleration time from this, so the final snap is bounded too.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            }
        };
    }

    private int calculateDistance(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView,
                                  OrientationHelper helper) {
        // Example: a child starting at 120 with a start padding of 16 gives 104, so the list
        // scrolls forward 104 pixels. A negative result scrolls back.
        final int childStart = helper.getDecoratedStart(targetView);

        final int containerStart;
        // When getClipToPadding() is false, the container start is taken as 0.
        if (layoutManager.getClipToPadding()) {
            containerStart = helper.getStartAfterPadding();
        } else {
            containerStart = 0;
        }

        return childStart - containerStart;
    }

    /**
     * Each child's helper.getDecoratedStart() value is compared with getStartAfterPadding(), or with 0, not with a midpoint. The
     * smallest absolute difference wins, and on a tie the earlier child is kept.
     */
    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int center;
        int absClosest = Integer.MAX_VALUE;

        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding();
        } else {
            center = 0;
        }

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            // 找到本轮循环距离坐标原点最近的元素
            int childCenter = helper.getDecoratedStart(child);
            int absDistance = Math.abs(childCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * 找一个起始坐标最小的View
     *
     * @param layoutManager LayoutManager
     * @param helper        Helper
     * @return 起始坐标最小的View
     */
    @Nullable
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        // Ties keep the earlier child. A child partly scrolled off has a negative start, so it
        // wins over fully visible children.
        int startest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            if (childStart < startest) {
                startest = childStart;
                closestChild = child;
            }
        }
        return closestChild;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // The cached helper is rebuilt when it is missing or when getLayoutManager() is not this same layout
        // manager instance, so switching layout managers gets fresh helpers.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
