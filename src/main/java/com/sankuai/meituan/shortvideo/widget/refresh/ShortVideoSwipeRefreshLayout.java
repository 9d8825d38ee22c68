/*
 * Implements a vertical pull-to-refresh container. A header container rests above the top edge and
 * is pulled down once the first other child, the target, can no longer scroll up. The pull comes
 * either from touch drags handled in onInterceptTouchEvent and onTouchEvent, or from unconsumed
 * nested scroll deltas sent by the target. Every movement goes through moveHeaderByDrag and
 * setTargetOffsetTopAndBottom, which shift the header, store its top in currentTargetOffset and
 * report progress; onLayout then places the target below the header bottom in follow mode. On
 * release, onDragRelease compares the pull with minRefreshHeight and maxRefreshHeight and starts
 * one of two Animations, whose shared end listener either fires onRefresh or restores the resting
 * position. The refreshing, stoppingRefresh and scrollingToStart flags refuse new pulls while a
 * refresh or return is in progress, and originalOffsetTop stays at Integer.MIN_VALUE until the
 * first measure.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dianping.codelog.CodeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a nested scrolling parent for the target and as a nested scrolling child for its own
 * parent, so deltas and flings it does not use are passed upward through
 * nestedScrollingChildHelper.
 */
public class ShortVideoSwipeRefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild {
    private static final String TAG = "ShortVideoSwipeRefreshLayout";
    /**
     * The refresh state of this view is for idle
     */
    public static final int STATE_NONE = 0;
    /**
     * The refresh state of this view is for pulling down.
     */
    public static final int STATE_DRAGGING = 1;
    /**
     * The refresh state of this view is for released.
     */
    public static final int STATE_RELEASED = 2;
    /**
     * The refresh state of this view is for refreshing.
     */
    public static final int STATE_REFRESHING = 4;
    /**
     * The refresh state of this view is for release to refresh.
     */
    public static final int STATE_RELEASE_TO_REFRESH = 3;
    /**
     * The refresh state of this view is for cancelling refresh .
     */
    public static final int STATE_CANCELLED = 5;

    /**
     * The refresh state of this view is for animation to start.
     */
    public static final int STATE_ANIM_TO_START = 6;

    /**
     * the target view is not moved down with the header
     */
    public static final int REFRESH_MODE_FIXED = 0;
    /**
     * the target view follows the header down
     */
    public static final int REFRESH_MODE_FOLLOW = 1;

    protected static final int STATE_ANIMATING = 7;

    protected static final int DRAG_TYPE_NONE = 0;
    protected static final int DRAG_TYPE_PULL = 1;
    protected static final int DRAG_TYPE_RELEASE = 2;

    protected static final float DECELERATE_FACTOR = 2.0f;
    protected static final int DEFAULT_ANIM_TO_REFRESH_DURATION = 200;
    protected static final int DEFAULT_ANIM_TO_START_DURATION = 200;
    protected static final int DEFAULT_MIN_HEADER_DP = 60;

    protected View target; // the content that gets moved down
    /**
     * Header container top at rest, equal to getOriginalHeaderViewHeight() minus the header's
     * measured height. Integer.MIN_VALUE means onMeasure has not yet run with an enabled header,
     * and updateHeaderVisibility and setRefreshing skip repositioning until it is set.
     */
    protected int originalOffsetTop = Integer.MIN_VALUE;

    protected boolean refreshing; // Whether or not this layout has been set to refreshing
    /**
     * Minimum downward travel in pixels, from ViewConfiguration, before onInterceptTouchEvent
     * starts a drag.
     */
    protected int touchSlop;
    protected int activePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Y of ACTION_DOWN in view coordinates. Pull distance is measured from here without
     * subtracting the slop, so the header first appears already touchSlop times dragRate below
     * rest.
     */
    protected float initialMotionY;
    protected boolean isBeingDragged;
    protected int headerViewLayoutId = DEFAULT_HEADER_LAYOUT_ID;
    private static final int[] ENABLED_ATTRS = new int[] {
                    android.R.attr.enabled
    };
    // If nested scrolling is enabled, the total amount that needed to be consumed by this as the nested scrolling parent before the child
    // can scroll normally again.
    protected float nestedScrollOffset;
    protected boolean nestedScrolling; // true for nested scrolling is in progress
    /**
     * Recomputed on each measure with an enabled header, because bringToFront changes the header's
     * child index.
     */
    protected int headerChildIndex = -1; // header view first draw index in viewgroup children
    protected ShortVideoHeaderViewContainer headerContainer; // header view container
    protected View headerView;
    protected List<RefreshListener> refreshListeners;
    protected ChildScrollUpCallback childScrollUpCallback;
    /**
     * Static, so setDragRate changes the rate for every instance. A touch pull is finger travel
     * times this value, e.g. 400 px of travel gives a 200 px pull at 0.5.
     */
    protected static float dragRate = 0.5f;

