/*
 * Wraps a BannerViewPager in a frame with a row of dot indicators and turns it into a looping,
 * auto-advancing banner. wrapAdList pads the list with a copy of the last item in front and of the
 * first at the end, so real pages sit at positions 1 to pageCount, and it must run first because
 * it sets pageCount, which flipping and the dot math rely on. Page-change callbacks jump silently
 * from a copy to its real page and move the selected dot. Auto flipping is a self-reposting
 * Runnable started on attach, on becoming visible and on touch release, and stopped on touch down,
 * hide and detach.
 */
package com.sankuai.erp.mstore.home.viewpager;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.base.utils.ResourceUtils;
import com.sankuai.erp.mstore.business.statistic.Tracker;
import com.sankuai.erp.mstore.home.dto.Recommend;
import com.sankuai.ng.common.log.Log2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlipperViewpager extends FrameLayout implements ViewPager.OnPageChangeListener {

    LinearLayout indicatorLayout;

    private BannerViewPager bannerPager;
    private PagerAdapter adapter;

    private boolean autoFlipEnabled = true;//启用自动滚动
    private boolean indicatorEnabled = true;//启用指示器

    private FlipScroller scroller;
    private static final int defaultFlipInterval = 3000;    // 自动滑动间隔，默认3秒
    private int scrollTime = 800;                           // 动画移动时间
    private int flipInterval = defaultFlipInterval;

    /**
     * Number of real items, set only by wrapAdList; it stays 0 until then, which keeps startFlip
     * from doing anything.
     */
    private int pageCount = 0;

    private int indicatorSize;
    private int indicatorGap;
    private int selectedIndicatorRes = R.drawable.mstore_select_radius;
    private int unselectedIndicatorRes = R.drawable.mstore_gray_radius;
    private List<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Both start at 1, the first real page in the padded list.
     */
    private int lastPosition = 1;           // 上次选中位置
    private int currentPosition = 1;        // 当前位置

    private int layoutResId = R.layout.mstore_layout_view_pager_flipper;
    private boolean isFlipping = false;

    public FlipperViewpager(Context context) {
        super(context);
        initViews();
    }

    public FlipperViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlipperViewpager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout resource is read only here, during construction.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_circle_indicator);
        bannerPager = (BannerViewPager) view.findViewById(R.id.vp_banner_pager);
        bannerPager.addOnPageChangeListener(this);

        indicatorSize = (int) getContext().getResources().getDimension(R.dimen.px_10);
        indicatorGap = (int) getContext().getResources().getDimension(R.dimen.px_2);

        initScroller();
    }

    /**
     * Rebuilds one dot per real page with the first dot selected; called only from wrapAdList when
     * there is more than one page.
     */
    private void updateIndicators() {
        // 清除之前指示器
        indicatorViews.clear();
        indicatorLayout.removeAllViews();

        for (int i = 0; i < pageCount; i++) {
            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize(R.dimen.px_4);
            if (i == 0) {
                indicator.setImageResource(selectedIndicatorRes);
            } else {
                indicator.setImageResource(unselectedIndicatorRes);
            }
            indicatorViews.add(indicator);
            indicatorLayout.addView(indicator, layoutParams);
        }
    }

    private void initScroller() {
        try {
            // Swaps ViewPager's private scroller for a FlipScroller so page changes animate over
            // scrollTime milliseconds, 800 by default; the duration is read only here at
            // construction.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new FlipScroller(this.getContext());
            scroller.setDuration(scrollTime);
            mScroller.set(bannerPager, scroller);
        } catch (Exception e) {
            Log2.error("FlipperViewpager", e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down pauses auto flipping so it doesn't fight the user; lifting, cancelling or
        // touching outside resumes it. The event always continues on to the children.
        if (autoFlipEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopFlip();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startFlip();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setFlipping(boolean flag){
        // Acts only on a change of state, so repeated startFlip calls don't queue a second copy of
        // the runnable.
        if(flag != this.isFlipping) {
            if (flag) {
                postDelayed(flipRunnable, flipInterval);
            } else {
                removeCallbacks(flipRunnable);
            }
            this.isFlipping = flag;
        }
    }

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            // 翻滚一次
            currentPosition = currentPosition % (pageCount + 1) + 1;
            // Landing on 1 this way jumps there without animation and reruns at once, so the next
            // step animates to 2 instead of waiting a full interval on the same picture.
            if (currentPosition == 1) {
                bannerPager.setCurrentItem(currentPosition, false);
                post(flipRunnable);
            } else {
                bannerPager.setCurrentItem(currentPosition);
                postDelayed(flipRunnable, flipInterval);

            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the runnable in step with swipes, so auto flipping continues from the page the
        // user left.
        currentPosition = position;
        Map<String, Object> val = new HashMap<>();
        val.put("stid", position);
        Tracker.trackModelView("b_eco_o1ucd6lt_mv", "c_eco_jrsiz0ex", val);

        if (pageCount <= 0 || !indicatorEnabled) {
            return;
        }
        // Maps padded positions to dot indexes: with pageCount 3, position 0 gives 2 (the last
        // dot), positions 1 to 3 give 0 to 2, and position 4 gives 0.
        int currentIndex = (position - 1 + pageCount) % pageCount;
        int lastIndex = (lastPosition - 1 + pageCount) % pageCount;
        indicatorViews.get(lastIndex).setImageResource(unselectedIndicatorRes);
        indicatorViews.get(currentIndex).setImageResource(selectedIndicatorRes);
        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state){
            case ViewPager.SCROLL_STATE_IDLE:
                // Once settled on a copy page, jumps without animation to the real page it
                // duplicates: 0 goes to pageCount and pageCount + 1 goes to 1, which makes the
                // loop look endless.
                if(currentPosition == 0){
                    bannerPager.setCurrentItem(pageCount, false);
                }else if(currentPosition == pageCount +1){
                    bannerPager.setCurrentItem(1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // Same swap when a drag begins, so the user always drags from a real page and can
                // keep swiping past either end.
                if(currentPosition == pageCount +1){
                    bannerPager.setCurrentItem(1, false);
                }else if(currentPosition == 0){
                    bannerPager.setCurrentItem(pageCount, false);
                }
                break;
            default:
                  break;
        }
    }

    public void startFlip() {
        if (autoFlipEnabled && pageCount > 1) {
            setFlipping(true);
        }
    }

    public void stopFlip() {
        setFlipping(false);
    }

    public int getFlipInterval() {
        return flipInterval;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlip();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlip();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startFlip();
        } else {
            stopFlip();
        }
    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Above API 19 the frame's own setting is used; otherwise the inner pager gets it through
        // ViewCompat.
        if (Build.VERSION.SDK_INT > 19) {
            super.setNestedScrollingEnabled(enabled);
        } else {
            ViewCompat.setNestedScrollingEnabled(bannerPager, enabled);
        }
    }

    public void setFlipInterval(int time) {
        flipInterval = time;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter != null) {
            bannerPager.setAdapter(this.adapter);
        }
    }

    public List<Recommend.Ad> wrapAdList(List<Recommend.Ad> adEntityList) {
        // A null or empty list is returned unchanged and pageCount is left as it was.
        if (CollectionUtils.isEmpty(adEntityList)) {
            return adEntityList;
        }
        List<Recommend.Ad> newAdList = new ArrayList<>();
        newAdList.addAll(adEntityList);
        pageCount = adEntityList.size();
        // For more than one item the copy gains the last item at the front and the first at the
        // back: A, B, C becomes C, A, B, C, A with pageCount 3. A single item is returned
        // unpadded.
        if (pageCount > 1) {
            newAdList.add(0, adEntityList.get(pageCount - 1));
            newAdList.add(adEntityList.get(0));
            if (indicatorEnabled) {
                updateIndicators();
            }
        }
        return newAdList;
    }

    public void showFirstPage() {
        // Position 1 is the first real item in the padded list.
        if (pageCount > 1) {
            bannerPager.setCurrentItem(1);
        }
    }

    public int getScrollTime() {
        return scrollTime;
    }

    public void setScrollTime(int scrollTime) {
        this.scrollTime = scrollTime;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public BannerViewPager getBannerViewPager() {
        return bannerPager;
    }
}
