/*
 * Wraps one indeterminate progress dialog built from the given context and shows or hides it on
 * request.
 */
package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialogHelper {
    private ProgressDialog progressDialog;


    public LoadingDialogHelper(Context context) {
        initDialog(context);
    }

    private void initDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setMessage(context.getString(R.string.epassport_dialog_loading));
    }

    /**
     * Acts only when the dialog's state differs from the request, so repeated calls are harmless;
     * synchronized on the helper so the check and the action don't interleave between threads.
     */
    public synchronized void setLoadingVisible(boolean show) {
        if (show && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (!show && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
