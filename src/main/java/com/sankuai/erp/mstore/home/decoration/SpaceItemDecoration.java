/*
 * Gives every item the same inset on all four sides: half the horizontal spacing left and right,
 * and half the vertical spacing top and bottom. Neighbouring items therefore end up a full spacing
 * apart, and the outer edges get half.
 */
package com.sankuai.erp.mstore.home.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 为每个Item四边各设置一半间距的ItemDecoration
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 已设置好的spanCount
     */
    private int spanCount;

    /**
     * 横向间距
     */
    private int horizontalSpacing;

    /**
     * 纵向间距
     */
    private int verticalSpacing;

    /**
     * 是否需要边距
     */
    private boolean includeEdge;

    public SpaceItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Integer halving drops odd remainders. A horizontalSpacing of 9 gives 4 per side, which
     * leaves an 8-pixel gap between columns.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //目前是全间距，包括第一个
        outRect.set(horizontalSpacing / 2, verticalSpacing / 2, horizontalSpacing / 2, verticalSpacing / 2);
    }
}
