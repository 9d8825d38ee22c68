/*
 * A ViewPager whose touch handling can be switched off with setScrollable and which clears
 * ViewPager's private first-layout flag by reflection each time it is attached to a window again.
 * Both touch methods decline events when scrolling is off or when no page exists, and any
 * exception they raise is logged and treated as not handled.
 */
package com.sankuai.erp.mstore.home.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sankuai.ng.common.log.Log2;

import java.lang.reflect.Field;

public class BannerViewPager extends ViewPager {

    private boolean scrollable = true;//是否可以滚动
    private boolean attachedOnce = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (scrollable) {
                // Current item 0 with no child views means no page is laid out, so the event is
                // left to the parent instead of reaching ViewPager.
                if (getCurrentItem() == 0 && getChildCount() == 0) {
                    return false;
                } else {
                    return super.onTouchEvent(ev);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Log2.error(e);
            return false;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (scrollable) {
                if (getCurrentItem() == 0 && getChildCount() == 0) {
                    return false;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Log2.error(e);
            return false;
        }
    }

    /**
     * 是否可以滚动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 首次附加时不处理，之后每次重新附加时才重置首次布局标记
        if (!attachedOnce) {
            disableFirstScroll();
        }

        attachedOnce = false;
    }

    /**
     * 通过反射将 ViewPager 的首次布局标记置为 false
     */
    private void disableFirstScroll() {
        try {
            // Clearing the flag makes ViewPager treat later layouts as ordinary ones rather than
            // as a first layout, in which it places the current item without scrolling.
            Field mFirstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
            mFirstLayout.setAccessible(true);
            mFirstLayout.setBoolean(this, false);
        } catch (Exception e) {
            Log2.error("FlipperViewpager", e);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
