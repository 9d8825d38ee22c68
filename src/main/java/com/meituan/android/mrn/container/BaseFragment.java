/*
 * Fragment base that adds a loaded flag, which subclasses set and callers read. It also manages
 * one indeterminate, cancelable progress dialog shown on the host activity.
 */
package com.meituan.android.mrn.container;

import android.app.ProgressDialog;

import com.facebook.common.logging.FLog;

public class BaseFragment extends ActionbarFragment {

    protected ProgressDialog progressDialog;

    protected boolean loaded = false;

    public interface ActionCallback {
        void execute();
    }

    public boolean getLoaded() {
        return loaded;
    }

    protected void showProgressDialog(final int resId) {
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(getActivity(), "", getString(resId));

        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The dialog is dismissed only while the fragment is added. An IllegalArgumentException from
     * dismiss, which is thrown when the dialog's window is no longer attached, is logged at debug
     * level and not rethrown.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                FLog.d("progressDialog", e.getMessage());
            }
        }
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
