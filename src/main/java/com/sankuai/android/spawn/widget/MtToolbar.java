/*
 * Extends the support Toolbar so the navigation icon and the title can get configured horizontal
 * padding. When merging is enabled, the icon is drawn inside the title TextView instead, and taps
 * on the title fire the navigation listener. The padding values and the merge flag come from
 * styled attributes read in each constructor. Toolbar's private button and title views are reached
 * through reflective Field handles that are cached statically and shared by all instances.
 * onMeasure applies the padding on the first pass after a change and then measures again;
 * setTitle, setNavigationIcon and addView clear the done flag so the next pass reapplies it.
 */
package com.sankuai.android.spawn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sankuai.android.spawn.R;

import java.lang.reflect.Field;

/**
 * 使得Toolbar内部的文字能被监听到
 */
@SuppressWarnings("unused")
public class MtToolbar extends Toolbar {
    /**
     * Looked up lazily on first use and shared across instances; a handle stays null if the lookup
     * fails, and the getters then return null.
     */
    static Field titleViewField;
    static Field tempMarginsField;
    static Field navButtonField;

    /**
     * Kept so configureTitle can attach the navigation listener to the title even when the
     * listener was set before the title view existed.
     */
    private OnClickListener navClickListener;
    /**
     * True once padding has been applied for the current title and icon state; requestRemeasure
     * clears it so the next onMeasure applies padding again.
     */
    private boolean measureDone;
    /**
     * Pixel sizes; -1 means the attribute was absent, and onMeasure changes padding only when both
     * values are zero or more.
     */
    private int navPaddingLeft;
    private int navPaddingRight;
    /**
     * When true, the navigation icon is moved into the title as a left compound drawable, and the
     * title takes the navigation listener.
     */
    private boolean navUseTitle;
    /**
     * Set once configureTitle has changed the title's layout and listener, so that work is not
     * repeated.
     */
    private boolean titleConfigured;

    public MtToolbar(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public MtToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public MtToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * The one-argument constructor passes null attrs, so only style defaults and the fallback
     * values (-1, -1, false) apply.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MtToolbar, defStyleAttr, 0);

        this.navPaddingLeft = array.getDimensionPixelSize(R.styleable.MtToolbar_navPaddingLeft, -1);
        this.navPaddingRight = array.getDimensionPixelSize(R.styleable.MtToolbar_navPaddingRight, -1);
        this.navUseTitle = array.getBoolean(R.styleable.MtToolbar_navUseTitle, false);

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures first so the children have measured widths; a width of 0 is treated as the view
        // being absent.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!this.measureDone && this.navPaddingLeft >= 0 && this.navPaddingRight >= 0) {
            TextView titleView = getTitleView();
            ImageButton navButton = getNavButton();
            boolean titleFlag = titleView != null && titleView.getMeasuredWidth() > 0;
            boolean navFlag = navButton != null && navButton.getMeasuredWidth() > 0;
            // Example: with navUseTitle set and paddings 16 and 8, the button is hidden and the
            // title gets left padding 16 and right padding 8 with the icon drawn at its left edge,
            // so one view holds both.
            if (titleFlag && navFlag) { // 两个都在
                // 删除navButton
                if (this.navUseTitle) {
                    // 通过padding设置icon靠左
                    navButton.setVisibility(View.GONE);
                    // 两个组合, 合并内容
                    titleView.setPadding(this.navPaddingLeft, 0, this.navPaddingRight, 0);
                    // Uses the button's drawable at its intrinsic size; the click listener reaches
                    // the title through configureTitle or setNavigationOnClickListener.
                    titleView.setCompoundDrawablesWithIntrinsicBounds(navButton.getDrawable(), null, null, null);
                } else {
                    // 通过padding设置navButton靠左
                    navButton.setPadding(this.navPaddingLeft, 0, 0, 0);
                    titleView.setPadding(0, 0, this.navPaddingRight, 0);
                }
            } else if (titleFlag) { // 只有title
                // 设置padding为全局变量
                titleView.setPadding(this.navPaddingLeft, 0, this.navPaddingRight, 0);
            } else if (navFlag) { // 只有navButton
                // 设置padding为全局变量
                navButton.setPadding(this.navPaddingLeft, 0, this.navPaddingRight, 0);
            }
            // The new padding changes the child sizes, so the toolbar measures again; the flag
            // stops later passes from reapplying it until something calls requestRemeasure.
            this.measureDone = true;
            // 重新测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);
        // A new icon can change the button's width, so the padding is decided again on the next
        // measure.
        requestRemeasure();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.requestRemeasure();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs for every child added, so configureTitle is retried on each addition until the
        // title view exists.
        super.addView(child, index, params);
        if (this.navUseTitle) {
            this.configureTitle();
        }
        this.requestRemeasure();
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        super.setNavigationOnClickListener(listener);
        // Stored for configureTitle; if the title is already configured, the listener is also set
        // on the title directly here.
        this.navClickListener = listener;
        if (this.navUseTitle && this.titleConfigured) {
            TextView titleView = getTitleView();
            if (titleView != null) {
                titleView.setOnClickListener(listener);
            }
        }
    }

    private void requestRemeasure() {
        this.measureDone = false;
    }

    /**
     * Resolves mNavButtonView once and caches it. Returns null if the field is missing or
     * unreadable, or if the button has not been created yet.
     */
    private ImageButton getNavButton() {
        if (navButtonField == null) {
            try {
                navButtonField = Toolbar.class.getDeclaredField("mNavButtonView");
                navButtonField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (navButtonField != null) {
            try {
                return (ImageButton) navButtonField.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Resolves mTitleTextView the same way as getNavButton and returns null on the same failures.
     */
    private TextView getTitleView() {
        if (titleViewField == null) {
            try {
                titleViewField = Toolbar.class.getDeclaredField("mTitleTextView");
                titleViewField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (titleViewField != null) {
            try {
                return (TextView) titleViewField.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void configureTitle() {
        // Layout, gravity and listener are applied once; a listener set later is passed to the
        // title by setNavigationOnClickListener.
        if (this.titleConfigured) {
            return;
        }
        // If the title view does not exist yet, titleConfigured stays false, so a later addView
        // tries again.
        TextView titleView = getTitleView();
        if (titleView != null) {
            // Relies on the title already having layout params, which is the case once it has been
            // added to the toolbar.
            ViewGroup.LayoutParams lp = titleView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // 调整高度使得点击范围充满一整行
            titleView.setLayoutParams(lp);
            // 调整gravity使得文字可以垂直居中
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            // 添加监听
            titleView.setOnClickListener(this.navClickListener);
            this.titleConfigured = true;
        }
    }

    // 将Toolbar内部int数组的前两个值清零
    private void resetTempMargins() {
        if (tempMarginsField == null) {
            try {
                tempMarginsField = Toolbar.class.getDeclaredField("mTempMargins");
                tempMarginsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (tempMarginsField != null) {
            try {
                int[] tempMargins = (int[]) tempMarginsField.get(this);
                tempMargins[0] = 0;
                tempMargins[1] = 0;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
