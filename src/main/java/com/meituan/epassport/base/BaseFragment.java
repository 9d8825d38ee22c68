/*
 * Base fragment that owns an indeterminate progress dialog, shows toasts and error messages, and
 * builds the unbind-phone and account-locked dialogs. The progress dialog is created in
 * onViewCreated and dismissed in onDestroyView, so showProgress and setLoading work only between
 * those two callbacks. Both dialog builders read the channel from SessionManager's session, which
 * SessionManager.init must have set first. A non-empty channel adds a call button that dials it;
 * otherwise a single acknowledge button is shown. Subclasses can override onResultReceived and
 * getRequestObservable, whose defaults do nothing and return null.
 */
package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.meituan.epassport.base.dialog.SimpleDialogFragment;
import com.meituan.epassport.base.error.DialogShowException;
import com.meituan.epassport.base.error.ErrorHandler;
import com.meituan.epassport.base.utils.NavigationUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.UserConverter;

public class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProgressDialog();
    }

    /**
     * Does nothing once the activity is gone or finishing; otherwise it shows or dismisses only
     * when the dialog's state differs, so repeated calls with the same flag are harmless. It is
     * synchronized on the fragment, so two calls cannot interleave the check and the action.
     */
    public synchronized void showProgress(boolean show) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (show && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!show && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setLoading(boolean show) {
        showProgress(show);
    }

    public void showUnbindPhoneDialog() {
        // The channel string is what callPhone dials; an empty or null channel switches to the
        // single-button variant with a different message, and both variants use the tag
        // noPhoneBindDialog.
        final String channel = SessionManager.INSTANCE.getSession().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            new SimpleDialogFragment.Builder()
                    .setTitle(ResourceUtils.getString(R.string.epassport_unbind_phone))
                    .setMessage(ResourceUtils.getString(R.string.epassport_find_pwd_hotline))
                    .setNegativeText(ResourceUtils.getString(R.string.epassport_dialog_cancel))
                    .setPositiveText(ResourceUtils.getString(R.string.epassport_call))
                    .setButtonListener(new SimpleDialogFragment.ButtonListener() {
                        @Override
                        public void onNegativeClick(View view, DialogFragment dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(View view, DialogFragment dialog) {
                            NavigationUtils.callPhone(view.getContext(), channel);
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getFragmentManager(), "noPhoneBindDialog");
        } else {
            new SimpleDialogFragment.Builder()
                    .setTitle(ResourceUtils.getString(R.string.epassport_unbind_phone))
                    .setMessage(ResourceUtils.getString(R.string.epassport_unbind_phone_can_not_find_pwd))
                    .setPositiveText(ResourceUtils.getString(R.string.epassport_i_know))
                    .setButtonListener(new SimpleDialogFragment.ButtonListener() {
                        @Override
                        public void onNegativeClick(View view, DialogFragment dialog) {
                        }

                        @Override
                        public void onPositiveClick(View view, DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getFragmentManager(), "noPhoneBindDialog");
        }
    }

    public void showLockedDialog(String message, int lockedTipResId) {
        // lockedTipResId must name a format string with one placeholder, which is filled with the
        // channel; the message argument is used only when the channel is empty, as the body of the
        // one-button dialog.
        final String channel = SessionManager.INSTANCE.getSession().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            new SimpleDialogFragment.Builder()
                    .setTitle(getString(R.string.epassport_account_has_locked))
                    .setMessage(String.format(getString(lockedTipResId), channel))
                    .setNegativeText(ResourceUtils.getString(R.string.epassport_dialog_cancel))
                    .setPositiveText(ResourceUtils.getString(R.string.epassport_call))
                    .setButtonListener(new SimpleDialogFragment.ButtonListener() {
                        @Override
                        public void onNegativeClick(View view, DialogFragment dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(View view, DialogFragment dialog) {
                            NavigationUtils.callPhone(view.getContext(), channel);
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getFragmentManager(), "lockedDialog");
        } else {
            new SimpleDialogFragment.Builder()
                    .setTitle(getString(R.string.epassport_account_has_locked))
                    .setMessage(message)
                    .setPositiveText(ResourceUtils.getString(R.string.epassport_i_know))
                    .setButtonListener(new SimpleDialogFragment.ButtonListener() {
                        @Override
                        public void onNegativeClick(View view, DialogFragment dialog) {
                        }

                        @Override
                        public void onPositiveClick(View view, DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getFragmentManager(), "lockedDialog");
        }
    }

    /**
     * Runs on each onViewCreated, so a recreated view gets a fresh dialog bound to the current
     * context.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setMessage(getString(R.string.epassport_dialog_loading));
    }

    /**
     * Both toast helpers return silently when the fragment is detached and has no context.
     */
    public void showToastRes(@StringRes int messageResId) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(getContext(), getString(messageResId));
    }

    public void showToastMessage(String message) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(getContext(), message);
    }

    /**
     * Empty hook for subclasses; the base class ignores every result.
     */
    public void onResultReceived(int requestCode, int resultCode, String resultData) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from staying on screen after the view it belongs to is
        // destroyed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The default returns null, so callers must check the result or subclasses must override it.
     */
    public rx.Observable<String> getRequestObservable() {
        return null;
    }

    public boolean isNetworkAvailable() {
        // Passes the current context, which is null when the fragment is detached.
        return UserConverter.isNetworkAvailable(getContext());
    }

    public void handleError(Throwable throwable) {
        // ErrorHandler turns the throwable into a DialogShowException; a null result, or one that
        // does not ask for a toast, is dropped silently with nothing shown.
        DialogShowException exception = ErrorHandler.getInstance().parse(throwable);
        if (exception != null && exception.shouldShowToast()) {
            showToastMessage(exception.getErrorMessage());
        }
    }
}
