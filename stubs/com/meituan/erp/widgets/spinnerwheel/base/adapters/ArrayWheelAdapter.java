// Stand-in for the widget library's copy of the open-source android-spinnerwheel (com.meituan.erp.widgets.spinnerwheel),
// which has no files in the tree: the items a wheel shows, as text.
package com.meituan.erp.widgets.spinnerwheel.base.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final Context context;
    private final List<T> items;
    private int itemResource;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Layout of one item; 0 keeps the wheel's own item look.
     */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public CharSequence getItemText(int index) {
        T item = items.get(index);
        return item == null ? "" : item.toString();
    }
}
