package com.meituan.sankuai.cep.component.nativephotokit.utils;

import android.app.Dialog;
import android.util.Log;

/**
 * 弹窗工具
 */
public class DialogUtils {

    /**
     * Dismisses a showing dialog; a dialog whose window is already gone is only logged.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.w("DialogUtils", "dismissSafely", e);
        }
    }
}
