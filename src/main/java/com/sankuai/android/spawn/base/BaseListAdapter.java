/*
 * Base list adapter that keeps its own copy of the item list and treats a null list as empty for
 * count and item lookup. setItems, addItems and clearItems each end in notifyDataSetChanged. Both
 * constructors fetch Picasso from the context's RoboGuice injector and inject members into the
 * adapter. A page index is also kept, which only moves forward until it is reset.
 */
package com.sankuai.android.spawn.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sankuai.android.spawn.utils.CollectionUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Null until a non-null list is supplied. When not null it is a copy the adapter owns, never
     * the caller's list.
     */
    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;
    protected Picasso picasso;
    /**
     * Starts at 0; advancePageIndex only raises it and resetPageIndex returns it to 0.
     */
    protected int pageIndex;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    /**
     * A null list leaves items null, so getCount returns 0. Injection runs last, after context,
     * Picasso and inflater are set.
     */
    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.picasso = RoboGuice.getInjector(context).getInstance(Picasso.class);
        if (items != null) {
            this.items = new ArrayList<T>(items);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RoboGuice.getInjector(context).injectMembers(this);
    }

    /**
     * TextUtils.isEmpty covers both null and "", and either one sets GONE; any other text makes
     * the view VISIBLE again, so the same row view can be reused.
     */
    public static void setTextOrHide(View parentView, int textViewId, String text) {
        TextView textView = (TextView) parentView.findViewById(textViewId);
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns the internal list, not a copy, so changes made through it skip notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter; null clears
     * it.
     */
    public void setItems(List<T> items) {
        if (items == null) {
            this.items = null;
        } else {
            this.items = new ArrayList<T>(items);
        }

        notifyDataSetChanged();
    }

    /**
     * When the current list is empty by CollectionUtils.isEmpty, this works like setItems and
     * copies the argument; otherwise it appends to the list already held.
     */
    public void addItems(List<T> items) {
        if (CollectionUtils.isEmpty(this.items)) {
            setItems(items);
        } else {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Leaves an empty list rather than null; when the list is already null nothing is notified.
     */
    public void clearItems() {
        if (items == null) return;
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Null only when there is no list; an out-of-range position on a list throws as List.get
        // does.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    protected String getFormattedString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    protected int getColor(int id) {
        return context.getResources().getColor(id);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Only raises the index: with pageIndex 2, advancePageIndex(1) keeps 2 and advancePageIndex(3)
     * sets 3.
     */
    public void advancePageIndex(int index) {
        if (pageIndex < index) {
            pageIndex = index;
        }
    }

    public void resetPageIndex() {
        pageIndex = 0;
    }
}
