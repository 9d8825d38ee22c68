package com.meituan.erp.widgets.actionsheet;

import android.app.Dialog;

/**
 * Item click listener for ActionSheet.
 */

public interface OnItemClickListener {
    /**
     * object is the tapped entry: an ActionSheetItem from the grid sheet, or any list element from
     * the list sheet.
     */
    void onItemClick(Dialog dialog, int position, Object object);
}
