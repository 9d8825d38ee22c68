/*
 * Implements pull-up-to-load-more by moving the fragment's content view upward, uncovering a
 * bottom-anchored footer that shows either loading or end text. Touches are intercepted only while
 * the fragment reports a playing video and the finger has moved up past the touch slop; otherwise
 * the fragment's refresh layout is re-enabled. onTouchEvent moves the content by each move's
 * delta, limited to maxPullDistance upward and to 0 downward. On release, setState either springs
 * the content back (IDLE) or settles it with the footer fully shown and then fires onLoadMore
 * (LOADING). setFragment must be called before any touch arrives, and setupMoreView adds the
 * footer.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.sankuai.meituan.shortvideo.fragment.ShortVideoBaseFragment;
import com.sankuai.meituan.shortvideo.utils.ConnectivityUtils;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;

/**
 * 用来加载更多。
 * 将fragment的contentView向上移动来实现加载更多。
 */
public class ShortVideoPoisonLoadMoreLayout extends FrameLayout {

    private static final String TAG = "ShortVideoPoisonLoadMor";
    /**
     * 上拉的最大距离，单位dp
     */
    private final int maxPullDistance = 200;

    /**
     * DRAGGING is set on every move; LOADING is set only on a release that needResetToIdle does
     * not send back to IDLE.
     */
    private State state = State.IDLE;

    private LoadMoreListener loadMoreListener;

    private ShortVideoPoisonMoreView moreView;

    /**
     * The intercept path updates this only when it intercepts, so its delta adds up from
     * ACTION_DOWN; onTouchEvent updates it on every move, so its deltas are per event.
     */
    private float lastTouchY = 0;
    private int touchSlop;
    private boolean isEnd;
    /**
     * Dereferenced without a null check in every touch path, so it must be set first.
     */
    private ShortVideoBaseFragment fragment;

    public ShortVideoPoisonLoadMoreLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoPoisonLoadMoreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMoreView();
    }

    private void initMoreView() {
        // The footer is created here but not added; setupMoreView adds it.
        moreView = new ShortVideoPoisonMoreView(getContext());

        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // The footer sits 48 dp above the bottom edge, with 10 dp of vertical padding.
        layoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 48);
        moreView.setPadding(0, DisplayUtils.dpToPx(getContext(), 10), 0, DisplayUtils.dpToPx(getContext(), 10));
        moreView.setLayoutParams(layoutParams);
        moreView.setShowMode(ShortVideoPoisonMoreView.ShowMode.LOADING);

        setBackgroundColor(Color.parseColor("#000000"));

        // 计算touchSlop
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    public void setupMoreView() {
        // The index check makes repeated calls harmless; index 0 draws the footer first, so later
        // children such as the content cover it.
        if (this.indexOfChild(moreView) == -1) {
            this.addView(moreView, 0);
            moreView.setVisibility(GONE);
        }
    }

    public void setFragment(ShortVideoBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
        // When isEnd is true, needResetToIdle always returns true, so a release never starts
        // loading.
        moreView.setShowMode(isEnd ? ShortVideoPoisonMoreView.ShowMode.END : ShortVideoPoisonMoreView.ShowMode.LOADING);
    }

    public boolean hasReachedEnd() {
        return isEnd;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fragment.isVideoPlaying()) {
            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                lastTouchY = ev.getY();
                return super.onInterceptTouchEvent(ev);
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The delta is measured from ACTION_DOWN. The total upward move must exceed
                // touchSlop to intercept.
                float deltY = ev.getY() - lastTouchY;
                // With a touch slop of 24 px and a down at y=800, a move to 770 gives -30 and
                // intercepts, while a move to 780 gives -20 and does not.
                if (deltY < -(touchSlop)) {
                    lastTouchY = ev.getY();
                    // 手指向上滑动
                    return true;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            }
        } else {
            // This runs on every intercept call while no video plays;
            // ShortVideoPoisonRefreshLayout ignores it once disableRefresh has run.
            fragment.getRefreshLayout().setEnabled(true);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moreView.setVisibility(VISIBLE);
                state = State.DRAGGING;
                float deltY = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // 手指向上滑动
                if (deltY < 0) {
                    // Upward moves stop at the limit. With a 600 px limit, a translation of -590
                    // and a delta of -20, the sum goes past 600, so the view moves by 590-600=-10
                    // and lands exactly at -600.
                    if (Math.abs(fragment.getContentView().getTranslationY()) < dpToPx(maxPullDistance)) {
                        if (Math.abs(fragment.getContentView().getTranslationY() + deltY) <= dpToPx(maxPullDistance)) {
                            fragment.getContentView().animate().translationYBy(deltY).setDuration(0);
                        } else {
                            fragment.getContentView().animate().translationYBy(Math.abs(fragment.getContentView().getTranslationY()) - dpToPx(maxPullDistance)).setDuration(0);
                        }
                    }
                } else {
                    // 手指向下滑动
                    if (fragment.getContentView().getTranslationY() + deltY < 0) {
                        fragment.getContentView().animate().translationYBy(deltY).setDuration(0);
                    } else {
                        fragment.getContentView().animate().translationYBy(Math.abs(fragment.getContentView().getTranslationY())).setDuration(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 松手后回到起始位置或开始加载
                if (needResetToIdle()) {
                    setState(State.IDLE);
                } else {
                    setState(State.LOADING);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always springs back, even from a pulled position.
                setState(State.IDLE);
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    private boolean needResetToIdle() {
        // 到达底部不够
        float abs = Math.abs(fragment.getContentView().getTranslationY());
        // heightBelowMore is the screen height minus the footer's top; the content must be lifted
        // at least that far before loading starts.
        int top = moreView.getTop();
        int heightBelowMore = DisplayUtils.getScreenHeight(getContext()) - top;
        Log.i(TAG, "needResetToIdle: "+"abs = "+abs);
        Log.i(TAG, "needResetToIdle: "+"top = "+top);
        Log.i(TAG, "needResetToIdle: "+"heightBelowMore = "+heightBelowMore);

        // With a screen height of 2000 and a footer top of 1800, a lift of 150 px is under 200, so
        // the content resets; no network or a reached end also force a reset.
        return abs < heightBelowMore ||
                ConnectivityUtils.isNetworkUnavailable(getContext()) || isEnd;
    }

    /**
     * 加载完成后回到空闲状态
     */
    public void setLoadComplete() {
        // Calls made while DRAGGING or IDLE are ignored.
        if (state == State.LOADING) {
            setState(State.IDLE);
        }
    }

    public boolean isLoading() {
        return state == State.LOADING;
    }

    private void setState(State state) {
        this.state = state;
        if (state == State.LOADING) {
            // Leaves the content lifted by exactly heightBelowMore: a translation of -260 with 200
            // gives toY=60, so the view ends at -200.
            int toY = (int) (Math.abs(fragment.getContentView().getTranslationY()) - (DisplayUtils.getScreenHeight(getContext()) - moreView.getTop()));
            ViewPropertyAnimator animator = fragment.getContentView().animate().translationYBy(toY).setDuration(100);
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener stays attached to the view's ViewPropertyAnimator, so it also
                    // fires when later drag or reset animations end; the LOADING check keeps
                    // onLoadMore to loading runs, and a cancel within the 100 ms suppresses it.
                    if (loadMoreListener != null && ShortVideoPoisonLoadMoreLayout.this.state == State.LOADING) {
                        loadMoreListener.onLoadMore();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();

        } else if (state == State.IDLE) {
            // The footer is hidden via post, which does not wait for this 100 ms animation to
            // finish.
            fragment.getContentView().animate().translationY(0).setDuration(100);
            fragment.getContentView().post(new Runnable() {
                @Override
                public void run() {
                    moreView.setVisibility(GONE);
                }
            });

        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private enum State {
        LOADING,   // 正在显示加载中
        DRAGGING, // 拖拽中
        IDLE   // 空闲
    }

    /**
     * 加载更多回调接口（在UI线程中回调）
     */
    public interface LoadMoreListener {

        /**
         * Called from the animator's end callback, after the content has settled.
         */
        void onLoadMore();
    }

    private float dpToPx(int dp) {
        return DisplayUtils.dpToPx(getContext(), dp);
    }
}
