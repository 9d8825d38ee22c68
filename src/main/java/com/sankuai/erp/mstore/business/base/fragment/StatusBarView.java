/*
 * Blank view whose height is forced to the system status bar height, used to reserve that space in
 * layouts.
 */
package com.sankuai.erp.mstore.business.base.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.erp.mstore.business.utils.StatusBarUtils;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from normal measurement, but the height ignores the spec, so wrap_content
        // and match_parent both give the status bar height.
        setMeasuredDimension(getMeasuredWidth(), StatusBarUtils.getStatusBarHeight(getContext()));
    }

    /**
     * Draws no content of its own; a background set on the view is still drawn by View.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }
}
