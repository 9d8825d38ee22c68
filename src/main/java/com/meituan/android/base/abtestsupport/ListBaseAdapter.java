/*
 * Provides a generic adapter base that holds a context and an optional item list, reports a count
 * of zero for a null list and uses each position as its item id; getView returns null, so
 * subclasses must supply the views.
 */
package com.meituan.android.base.abtestsupport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

class ListBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    ListBaseAdapter(Context context) {
        this(context, null);
    }

    ListBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when its position changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }


}
