/*
 * Plugs a RecyclerView into the PullToRefreshBase view. The a(Context, AttributeSet) override
 * builds the RecyclerView, and the two boolean overrides test the first and last child views
 * against the list's edges.
 */
package com.sankuai.android.spawn.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, PullToRefreshBase.a mode) {
        super(context, mode);
    }

    /**
     * Stores the new RecyclerView in the field that a() and b() read, so those checks depend on
     * this having run first.
     */
    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context, attrs);
        return recyclerView;
    }

    private RecyclerView recyclerView;

    @Override
    protected boolean a() {
        int count = recyclerView.getChildCount();
        if (count > 0) {
            boolean topFlag = recyclerView.f(recyclerView.getChildAt(0)) == 0;
            if (topFlag) {
                topFlag = !(recyclerView.getChildAt(0).getTop() != 0);
            }
            return topFlag;
        }
        return true;
    }

    @Override
    protected boolean b() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || recyclerView.getChildCount() == 0) {
            return true;
        }
        int lastAdapterPosition = adapter.getItemCount() - 1;
        if (recyclerView.f(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) >= lastAdapterPosition) {
            int bottom = recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom();
            int bottom1 = recyclerView.getBottom();
            boolean flag = bottom <= bottom1;
            return flag;
        }

        return false;
    }

    @Override
    protected View a(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }


}
