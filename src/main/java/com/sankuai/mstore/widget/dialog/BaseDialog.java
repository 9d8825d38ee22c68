/*
 * Dialog base class shared by the concrete dialogs. The one-argument constructor applies
 * R.style.BaseDialogTheme, and the two-argument constructor accepts any theme.
 */
package com.sankuai.mstore.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.sankuai.mstore.widget.R;

// 具体dialog共用
public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
