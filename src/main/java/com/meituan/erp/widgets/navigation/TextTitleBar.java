/*
 * A base bar with one or two lines of title text taken from its own layout. Each line hides when
 * given empty text or an unset id, so a bar with only the first line set shows a single line.
 */
package com.meituan.erp.widgets.navigation;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.meituan.erp.widgets.ResourceIds;

/**
 * 带有标题（一到两行文字）的导航栏
 */
public class TextTitleBar extends BaseTitleBar
{
    protected AppCompatTextView titleText;
    protected AppCompatTextView secondTitleText;

    public TextTitleBar(Context context) {
        super(context);
        init();
    }

    public TextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.ew_nav_text_title_bar, this);
        titleText = (AppCompatTextView) findViewById(ResourceIds.IdRes.ew_nav_title_text);
        secondTitleText = (AppCompatTextView) findViewById(ResourceIds.IdRes.ew_nav_second_title_text);
        attachTitleView();
    }

    /**
     * Null or empty text clears the first line and hides it.
     */
    public void setTitleText(CharSequence titleText) {
        if (TextUtils.isEmpty(titleText)) {
            this.titleText.setText(null);
            this.titleText.setVisibility(GONE);
        } else {
            this.titleText.setText(titleText);
            this.titleText.setVisibility(VISIBLE);
        }
    }

    /**
     * Null, -1 and 0 mean no title: the text is cleared and the line hidden. Other values are
     * resolved as string resources by setText(int).
     */
    public void setTitleText(@StringRes Integer resid) {
        if (resid == null || -1 == resid || resid == 0) {
            this.titleText.setText(null);
            this.titleText.setVisibility(GONE);
        } else {
            this.titleText.setVisibility(VISIBLE);
            this.titleText.setText(resid);
        }
    }

    public void setSecondTitleText(CharSequence titleText) {
        if (TextUtils.isEmpty(titleText)) {
            secondTitleText.setText(null);
            secondTitleText.setVisibility(GONE);
        } else {
            secondTitleText.setText(titleText);
            secondTitleText.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the first-line version, hiding here leaves the old text in place, so
     * getSecondTitleText still returns it.
     */
    public void setSecondTitleText(@StringRes Integer resid) {
        if (resid == null || -1 == resid || resid == 0) {
            secondTitleText.setVisibility(GONE);
        } else {
            secondTitleText.setVisibility(VISIBLE);
            secondTitleText.setText(resid);
        }
    }

    /**
     * Returns the line's current text even while it is hidden, and an empty string after it was
     * cleared.
     */
    public String getTitleText() {
        return this.titleText.getText().toString();
    }

    public String getSecondTitleText() {
        return this.secondTitleText.getText().toString();
    }
}