    /**
     * Current top of the header container in this view's coordinates, read back from getTop after
     * each move; it is negative while the header sits above the visible area.
     */
    protected int currentTargetOffset;
    protected int screenWidth;
    /**
     * Exact height the header container is measured with: the screen height unless a positive
     * maxHeaderViewHeight replaces it.
     */
    protected int headerHeight;
    /**
     * Pull distance that must be exceeded on release to start a refresh; it is also the divisor
     * for pull progress, so zero yields infinite or NaN progress values.
     */
    protected int minRefreshHeight;
    /**
     * Pull distance beyond which the header gets its max-pull state while dragging; zero disables
     * both max checks.
     */
    protected int maxRefreshHeight;
    /**
     * Extra distance added to maxRefreshHeight on release: only a pull beyond their sum jumps back
     * instead of refreshing.
     */
    protected int maxRefreshOffset;
    /**
     * Returned by getOriginalHeaderViewHeight, so it is both the visible header height at rest
     * and, when zero, the condition for hiding the header container.
     */
    protected int minHeaderViewHeight;
    protected int maxHeaderViewHeight;
    protected final DecelerateInterpolator decelerateInterpolator;
    protected int animToRefreshDuration = DEFAULT_ANIM_TO_REFRESH_DURATION;
    protected int animToStartDuration = DEFAULT_ANIM_TO_START_DURATION;
    /**
     * Header top captured when an animation starts; both animations interpolate from it rather
     * than from the moving current top.
     */
    protected int animStartOffset;
    /**
     * Whether the end of the refresh animation calls onRefresh; true for pulls released past the
     * minimum and for setRefreshing(true), false when refreshing is turned off.
     */
    protected boolean notifyListeners;
    /**
     * True from the start of a return animation until it ends or a new ACTION_DOWN arrives; while
     * true, touch and nested pulls are refused.
     */
    protected boolean scrollingToStart;
    /**
     * Last state sent to RefreshListener.onStateChanged; setRefreshState notifies only when it
     * changes.
     */
    protected int refreshState = STATE_NONE;
    protected int refreshMode = REFRESH_MODE_FOLLOW;

    /**
     * Finger direction taken from the last two raw Y samples in dispatchTouchEvent; the nested
     * scroll callbacks use these flags to decide whether to grow or shrink the pull.
     */
    protected boolean isScrollingDown;
    protected boolean isScrollingUp;

    protected final NestedScrollingParentHelper nestedScrollingParentHelper;
    protected final NestedScrollingChildHelper nestedScrollingChildHelper;

    /**
     * Reused arrays for nested dispatch, so that no array is allocated per scroll event.
     */
    protected final int[] parentScrollConsumed = new int[2];
    protected final int[] parentOffsetInWindow = new int[2];

    // 0: back to start, 1: back to start after refresh completed, 2: pulled beyond the max refresh distance
    protected int animAction = 0;
    /**
     * True from the moment a refresh is turned off until the return animation ends, so that no new
     * pull can start in between.
     */
    protected boolean stoppingRefresh;

    /**
     * -1 marks no gesture in progress. Raw screen Y stays comparable between events while the
     * header and the target move.
     */
    protected float lastRawY = -1;

    protected static final int DEFAULT_HEADER_LAYOUT_ID = com.sankuai.meituan.shortvideo.R.layout.shortvideo_refresh_header_layout;

