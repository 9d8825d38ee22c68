/*
 * Builds a grid-style action sheet from a list of ActionSheetItem values; the setters only store
 * items and listener, which are handed to a new sheet when createActionSheet runs.
 */
package com.meituan.erp.widgets.actionsheet.builder;

import android.content.Context;

import com.meituan.erp.widgets.actionsheet.ActionSheetItem;
import com.meituan.erp.widgets.actionsheet.BaseActionSheet;
import com.meituan.erp.widgets.actionsheet.GridActionSheet;

import java.util.List;

public class ItemActionSheetBuilder extends BaseActionSheetBuilder<ItemActionSheetBuilder> {

    protected List<? extends ActionSheetItem> items;

    protected ItemActionSheetBuilder(Context context) {
        super(context);
    }

    public List<? extends ActionSheetItem> getItems() {
        return items;
    }

    public ItemActionSheetBuilder setItems(List<? extends ActionSheetItem> items) {
        this.items = items;
        return this;
    }

    /**
     * Each call makes a fresh sheet from the current fields, so later setter calls affect only
     * sheets created afterwards.
     */
    @Override
    public BaseActionSheet createActionSheet() {
        GridActionSheet gridSheet = new GridActionSheet(getContext());
        gridSheet.setItems(items);
        gridSheet.setListener(getListener());
        return gridSheet;
    }
}
