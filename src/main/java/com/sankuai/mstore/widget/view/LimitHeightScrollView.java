/*
 * Scroll view that caps its own height when a positive max height comes from layout attributes,
 * and otherwise measures normally.
 */
package com.sankuai.mstore.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.sankuai.mstore.widget.R;

public class LimitHeightScrollView extends ScrollView {

    /**
     * Stays 0 with the one-argument constructor, which means no cap.
     */
    private int maxHeight;

    public LimitHeightScrollView(Context context) {
        super(context);
    }


    public LimitHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LimitHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LimitHeightScrollView);

        // Also returns negative layout constants such as MATCH_PARENT; these fail the check below.
        maxHeight = array.getLayoutDimension(R.styleable.LimitHeightScrollView_maxHeight, maxHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with an AT_MOST spec; with a 400px cap, 600px of
        // content measures 400 and scrolls, while 200px measures 200.
        heightMeasureSpec = maxHeight > 0 ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
