/*
 * Base dialog for offering a new app version. Subclasses build the view in bindContent, while this
 * class keeps the version info and config, blocks cancelling, and passes show, dismiss, confirm
 * and cancel events to an optional Listener. show() only goes ahead when the context is an
 * Activity that is not finishing. Per-version counters live in the manager's StorageCenter under
 * keys made from a prefix, the publish type and id, and a manager suffix, with helpers to
 * increment, reset and report them.
 */
package com.meituan.android.upgrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.upgrade.UpgradeConfig;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.upgrade.report.UpgradeReporter;
import com.meituan.android.uptodate.R;
import com.meituan.android.uptodate.model.VersionInfo;

import java.util.Map;

public abstract class UpgradeDialog
extends Dialog {
    /**
     * Kept for the Activity check in canShow and for resolving color resources.
     */
    protected Context context;
    protected VersionInfo versionInfo;
    protected UpgradeConfig upgradeConfig;
    private Listener listener;
    /**
     * Nothing here assigns it, so getContentView returns null until a subclass sets it.
     */
    protected DialogContentView contentView;

    public UpgradeDialog(Context context, VersionInfo versionInfo, UpgradeConfig upgradeConfig) {
        this(context, versionInfo, upgradeConfig, R.style.UpgradeTransparentDialog);
    }

    public UpgradeDialog(Context context, VersionInfo versionInfo, UpgradeConfig upgradeConfig, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.versionInfo = versionInfo;
        this.upgradeConfig = upgradeConfig;
        // Back presses and outside taps do not close the dialog, so closing goes through the
        // subclass's controls.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    public DialogContentView getContentView() {
        return this.contentView;
    }

    public VersionInfo getVersionInfo() {
        return this.versionInfo;
    }

    public abstract void bindContent(VersionInfo info);

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each notify method does nothing when no listener is set; confirm and cancel are left to
     * subclasses to call.
     */
    protected void notifyShow() {
        if (this.listener != null) {
            this.listener.onShow(this);
        }
    }

    protected void notifyDismiss() {
        if (this.listener != null) {
            this.listener.onDismiss(this);
        }
    }

    protected void notifyConfirm() {
        if (this.listener != null) {
            this.listener.onConfirm(this);
        }
    }

    protected void notifyCancel() {
        if (this.listener != null) {
            this.listener.onCancel(this);
        }
    }

    /**
     * A resource id of 0 or below counts as unset and leaves the view's current background as it
     * is.
     */
    protected void setViewBackground(View view, int resId) {
        if (view != null && resId > 0) {
            view.setBackgroundResource(resId);
        }
    }

    protected void setDialogImage(ImageView imageView, int resId) {
        if (imageView != null && resId > 0) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * A size of 0 or below is skipped, so the layout's own text size stays in place.
     */
    protected void setTextSizeIfValid(TextView textView, float textSize) {
        if (textView != null && textSize > 0.0f) {
            textView.setTextSize(textSize);
        }
    }

    protected void setTextColorRes(TextView textView, int colorResId) {
        if (textView != null && colorResId > 0) {
            textView.setTextColor(this.context.getResources().getColor(colorResId));
        }
    }

    // Storage key: prefix + publish type + publish id + manager-provided suffix
    private String buildKey(VersionInfo versionInfo, String prefix) {
        // For example, prefix "p_", type 1 and id 42 give "p_1_42_" followed by the suffix, so
        // each published version keeps its own count.
        return prefix + versionInfo.publishType + "_" + versionInfo.publishId + "_" + UpgradeManager.getInstance().getStorageKeySuffix();
    }

    /**
     * Reads the stored value, with 0 when the key is missing, adds one, writes it back and returns
     * it; a stored 2 becomes 3.
     */
    protected long incrementCount(VersionInfo versionInfo, String prefix) {
        StorageCenter storage = UpgradeManager.getInstance().getStorage();
        long count = storage.getLong(this.buildKey(versionInfo, prefix), 0L) + 1L;
        UpgradeManager.getInstance().getStorage().setLong(this.buildKey(versionInfo, prefix), count);
        return count;
    }

    protected void reportEvent(String event, Long value, Map<String, Object> map) {
        UpgradeReporter.getInstance().report(event, value, map);
    }

    protected void resetCount(VersionInfo versionInfo, String prefix) {
        // A missing or zero count is left alone; only a positive stored value is removed.
        if (!this.hasCount(versionInfo, prefix)) {
            return;
        }
        UpgradeManager.getInstance().getStorage().remove(this.buildKey(versionInfo, prefix));
    }

    private boolean hasCount(VersionInfo versionInfo, String prefix) {
        StorageCenter storage = UpgradeManager.getInstance().getStorage();
        long count = storage.getLong(this.buildKey(versionInfo, prefix), 0L);
        return count > 0L;
    }

    @Override
    public void show() {
        // When the context is not an Activity, or is finishing, it returns quietly and the
        // listener is not told.
        if (!this.canShow()) {
            return;
        }
        super.show();
        // Listener errors are caught and printed, so they do not escape from show once the dialog
        // is visible.
        try {
            this.notifyShow();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // There is no canShow check here, and onDismiss runs on every call without the exception
        // guard that show uses.
        super.dismiss();
        this.notifyDismiss();
    }

    // Only an Activity context that is not finishing can host the dialog
    private boolean canShow() {
        if (this.context instanceof Activity) {
            return !((Activity)this.context).isFinishing();
        }
        return false;
    }

    /**
     * Each callback receives the dialog itself, so one listener can serve several dialogs.
     */
    public static abstract class Listener {
        protected abstract void onShow(UpgradeDialog dialog);

        protected abstract void onDismiss(UpgradeDialog dialog);

        protected abstract void onConfirm(UpgradeDialog dialog);

        protected abstract void onCancel(UpgradeDialog dialog);
    }

}
