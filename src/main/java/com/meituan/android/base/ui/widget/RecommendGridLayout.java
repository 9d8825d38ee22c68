/*
 * Lays out up to four children as a two-column grid with configurable gaps between rows and
 * columns. onMeasure gives every child the same exact width, half of the available width minus the
 * column gap, and lets each child choose its height. It then sums the row heights, each row as
 * tall as its taller child. onLayout repeats the same row and column stepping, so the positions
 * match the measured height.
 */
package com.meituan.android.base.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.ui.R;

public class RecommendGridLayout extends ViewGroup {

    private static final int MAX_CHILD_COUNT = 4;

    private int rowPadding;

    private int columnPadding;

    public RecommendGridLayout(final Context context) {
        this(context, null);
    }

    public RecommendGridLayout(final Context context, final AttributeSet attrs) {
        // Default style attribute used when the XML leaves the padding values unset.
        this(context, attrs, R.attr.recommendGridLayout);
    }

    public RecommendGridLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final Resources res = getResources();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecommendGridLayout, defStyle, 0);
        final float defaultRowPadding = res.getDimension(R.dimen.default_row_padding);
        final float defaultColumnPadding = res.getDimension(R.dimen.default_column_padding);
        // Falls back to the dimension resources, then truncates to whole pixels.
        rowPadding = (int) a.getDimension(R.styleable.RecommendGridLayout_rowPadding, defaultRowPadding);
        columnPadding =
                (int) a.getDimension(R.styleable.RecommendGridLayout_columnPadding, defaultColumnPadding);
        a.recycle();
    }

    @Override
    public void addView(final View child) {
        // Only this one-argument overload is capped; measure and layout separately ignore any
        // children past four.
        if (getChildCount() < MAX_CHILD_COUNT) {
            super.addView(child);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int parentWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int parentWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        if (parentWidthMode == View.MeasureSpec.UNSPECIFIED) {
            // Halving an unbounded width is impossible, so the view collapses to zero size.
            setMeasuredDimension(0, 0);
            return;
        }

        int count = Math.min(getChildCount(), MAX_CHILD_COUNT);
        // Width 700 with a column gap of 20 gives each child 340.
        int childAvaiWidth = (parentWidthSize - columnPadding) / 2;

        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(childAvaiWidth, View.MeasureSpec.EXACTLY);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int parentMeasuredHeight = 0;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);

            // Even indices start a row and add their height plus the row gap, except before the
            // first row; odd indices add only the amount by which they exceed their partner.
            // Heights 100, 120, 80 and 90 with rowPadding 10 give 100, 120, 210 and 220.
            int column = i % 2;
            if (column == 0) {
                rowHeight = child.getMeasuredHeight();
                parentMeasuredHeight += rowHeight;
                if (i > 0) {
                    parentMeasuredHeight += rowPadding;
                }
            } else if (child.getMeasuredHeight() > rowHeight) {
                parentMeasuredHeight += child.getMeasuredHeight() - rowHeight;
            }
        }

        setMeasuredDimension(parentWidthSize, parentMeasuredHeight);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int count = Math.min(getChildCount(), MAX_CHILD_COUNT);
        int currentTop = 0;
        int left = 0;
        int rowHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(left, currentTop, left + child.getMeasuredWidth(),
                    currentTop + child.getMeasuredHeight());

            if (i % 2 == 0) {
                rowHeight = child.getMeasuredHeight();
                // The second column starts right after the first child's width plus the column
                // gap.
                left += child.getMeasuredWidth() + columnPadding;
            } else {
                // Moving to the next row uses the taller child of the pair, which keeps the layout
                // consistent with the measured height.
                currentTop += Math.max(rowHeight, child.getMeasuredHeight()) + rowPadding;
                left = 0;
            }
        }
    }

}
