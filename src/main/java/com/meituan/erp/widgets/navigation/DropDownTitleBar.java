/*
 * Extends the base bar with a title of text plus an arrow icon. Tapping the title container
 * toggles an open flag, rotates the arrow, and reports the new state through onTitleClick. The
 * subclass inflates its own layout after the base init, then calls attachTitleView so any view
 * with id ew_nav_title is moved into the container.
 */
package com.meituan.erp.widgets.navigation;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.meituan.erp.widgets.ResourceIds;

/**
 * 下拉导航栏
 */
public class DropDownTitleBar extends BaseTitleBar {
    protected AppCompatTextView titleText;
    protected AppCompatImageView titleIcon;
    protected boolean open = false;

    public DropDownTitleBar(Context context) {
        super(context);
        init();
    }

    public DropDownTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.ew_nav_drop_down_title_bar, this);
        titleText = (AppCompatTextView) findViewById(ResourceIds.IdRes.ew_nav_title_text);
        titleIcon = (AppCompatImageView) findViewById(ResourceIds.IdRes.ew_nav_title_icon);

        // Replaces the base listener on the container, so base onClick no longer handles title
        // taps here; the four side slots still go through it.
        flTitleCon.setOnClickListener(this::onTitleClicked);
        attachTitleView();
    }

    private void onTitleClicked(View view) {
        // The flag flips before the callback so the listener sees the new state, e.g. a closed bar
        // tapped once calls onTitleClick(title, true).
        setOpen(!getOpen());
        if (onTitleBarActionListener != null) {
            onTitleBarActionListener.onTitleClick(title, getOpen());
        }
    }

    /**
     * Empty text hides both the text and the arrow; non-empty text shows both.
     */
    public void setTitleText(String text) {
        if (TextUtils.isEmpty(text)) {
            titleText.setText(null);
            titleText.setVisibility(GONE);
            titleIcon.setVisibility(GONE);
        } else {
            titleText.setText(text);
            titleText.setVisibility(VISIBLE);
            titleIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Opening rotates the arrow from 0 to 180 degrees and closing from 180 back to 0. This runs
     * even when the flag is unchanged.
     */
    public void setOpen(boolean open) {
        this.open = open;
        //应用箭头图标的动画
        if (open) {
            animateArrow(0, 180);
        } else {
            animateArrow(180, 0);
        }
    }

    public boolean getOpen() {
        return open;
    }

    private void animateArrow(int startDegree, int endDegree) {
        RotateAnimation animation = new RotateAnimation(startDegree, endDegree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        // Fill after keeps the arrow at its end angle once the 200 ms animation ends, instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        titleIcon.startAnimation(animation);
    }

    /**
     * After an empty setTitleText this returns an empty string, because setText(null) leaves empty
     * text.
     */
    public String getTitleText() {
        return titleText.getText().toString();
    }
}
