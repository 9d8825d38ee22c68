/*
 * List adapter base that tracks a selection alongside the data, keyed by the elements themselves
 * rather than by position. The position-based helpers resolve the row through getItem and delegate
 * to the element-based methods. Every change to the selection calls notifyDataSetChanged so that
 * rows redraw.
 */
package com.sankuai.android.favorite.rx.adapter;

import android.content.Context;

import com.sankuai.android.favorite.rx.util.Selectable;
import com.sankuai.android.spawn.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectableAdapter<T> extends BaseListAdapter<T>
        implements Selectable<T> {

    /**
     * Elements are matched with equals. Nothing here removes entries when the data list changes.
     * addSelection does not check for duplicates, so an element added twice needs two removals.
     */
    List<T> selectedItems = new ArrayList<T>();

    public BaseSelectableAdapter(Context context) {
        super(context);
    }

    public BaseSelectableAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public boolean hasSelection() {
        return !selectedItems.isEmpty();
    }

    @Override
    public void addSelection(T element) {
        selectedItems.add(element);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(T element) {
        return selectedItems.contains(element);
    }

    @Override
    public void removeSelection(T element) {
        selectedItems.remove(element);
        notifyDataSetChanged();
    }

    @Override
    public List<T> getSelectedItems() {
        // Returns the live list, not a copy. Changes made through it skip notifyDataSetChanged.
        return selectedItems;
    }

    @Override
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Checks the current state first, so toggling never adds a duplicate entry.
     */
    public void toggleSelection(int position) {
        if (isItemSelected(position)) {
            deselectItem(position);
        } else {
            selectItem(position);
        }
    }

    public boolean isItemSelected(int position) {
        return isSelected(getItem(position));
    }

    public void selectItem(int position) {
        addSelection(getItem(position));
    }

    public void deselectItem(int position) {
        removeSelection(getItem(position));
    }

    public int getSelectedCount() {
        return getSelectedItems().size();
    }
}
