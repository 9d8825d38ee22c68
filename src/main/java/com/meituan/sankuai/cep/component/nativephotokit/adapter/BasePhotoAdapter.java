/*
 * Base list adapter that holds a context, an optional item list and an inflater, and leaves
 * building each row to subclasses through createView, to which getView simply forwards the
 * position.
 */
package com.meituan.sankuai.cep.component.nativephotokit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meituan.sankuai.cep.component.nativephotokit.utils.BitmapUtil;

import java.util.List;

public abstract class BasePhotoAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    protected LayoutInflater inflater;

    public BasePhotoAdapter(Context c) {
        this(c, null);
    }

    public BasePhotoAdapter(Context c, List<T> items) {
        this.context = c;
        this.items = items;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // Reports zero whenever BitmapUtil.isListEmpty says the list has nothing, and the list
        // size otherwise.
        return BitmapUtil.isListEmpty(items) ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the count yield null instead of an out-of-range lookup.
        if (position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call returns whatever createView builds.
        return createView(position);
    }

    public abstract View createView(int position);

    protected void setItems(List<T> items) {
        this.items = items;
    }
}
