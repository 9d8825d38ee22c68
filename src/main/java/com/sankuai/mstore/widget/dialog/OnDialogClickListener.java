package com.sankuai.mstore.widget.dialog;

import android.app.Dialog;

/**
 * Gets the dialog whose button was pressed, so the listener decides whether it closes.
 */
public interface OnDialogClickListener {

    /**
     * 回调监听
     *
     * @param dialog {@link Dialog}
     */
    void onDialogClick(Dialog dialog);

}
