/*
 * Adds fixed header views before the item list and footer views after it, each shown as its own
 * view type. Positions run headers, then items, then footers. Header and footer types are offsets
 * from Integer.MIN_VALUE, kept apart from the body types that subclasses return from
 * getBodyViewType. Only body rows are bound; header and footer views are shown as given.
 */
package com.sankuai.android.spawn.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends DataRecyclerAdapter<T> {


    /**
     * Header types count up from MIN_VALUE and footer types from MIN_VALUE+10, so there must be at
     * most ten headers for the two ranges to stay apart.
     */
    private static final int HEADER_BASE = Integer.MIN_VALUE;
    private static final int FOOTER_BASE = HEADER_BASE + 10;
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    public HeaderFooterAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public HeaderFooterAdapter(Context context, List<T> data) {
        super(context, data);
    }

    public abstract RecyclerView.ViewHolder onCreateBodyViewHolder(ViewGroup parent, int viewType);

    protected int getBodyViewType(int position) {
        return 0;
    }

    protected abstract void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With 2 headers, type MIN_VALUE+1 maps to headerViews.get(1) and type MIN_VALUE+10 to
        // footerViews.get(0). Any other type, such as the default body type 0, goes to
        // onCreateBodyViewHolder.
        if (viewType < HEADER_BASE + getHeaderCount()) {
            return new FixedViewHolder(headerViews.get(viewType - HEADER_BASE));
        } else if (viewType < FOOTER_BASE + getFooterCount()) {
            return new FixedViewHolder(footerViews.get(viewType - FOOTER_BASE));
        }
        return onCreateBodyViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 1 header, 3 items and 1 footer: position 0 gives MIN_VALUE, positions 1 to
        // 3 give the body types of items 0 to 2, and position 4 gives 4 + MIN_VALUE+10 - 1 - 3 =
        // MIN_VALUE+10, the first footer.
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return position + HEADER_BASE;
        } else {
            int count = super.getItemCount();
            if (position < headerCount + count) {
                return getBodyViewType(position - headerCount);
            } else {
                return position + FOOTER_BASE - headerCount - count;
            }
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + super.getItemCount();
    }

    @Override
    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void addHeader(View headerView) {
        headerViews.add(headerView);
    }

    public void addFooter(View footerView) {
        footerViews.add(footerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are left unbound.
        int headerCount = getHeaderCount();
        if (position >= headerCount && position < headerCount + super.getItemCount()) {
            onBindBodyViewHolder(holder, position - headerCount);
        }
    }

    private class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }


}
