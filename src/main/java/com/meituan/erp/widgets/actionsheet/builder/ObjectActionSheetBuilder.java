/*
 * Counterpart of the item builder for a list-style sheet built from arbitrary objects; setters
 * store state and createActionSheet copies items and listener into a new ListActionSheet.
 */
package com.meituan.erp.widgets.actionsheet.builder;

import android.content.Context;

import com.meituan.erp.widgets.actionsheet.BaseActionSheet;
import com.meituan.erp.widgets.actionsheet.ListActionSheet;

import java.util.List;

public class ObjectActionSheetBuilder
        extends BaseActionSheetBuilder<ObjectActionSheetBuilder> {

    /**
     * Null until setItems runs; passed to the sheet as is.
     */
    protected List<Object> items;

    protected ObjectActionSheetBuilder(Context context) {
        super(context);
    }

    public List<Object> getItems() {
        return items;
    }

    public ObjectActionSheetBuilder setItems(
            List<Object> items) {
        this.items = items;
        return this;
    }

    @Override
    public BaseActionSheet createActionSheet() {
        ListActionSheet listSheet = new ListActionSheet(getContext());
        listSheet.setItems(items);
        listSheet.setListener(getListener());
        return listSheet;
    }
}