    public ShortVideoSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Attribute reads must come before createHeaderContainer, which checks the resting header
     * height. The container must exist before setHeaderView inflates into it.
     */
    public ShortVideoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        decelerateInterpolator = new DecelerateInterpolator(DECELERATE_FACTOR);
        // android:enabled is not part of the custom styleable, so it is read on its own; a missing
        // value means enabled.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ENABLED_ATTRS);
        setEnabled(typedArray.getBoolean(0, true));
        typedArray.recycle();
        final TypedArray a = context.obtainStyledAttributes(attrs, com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout);
        // The header view is not inflated yet, so setHeaderState has no effect here, and no
        // listener can be registered at this point.
        setRefreshState(STATE_NONE);
        setHeaderState(ShortVideoHeaderView.STATE_RESET);
        refreshMode = a.getInt(com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_pageRefreshMode, REFRESH_MODE_FOLLOW);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Defaults the header to the full screen height, so at rest nearly the whole header is
        // above the top edge.
        headerHeight = metrics.heightPixels;
        headerViewLayoutId = a.getResourceId(com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_headerViewLayout, DEFAULT_HEADER_LAYOUT_ID);
        // Tries the dimension first. If it is absent or not positive, a fraction of the screen
        // height is used; otherwise 60 dp, e.g. 180 px at density 3.
        minRefreshHeight = getAttrHeight(a, com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_minRefreshHeight, 0, com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_minRefreshHeightFraction, metrics.heightPixels, metrics.heightPixels, (int) (DEFAULT_MIN_HEADER_DP * metrics.density));
        // Same lookup, but with a default of 0, which disables the max-pull checks.
        maxRefreshHeight = getAttrHeight(a, com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_maxRefreshHeight, 0, com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_maxRefreshHeightFraction, metrics.heightPixels, metrics.heightPixels, 0);
        maxRefreshOffset = getAttrHeight(a, com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_maxRefreshHeightOffset, 0);
        minHeaderViewHeight = getAttrHeight(a, com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_minHeaderViewHeight, 0);
        maxHeaderViewHeight = getAttrHeight(a, com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_maxHeaderViewHeight, 0);
        if (maxHeaderViewHeight > 0) {
            headerHeight = maxHeaderViewHeight;
        }
        animToRefreshDuration = a.getInt(com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_animToRefreshDuration, DEFAULT_ANIM_TO_REFRESH_DURATION);
        animToStartDuration = a.getInt(com.sankuai.meituan.shortvideo.R.styleable.DPSwipeRefreshLayout_animToStartDuration, DEFAULT_ANIM_TO_START_DURATION);
        nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        // Lets unconsumed scroll from the target be passed on to an outer nested scrolling parent.
        setNestedScrollingEnabled(true);
        createHeaderContainer();
        setHeaderView(headerViewLayoutId);
        // Required for getChildDrawingOrder to be consulted, which draws the header over the
        // target.
        setChildrenDrawingOrderEnabled(true);
        a.recycle();
    }

    /**
     * Dimension-only lookup; with fractionAttrId 0 the fraction fallback is skipped.
     */
    protected int getAttrHeight(final TypedArray a, final int attrId, final int defaultValue) {
        return getAttrHeight(a, attrId, defaultValue, 0, 0, 0, 0);
    }

    /**
     * Returns a pixel height truncated to int. A fraction attribute is used only when the
     * dimension is absent or not positive. Any exception from the TypedArray is logged with all
     * arguments, and the value read so far is returned. For fractions, base scales plain
     * percentages and pbase parent percentages; the constructor passes the screen height for both.
     */
    protected int getAttrHeight(final TypedArray a, final int attrId, final int defaultValue, final int fractionAttrId,
                                final int fractionBase, final int fractionPbase, final int fractionDefaultValue) {
        if (a == null) {
            return defaultValue;
        }
        int value = defaultValue;
        try {
            if (attrId > 0) {
                value = (int) a.getDimension(attrId, defaultValue);
            }
            if (value <= 0 && fractionAttrId > 0) {
                value = (int) a.getFraction(fractionAttrId, fractionBase, fractionPbase, fractionDefaultValue);
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            CodeLog.error(ShortVideoSwipeRefreshLayout.class, "getAttrHeight failed , " + msg + " : " + attrId + " , " + defaultValue + " , " + fractionAttrId + " , " + fractionBase + " , " + fractionPbase + " , " + fractionDefaultValue);
        }
        return value;
    }

    /**
     * draws the header container last, after all other children
     *
     * @see ViewGroup#getChildDrawingOrder(int, int)
     */
    @Override
    protected int getChildDrawingOrder(final int childCount, final int i) {
        // Moves the header to the last drawing slot and shifts every child after it one slot
        // earlier; e.g. with three children and the header at index 0, slots 0, 1, 2 draw children
        // 1, 2, 0.
        if (headerChildIndex < 0) {
            return i;
        } else if (i == childCount - 1) {
            return headerChildIndex;
        } else if (i >= headerChildIndex) {
            return i + 1;
        }
        return i;
    }

    /**
     * create header view container.
     */
    protected void createHeaderContainer() {
        headerContainer = new ShortVideoHeaderViewContainer(getContext());
        // A zero resting height means nothing of the header shows at rest, so it starts GONE;
        // moveHeaderByDrag makes it visible once a pull begins.
        if (getOriginalHeaderViewHeight() == 0) {
            headerContainer.setVisibility(View.GONE);
        }
        addView(headerContainer);
    }

    /**
     * Does nothing when the requested state equals the current one. Turning on animates the header
     * to its refresh position. Turning off with a ShortVideoHeaderView only sends STATE_COMPLETE;
     * the return then starts when the header invokes refreshCompleteListener, which
     * configureHeaderView registered. Any other header starts the return at once with animAction
     * 0.
     */
    protected void setRefreshingWithNotify(final boolean refreshing, final boolean notify) {
        if (this.refreshing != refreshing) {
            this.notifyListeners = notify;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                animateToRefresh(currentTargetOffset, animationEndListener);
            } else {
                stoppingRefresh = true;
                if (headerView instanceof ShortVideoHeaderView) {
                    setHeaderState(ShortVideoHeaderView.STATE_COMPLETE);
                } else {
                    animAction = 0;
                    animateToStart(currentTargetOffset, animationEndListener);
                }
            }
        }
    }

    /**
     * A pull may start only when no return, refresh or stop is in progress; updateHeaderVisibility
     * uses the same test before snapping the header back.
     */
    protected boolean canPull() {
        return !scrollingToStart && !refreshing && !stoppingRefresh;
    }

    /**
     * uses the first child other than the header container as the target view
     */
    protected void ensureTarget() {
        // The target is chosen once and kept, so children added or removed later do not replace
        // it.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (!child.equals(headerContainer)) {
                    target = child;
                    break;
                }
            }
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides or resets the header and reports STATE_NONE. While disabled, onMeasure
        // and onLayout also skip the header.
        if (!enabled) {
            updateHeaderVisibility();
            setRefreshState(STATE_NONE);
            setHeaderState(ShortVideoHeaderView.STATE_RESET);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Snaps the header back to rest if no refresh or animation is in progress.
        updateHeaderVisibility();
    }

    /**
     * lays out the target view and the header container
     *
     * @see ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
                            final int b) {
        // The target fills the padded area, shifted down by the header bottom in follow mode; e.g.
        // header top -1680 and height 1920 put the target 240 px below the top padding. In fixed
        // mode the target stays put and the header draws over it.
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (target == null) {
            ensureTarget();
        }
        if (target == null) {
            return;
        }
        int distance = 0;
        if (isEnabled() && headerContainer != null) {
            distance = currentTargetOffset + headerContainer.getMeasuredHeight();
        }
        distance = refreshMode == REFRESH_MODE_FIXED ? 0 : distance;
        final View child = target;
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop() + distance;
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        child.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
        if (isEnabled() && headerContainer != null) {
            final int headerViewWidth = headerContainer.getMeasuredWidth();
            final int headerViewHeight = headerContainer.getMeasuredHeight();
            // Centred horizontally and placed at currentTargetOffset, so offsets applied through
            // offsetTopAndBottom survive a relayout.
            headerContainer.layout(width / 2 - headerViewWidth / 2, currentTargetOffset, width / 2 + headerViewWidth / 2, currentTargetOffset + headerViewHeight);
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target == null) {
            ensureTarget();
        }
        if (target == null) {
            return;
        }
        // The target gets exactly the padded size. The header container below gets screenWidth by
        // headerHeight, independent of this view's own size.
        target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        if (isEnabled() && headerContainer != null) {
            headerContainer.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            // The first measure with an enabled header fixes the resting top; e.g. resting height
            // 0 and header height 1920 give -1920, just above the top edge. Later measures keep
            // that value, even if headerHeight changes.
            if (originalOffsetTop == Integer.MIN_VALUE) {
                originalOffsetTop = getOriginalHeaderViewHeight() - headerContainer.getMeasuredHeight();
                currentTargetOffset = originalOffsetTop;
                notifyPositionChanged();
            }
            headerChildIndex = -1;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == headerContainer) {
                    headerChildIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        ensureTarget();
        final int action = ev.getActionMasked();
        // A new touch during a return animation clears the flag so the gesture can be evaluated;
        // the animation itself keeps running.
        if (scrollingToStart && action == MotionEvent.ACTION_DOWN) {
            scrollingToStart = false;
        }
        // Leaves the event to the child while it can still scroll up, while disabled, during any
        // refresh, stop or return, and while a nested scroll drives the header.
        if (!isEnabled()
                        || scrollingToStart
                        || canChildScrollUp()
                        || refreshing
                        || stoppingRefresh
                        || nestedScrolling) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Snaps a header left part-way back to rest before the new gesture; the offset is
                // relative, so it is the resting top minus the current top.
                if (!isHeaderInDragRange()) {
                    setTargetOffsetTopAndBottom(originalOffsetTop - headerContainer.getTop());
                }
                activePointerId = ev.getPointerId(0);
                isBeingDragged = false;
                final int downPointerIndex = ev.findPointerIndex(activePointerId);
                if (downPointerIndex < 0) {
                    return false;
                }
                initialMotionY = ev.getY(downPointerIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER_ID) {
                    Log.e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }
                final int movePointerIndex = ev.findPointerIndex(activePointerId);
                if (movePointerIndex < 0) {
                    return false;
                }
                final float newY = ev.getY(movePointerIndex);
                final float yDiff = newY - initialMotionY;
                // Only a downward move larger than the slop starts a drag; upward or sideways
                // moves never intercept.
                if (yDiff > touchSlop && !isBeingDragged) {
                    isBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Returning true routes the rest of the gesture to onTouchEvent.
        return isBeingDragged;
    }

    /**
     * 请求不拦截触摸事件的调用，仅在 API 版本支持或目标不是列表时调用父类的方法。
     */
    @Override
    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
        // Requests from a list target below API 21 are dropped. Other requests are forwarded only
        // when the target is unknown or has nested scrolling enabled, so that this layout can
        // still intercept pulls otherwise.
        if (Build.VERSION.SDK_INT < 21 && target instanceof AbsListView) {
            // Nope.
        } else {
            if (target == null || ViewCompat.isNestedScrollingEnabled(target)) {
                super.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(final View child, final View target, final int nestedScrollAxes) {
        // 2: vertical scroll axis
        return isEnabled() && canPull() && (nestedScrollAxes & 2) != 0;
    }

    @Override
    public void onNestedScrollAccepted(final View child, final View target, final int axes) {
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
        // Starts a matching vertical nested scroll with this view's own parent so that leftover
        // deltas can be passed on, and clears the pull for the new gesture.
        startNestedScroll(axes & 2);
        nestedScrollOffset = 0;
        nestedScrolling = true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // When the finger moves up with the header pulled out, upward scroll first shrinks the
        // pull; e.g. an offset of 100 and dy 30 leave 70 and consume all 30, so the target does
        // not scroll meanwhile.
        if (dy > 0 && isScrollingUp && nestedScrollOffset > 0) { // Should we scroll down
            if (dy > nestedScrollOffset) { // More than enough?
                consumed[1] = dy - (int) nestedScrollOffset;
                nestedScrollOffset = 0;
            } else { // A sufficient amount
                nestedScrollOffset -= dy;
                consumed[1] = dy;
            }
            moveHeaderByDrag(nestedScrollOffset);
        }
        final int[] parentConsumed = parentScrollConsumed;
        // Whatever remains is offered to the outer parent, and its consumption is added to this
        // view's.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollingParentHelper.onStopNestedScroll(target);
        nestedScrolling = false;
        // Ending a nested scroll with the header pulled out acts like a touch release at that
        // distance, so it may start a refresh or return the header.
        if (nestedScrollOffset > 0) {
            onDragRelease(nestedScrollOffset);
            nestedScrollOffset = 0;
        }
        stopNestedScroll();
    }

    @Override
    public void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed) {
        // Dispatch up to the nested parent first
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffsetInWindow);
        // The unconsumed distance is corrected by how far the outer parent moved this view, so
        // only the remainder drives the pull.
        final int dy = dyUnconsumed + parentOffsetInWindow[1];
        // Now check if we are scrolling down and there is negative unconsumed distance to drag
        if (dy < 0 && isScrollingDown && !canChildScrollUp()) {
            // Negative dy is the over-scroll at the top. Its size accumulates without dragRate
            // scaling, unlike touch pulls.
            nestedScrollOffset += Math.abs(dy);
            moveHeaderByDrag(nestedScrollOffset);
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // This and the following NestedScrollingChild methods delegate to
        // nestedScrollingChildHelper, which tracks the outer nested scrolling parent.
        nestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings are not consumed here; both fling callbacks only forward to the outer parent and
        // return its answer.
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * 判断用户手势滑动方向-上->下/下->上
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event before interception, including events a child goes on to consume,
        // so the direction flags stay current during nested scrolls. A move with equal raw Y
        // clears both flags.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastRawY != -1) {
                    isScrollingDown = ev.getRawY() > lastRawY; // 滑动为上->下
                    isScrollingUp = ev.getRawY() < lastRawY; // 滑动为下->上
                }
                lastRawY = ev.getRawY(); // 执行完成后更新
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastRawY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (scrollingToStart && action == MotionEvent.ACTION_DOWN) {
            scrollingToStart = false;
        }
        // Same refusal test as onInterceptTouchEvent, so this view stops handling a gesture once a
        // refresh starts or the child can scroll up again.
        if (!isEnabled()
                        || scrollingToStart
                        || canChildScrollUp()
                        || refreshing
                        || stoppingRefresh
                        || nestedScrolling) {
            return false;
        }
        int pointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only resets the drag flag; onInterceptTouchEvent has already recorded
                // initialMotionY for this gesture.
                activePointerId = ev.getPointerId(0);
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                if (isBeingDragged) {
                    final float y = ev.getY(pointerIndex);
                    final float diff = y - initialMotionY;
                    // E.g. 400 px below the down point at rate 0.5 gives a 200 px pull.
                    final float scrollTop = diff * dragRate;
                    if (scrollTop > 0) {
                        moveHeaderByDrag(scrollTop);
                    } else {
                        // A move back to or above the start point is not handled and leaves the
                        // header where it was last placed.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = ev.getActionIndex();
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return false;
                }
                // The newest finger becomes active, but its Y is still measured against the
                // original initialMotionY.
                activePointerId = ev.getPointerId(pointerIndex);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
                pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    return false;
                }
                // The release uses the same scaled distance as the last move, so onDragRelease
                // decides on what the header showed.
                if (isBeingDragged) {
                    final float y = ev.getY(pointerIndex);
                    final float overScrollTop = (y - initialMotionY) * dragRate;
                    isBeingDragged = false;
                    onDragRelease(overScrollTop);
                }
                activePointerId = INVALID_POINTER_ID;
                return false;
            case MotionEvent.ACTION_CANCEL:
                return false;
            default:
                break;
        }
        return true;
    }

    protected void moveHeaderByDrag(final float overScrollTop) {
        // Places the header so that its bottom sits overScrollTop below its resting bottom, then
        // picks the header state. The fraction is taken over the full travel of headerHeight minus
        // the resting height, and pulls outside 0 to 1 of it are ignored. E.g. header height 1920,
        // resting height 0 and a 240 px pull give 0.125, so the top becomes -1920 + 240 = -1680.
        // With minRefreshHeight 180 and no max, 240 exceeds 180 and the header shows
        // STATE_RELEASE_TO_REFRESH.
        final float originalDragPercent = overScrollTop / (headerHeight - getOriginalHeaderViewHeight());
        if (originalDragPercent < 0 || originalDragPercent > 1) {
            return;
        }
        final int overScrollTopInt = (int) (originalOffsetTop + (headerHeight - getOriginalHeaderViewHeight()) * originalDragPercent);
        if (headerContainer != null && headerContainer.getVisibility() != View.VISIBLE) {
            headerContainer.setVisibility(View.VISIBLE);
        }
        final int offset = overScrollTopInt - currentTargetOffset;
        // The offset is relative to the current top, because offsetTopAndBottom moves by a delta.
        setTargetOffsetTopAndBottom(offset);
        setRefreshState(STATE_DRAGGING);
        final float dragPercent = overScrollTop / minRefreshHeight;
        setHeaderPullProgress(dragPercent);
        // Checked first, so a pull past the max outranks one past the min.
        if (maxRefreshHeight > 0 && overScrollTop > maxRefreshHeight) {
            setHeaderState(3);
        } else if (minRefreshHeight > 0 && overScrollTop > minRefreshHeight) {
            setHeaderState(ShortVideoHeaderView.STATE_RELEASE_TO_REFRESH);
        } else {
            setHeaderState(ShortVideoHeaderView.STATE_PULL_DOWN);
            // touch up when overscrolltop == 0
            if (overScrollTop == 0 && !isBeingDragged) {
                setHeaderState(ShortVideoHeaderView.STATE_RESET);
            }
        }
    }

    /**
     * Three outcomes, chosen by pull distance. Beyond maxRefreshHeight plus maxRefreshOffset, the
     * header jumps back with animAction 2. Beyond minRefreshHeight, a refresh starts with listener
     * notification. Otherwise the header animates back with animAction 0. E.g. with min 180, max
     * 360 and offset 60, a 200 px pull refreshes, 450 jumps back and 100 returns.
     */
    protected void onDragRelease(final float overScrollTop) {
        // pulled beyond the max refresh distance
        if (maxRefreshHeight > 0 && overScrollTop > maxRefreshHeight + maxRefreshOffset) {
            setHeaderState(8);
            // refreshing is cleared directly rather than through setRefreshingWithNotify, so the
            // end listener takes its non-refresh branch.
            refreshing = false;
            animAction = 2;
            animateToStart(currentTargetOffset, animationEndListener);
        } else if (minRefreshHeight > 0 && overScrollTop > minRefreshHeight) {
            final boolean notify = true;
            setRefreshingWithNotify(true, notify);
        } else {
            refreshing = false;
            animAction = 0;
            animateToStart(currentTargetOffset, animationEndListener);
        }
    }

    protected void setHeaderPullProgress(final float dragPercent) {
        // Pull progress, scroll-back progress and header states reach only a ShortVideoHeaderView;
        // other header views get none of them.
        if (headerView instanceof ShortVideoHeaderView) {
            ((ShortVideoHeaderView) headerView).setPullScale(dragPercent);
        }
    }

    protected float getHeaderViewPullScale() {
        if (headerView instanceof ShortVideoHeaderView) {
            return ((ShortVideoHeaderView) headerView).getPullScale();
        }
        // -1 for header types other than ShortVideoHeaderView.
        return -1;
    }

    protected void setHeaderScrollBackProgress(final float dragPercent) {
        if (headerView instanceof ShortVideoHeaderView) {
            ((ShortVideoHeaderView) headerView).setScrollBackScale(dragPercent);
        }
    }

    protected float getHeaderViewScrollBackScale() {
        if (headerView instanceof ShortVideoHeaderView) {
            return ((ShortVideoHeaderView) headerView).getScrollBackScale();
        }
        return -1;
    }

    protected void setHeaderState(final int state) {
        // These header states are separate from the refresh states sent to RefreshListener. Unlike
        // setRefreshState, this forwards every call, including repeats.
        if (headerView instanceof ShortVideoHeaderView) {
            ((ShortVideoHeaderView) headerView).onStateChanged(state);
        }
    }

    protected void setRefreshState(final int state) {
        if (refreshState != state) {
            refreshState = state;
            if (refreshListeners != null) {
                // Listeners are called from last added to first. Iterating downward also means
                // that a listener removing itself during the callback does not make the loop skip
                // another.
                for (int i = refreshListeners.size() - 1; i >= 0; i--) {
                    refreshListeners.get(i).onStateChanged(headerView, refreshState);
                }
            }
        }
    }

    protected void notifyPositionChanged() {
        notifyListenersOfPull();
    }

    protected void notifyListenersOfPull() {
        // pos is the header's distance below rest and progress is pos divided by minRefreshHeight;
        // e.g. top -1680 with rest -1920 gives pos 240 and progress about 1.33 for a 180 px
        // minimum.
        final int top = currentTargetOffset - originalOffsetTop;
        final float dragPercent = (float) top / minRefreshHeight;
        if (refreshListeners != null) {
            for (int i = refreshListeners.size() - 1; i >= 0; i--) {
                refreshListeners.get(i).onPullProgress(headerView, dragPercent, top);
            }
        }
    }

    protected void onSecondaryPointerUp(MotionEvent ev) {
        final int actionIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(actionIndex);
        // If the lifted finger was the active one, the other of the first two pointers takes over.
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Reports STATE_REFRESHING to listeners at once, while onRefresh waits for the end listener.
     * The listener is attached to the container, so any later animation started there also ends in
     * it.
     */
    protected void animateToRefresh(final int from, final Animation.AnimationListener listener) {
        animStartOffset = from;
        animToRefresh.reset();
        animToRefresh.setDuration(animToRefreshDuration);
        animToRefresh.setInterpolator(decelerateInterpolator);
        setRefreshState(STATE_REFRESHING);
        setHeaderState(ShortVideoHeaderView.STATE_HOLD);
        if (headerContainer != null) {
            if (listener != null) {
                headerContainer.setAnimationListener(listener);
            }
            headerContainer.clearAnimation();
            headerContainer.startAnimation(animToRefresh);
        }
    }

    /**
     * States and duration come from animAction before the animation starts. scrollingToStart is
     * raised here and cleared by the end listener or by a new ACTION_DOWN. Case 2 uses duration 0,
     * so the header returns on the next frame.
     */
    protected void animateToStart(final int from, final Animation.AnimationListener listener) {
        animStartOffset = from;
        animToStart.reset();
        switch (animAction) {
            case 0:
                setRefreshState(STATE_RELEASE_TO_REFRESH);
                setHeaderState(ShortVideoHeaderView.STATE_SCROLL_BACK);
                animToStart.setDuration(animToStartDuration);
                animToStart.setInterpolator(decelerateInterpolator);
                break;
            case 1:
                setRefreshState(STATE_ANIM_TO_START);
                setHeaderState(ShortVideoHeaderView.STATE_DONE);
                animToStart.setDuration(animToStartDuration);
                animToStart.setInterpolator(decelerateInterpolator);
                break;
            case 2:
                setRefreshState(STATE_CANCELLED);
                setHeaderState(8);
                // jump back without animating
                animToStart.setDuration(0L);
                break;
            default:
                break;
        }
        if (headerContainer != null) {
            if (listener != null) {
                headerContainer.setAnimationListener(listener);
            }
            scrollingToStart = true;
            headerContainer.clearAnimation();
            headerContainer.startAnimation(animToStart);
        }
    }

    /** animation listener **/
    protected Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            // Both animations share this listener and branch on refreshing. After animToRefresh,
            // the final top is stored and onRefresh fires if requested. After animToStart, the
            // blocking flags are cleared and updateHeaderVisibility snaps the header to rest and
            // resets progress and states.
            if (refreshing) {
                setRefreshState(STATE_RELEASED);
                setHeaderState(ShortVideoHeaderView.STATE_REFRESHING);
                if (headerContainer != null) {
                    currentTargetOffset = headerContainer.getTop();
                }
                if (notifyListeners && refreshListeners != null) {
                    for (int i = refreshListeners.size() - 1; i >= 0; i--) {
                        refreshListeners.get(i).onRefresh();
                    }
                }
            } else {
                scrollingToStart = false;
                stoppingRefresh = false;
                updateHeaderVisibility();
            }
        }
    };

    /**
     * Registered on a ShortVideoHeaderView by configureHeaderView. When invoked, it clears
     * refreshing and starts the return with animAction 1.
     */
    protected ShortVideoHeaderView.RefreshCompleteListener refreshCompleteListener = new ShortVideoHeaderView.RefreshCompleteListener() {
        @Override
        public void onRefreshComplete() {
            if (refreshing) {
                refreshing = false;
            }
            animAction = 1;
            animateToStart(currentTargetOffset, animationEndListener);
        }
    };

    /** animation cache **/
    protected final Animation animToRefresh = new Animation() {
        @Override
        public void applyTransformation(final float interpolatedTime, final Transformation t) {
            if (headerContainer != null) {
                // Target top at which minRefreshHeight of the header shows; e.g. rest -1920 and
                // minimum 180 give -1740, so the header bottom sits 180 px below the top. Each
                // frame moves by the desired top minus the actual top, since the offset is
                // relative.
                final int targetTop = minRefreshHeight - Math.abs(originalOffsetTop);
                final float targetPercent = targetTop - animStartOffset;
                final int offset = (int) (animStartOffset + targetPercent * interpolatedTime - headerContainer.getTop());
                setTargetOffsetTopAndBottom(offset);
                // Re-sent on every frame, so the header receives STATE_HOLD repeatedly.
                setHeaderState(ShortVideoHeaderView.STATE_HOLD);
            }
        }

        @Override
        public void setAnimationListener(final Animation.AnimationListener animationListener) {
            super.setAnimationListener(animationListener);
        }
    };

    protected final Animation animToStart = new Animation() {
        @Override
        public void applyTransformation(final float interpolatedTime, final Transformation t) {
            updateScrollBackOffset(interpolatedTime);
        }
    };

    protected void updateScrollBackOffset(final float interpolatedTime) {
        // moves the header back toward its original offset
        if (headerContainer != null) {
            // Interpolates the top from animStartOffset to originalOffsetTop; e.g. starting at
            // -1740, t 0.5 aims for -1830. The scroll-back scale runs from 1 down to 0. The header
            // state is re-sent only when the scale changes, and STATE_RESET follows at 0.
            final int targetTop = originalOffsetTop;
            final float scrollPercent = targetTop - animStartOffset;
            final float targetPercent = (float) animStartOffset + scrollPercent * interpolatedTime;
            final int offset = (int) (targetPercent - headerContainer.getTop());

            float scale = 1 - interpolatedTime;
            // A header inside the drag range is not moved, and its scale drops to 0 at once.
            if (!isHeaderInDragRange()) {
                setTargetOffsetTopAndBottom(offset);
            } else {
                scale = 0;
            }
            if (getHeaderViewScrollBackScale() != scale) {
                setHeaderScrollBackProgress(scale);
                switch (animAction) {
                    case 0:
                        setHeaderState(ShortVideoHeaderView.STATE_SCROLL_BACK);
                        break;
                    case 1:
                        setHeaderState(ShortVideoHeaderView.STATE_DONE);
                        break;
                    case 2:
                        setHeaderState(8);
                        break;
                    default:
                        break;
                }
                if (scale == 0) { // play end
                    setHeaderState(ShortVideoHeaderView.STATE_RESET);
                }
            }
        }
    }

    protected void setTargetOffsetTopAndBottom(final int offset) {
        // bringToFront keeps the header drawn over the target and also requests a layout, which
        // lets onLayout move the target to follow the header. currentTargetOffset is read back
        // from getTop rather than summed, and listeners get onPullProgress on each call.
        if (headerContainer != null) {
            headerContainer.bringToFront();
            headerContainer.offsetTopAndBottom(offset);
            currentTargetOffset = headerContainer.getTop();
            notifyPositionChanged();
        }
    }

    protected void resetViews() {
        // Returns progress values and both kinds of state to idle once the header is back at rest.
        notifyPositionChanged();
        setHeaderPullProgress(0f);
        setHeaderScrollBackProgress(0f);
        setRefreshState(STATE_NONE);
        setHeaderState(ShortVideoHeaderView.STATE_RESET);
    }

    /**
     * hides the header container when it has no original height, and moves the
     * header back to its original offset when idle.
     */
    public void updateHeaderVisibility() {
        if (headerContainer != null) {
            // The header is hidden only when idle with zero resting height; during a refresh, stop
            // or return it stays visible.
            final int visibility = canPull() && getOriginalHeaderViewHeight() == 0 ? View.GONE : View.VISIBLE;
            if (headerContainer.getVisibility() != visibility) {
                headerContainer.setVisibility(visibility);
            }
        }
        // a header whose bottom lies between the min header height and the original header height keeps its position
        boolean headerViewInDragRange = getOriginalHeaderViewHeight() - minHeaderViewHeight > 0 && currentTargetOffset + headerHeight >= minHeaderViewHeight && currentTargetOffset + headerHeight < getOriginalHeaderViewHeight();
        // Only after the first measure and only while idle: snaps the header to originalOffsetTop
        // and resets progress and states.
        if (originalOffsetTop != Integer.MIN_VALUE && canPull() && !headerViewInDragRange) {
            setTargetOffsetTopAndBottom(originalOffsetTop - currentTargetOffset);
            resetViews();
        }
    }

    /** public interface **/
    public boolean canChildScrollUp() {
        // A registered callback replaces the built-in check. A ListView uses the compat helper;
        // other targets use View.canScrollVertically with -1, which means toward the top. The
        // built-in check needs the target to be set.
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canChildScrollUp(this, target);
        }
        if (target instanceof ListView) {
            return android.support.v4.widget.ListViewCompat.canScrollList((ListView) target, -1);
        }
        return target.canScrollVertically(-1);
    }

    public ShortVideoHeaderViewContainer getHeaderViewContainer() {
        return headerContainer;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(final int layoutId) {
        // Zero ids are ignored. Inflating with the container as root but not attached gives the
        // view layout params from the container.
        if (layoutId != 0 && headerContainer != null) {
            headerViewLayoutId = layoutId;
            headerView = LayoutInflater.from(getContext()).inflate(headerViewLayoutId, headerContainer, false);
            headerContainer.removeAllViews();
            headerContainer.addView(headerView);
            configureHeaderView();
        }
    }

    public void setHeaderView(final View headerView, final RelativeLayout.LayoutParams params) {
        // Null views are ignored, and the given params are used as they are.
        if (headerView != null && headerContainer != null) {
            this.headerView = headerView;
            headerContainer.removeAllViews();
            headerContainer.addView(this.headerView, params);
            configureHeaderView();
        }
    }

    protected void configureHeaderView() {
        // Max and cancel distances are passed as multiples of minRefreshHeight; e.g. min 180, max
        // 360 and offset 60 give 2.0 and about 2.33. The height setters do not call this, so the
        // header keeps the old ratios until a header is set again.
        if (headerView instanceof ShortVideoHeaderView) {
            ((ShortVideoHeaderView) headerView).setOnRefreshCompleteListener(refreshCompleteListener);
            if (minRefreshHeight > 0 && maxRefreshHeight > 0 && maxRefreshOffset >= 0) {
                ((ShortVideoHeaderView) headerView).setDragDistances((float) maxRefreshHeight / minRefreshHeight, (float) (maxRefreshHeight + maxRefreshOffset) / minRefreshHeight);
            }
        }
    }

    /**
     * the pull distance beyond which releasing starts a refresh
     */
    public void setMinRefreshHeight(final int height) {
        // Negative values are ignored; zero disables refresh on release, since onDragRelease
        // requires a positive minimum.
        if (height < 0) {
            return;
        }
        minRefreshHeight = height;
    }

    /**
     * the pull distance beyond which the header enters its max pull state
     */
    public void setMaxRefreshHeight(final int height) {
        if (height < 0) {
            return;
        }
        maxRefreshHeight = height;
    }

    public void setMaxRefreshOffset(final int height) {
        // Negative values are ignored.
        if (height < 0) {
            return;
        }
        maxRefreshOffset = height;
    }

    /**
     * the min height of header view when it is on the top of this refresh layout
     */
    public void setMinHeaderViewHeight(final int height) {
        // Updates visibility and may snap the header at once; originalOffsetTop is not recomputed,
        // so the resting top still reflects the height seen at the first measure.
        if (height < 0) {
            return;
        }
        minHeaderViewHeight = height;
        updateHeaderVisibility();
    }

    /**
     * the max height of header view when it is on the top of this refresh layout
     */
    public void setMaxHeaderViewHeight(final int height) {
        if (height < 0) {
            return;
        }
        // A positive value also becomes the header's measured height from the next measure; zero
        // keeps the previous headerHeight.
        maxHeaderViewHeight = height;
        if (maxHeaderViewHeight > 0) {
            headerHeight = maxHeaderViewHeight;
        }
        updateHeaderVisibility();
    }

    public int getMinRefreshHeight() {
        return minRefreshHeight;
    }

    public int getMaxRefreshHeight() {
        return maxRefreshHeight;
    }

    public int getMaxRefreshOffset() {
        return maxRefreshOffset;
    }

    public int getMinHeaderViewHeight() {
        return minHeaderViewHeight;
    }

    public int getMaxHeaderViewHeight() {
        return maxHeaderViewHeight;
    }

    protected int getOriginalHeaderViewHeight() {
        // Resting header height. A subclass may return a value other than minHeaderViewHeight,
        // which the drag-range checks compare against.
        return minHeaderViewHeight;
    }

    /**
     * whether the header bottom lies between the min header height and the original header height
     *
     * @return true if it lies in that range
     */
    protected boolean isHeaderInDragRange() {
        // With the base getOriginalHeaderViewHeight the first condition is false, so the header
        // counts as in range only when a subclass overrides that method.
        return getOriginalHeaderViewHeight() - minHeaderViewHeight > 0 && currentTargetOffset + headerHeight >= minHeaderViewHeight && currentTargetOffset + headerHeight <= getOriginalHeaderViewHeight();
    }

    public void addRefreshListener(final RefreshListener refreshListener) {
        // The list is created on the first add; duplicates are kept and notified once per
        // registration.
        if (refreshListeners == null) {
            refreshListeners = new ArrayList<RefreshListener>();
        }
        refreshListeners.add(refreshListener);
    }

    public void removeRefreshListener(final RefreshListener refreshListener) {
        if (refreshListeners != null) {
            refreshListeners.remove(refreshListener);
        }
    }

    public void clearRefreshListeners() {
        if (refreshListeners != null) {
            refreshListeners.clear();
        }
    }

    public void setOnChildScrollUpCallback(@Nullable final ChildScrollUpCallback callback) {
        // Null restores the built-in scroll check.
        childScrollUpCallback = callback;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setAnimToRefreshDuration(final int duration) {
        // Durations are read each time an animation starts, so a change applies to the next one.
        animToRefreshDuration = duration;
    }

    public void setAnimToStartDuration(final int duration) {
        animToStartDuration = duration;
    }

    public void setRefreshMode(final int refreshMode) {
        // Takes effect at the next layout; any value other than REFRESH_MODE_FIXED behaves as
        // follow mode.
        this.refreshMode = refreshMode;
    }

    public void setRefreshing(final boolean refreshing) {
        // Ignored while disabled. Turning on needs a measured layout and a target at its top; then
        // the header is shown and animated, and onRefresh fires when it arrives. Otherwise the
        // call only clears notifyListeners. Turning off, or repeating the current state, goes
        // through setRefreshingWithNotify, which ignores a repeat.
        if (!isEnabled()) {
            return;
        }
        if (refreshing && this.refreshing != refreshing) {
            // scroll header when cannot scroll up
            if (originalOffsetTop != Integer.MIN_VALUE && !canChildScrollUp()) {
                this.refreshing = refreshing;
                notifyListeners = true;
                if (headerContainer != null && headerContainer.getVisibility() != VISIBLE) {
                    headerContainer.setVisibility(VISIBLE);
                }
                animateToRefresh(currentTargetOffset, animationEndListener);
            } else {
                notifyListeners = false;
            }
        } else {
            setRefreshingWithNotify(refreshing, false);
        }
    }

    public void setDragRate(final float rate) {
        dragRate = rate;
    }

    public View getTarget() {
        return target;
    }

    public int getCurrentHeaderViewOffset() {
        // Header distance below its usual rest. Since the resting top is minHeaderViewHeight minus
        // headerHeight, this is 0 at rest and 240 for a 240 px pull.
        return currentTargetOffset + headerHeight - minHeaderViewHeight;
    }

    /**
     * swipe refresh state change listener
     */
    public interface RefreshListener {
        /**
         * Called only when a refresh animation ends with notifyListeners set.
         */
        void onRefresh();

        /**
         * pos is the header's distance below its resting top and progress is pos divided by
         * minRefreshHeight; both are reported on every header move.
         */
        void onPullProgress(View view, float progress, int pos);

        /**
         * refreshState is one of the STATE_ constants above, sent only when it changes.
         */
        void onStateChanged(View view, int refreshState);
    }

    /**
     * sometimes it's just not enough to detect if we can swipe vertically only by calling {@code View#canScrollVertically(int)}.
     * instead we may add a {@link ChildScrollUpCallback} to do the detection for us.
     */
    public interface ChildScrollUpCallback {
        /**
         * child is the layout's target view.
         */
        boolean canChildScrollUp(ShortVideoSwipeRefreshLayout parent, @Nullable View child);
    }
}
