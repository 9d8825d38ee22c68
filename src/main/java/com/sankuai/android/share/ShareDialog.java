package com.sankuai.android.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.WeakHashMap;

/**
 * Dialog of the share screens, and the loading indicator shown while a share link is prepared.
 */
public class ShareDialog extends Dialog {

    private static final WeakHashMap<Context, ProgressDialog> loadings = new WeakHashMap<>();

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * Only an Activity that is not finishing can show the indicator; one indicator per context.
     */
    public static void showLoading(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || loadings.containsKey(context)) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        loadings.put(context, dialog);
    }

    public static void dismissLoading(Context context) {
        ProgressDialog dialog = loadings.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
