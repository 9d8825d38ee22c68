/*
 * Checks for an app upgrade through UpgradeManager and drives the UI that follows. When an update
 * exists and neither the server nor the caller forces it, the result is first filtered by a stored
 * reminder count and interval. The update is then offered in a dialog whose confirm button starts
 * the download. Download callbacks create, update and hide the single progress dialog kept in
 * downloadProgressDialog, and they install the package when the download completes. When there is
 * no update, a latest-version notice appears only for forced checks, and finishCheck is then
 * called. Check errors are logged and passed to the optional listener.
 */
package com.sankuai.erp.mstore.business.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.content.DialogInterface;
import android.text.TextUtils;

import android.support.v4.app.FragmentActivity;

import com.meituan.android.upgrade.UpgradeCheckListener;
import com.meituan.android.upgrade.UpgradeListener;
import com.meituan.android.upgrade.UpgradeDownloadListener;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.erp.widgets.toast.ToastUtils;
import com.sankuai.erp.mstore.business.R;
import com.sankuai.erp.mstore.business.utils.PreferenceUtils;
import com.sankuai.mstore.widget.dialog.TextDialog;
import com.sankuai.mstore.widget.dialog.MessageDialog;
import com.sankuai.mstore.widget.dialog.SafeProgressDialog;
import com.sankuai.mstore.widget.dialog.manager.DialogPriority;
import com.sankuai.mstore.widget.dialog.manager.DialogPriorityManager;
import com.sankuai.ng.common.log.Logger;

/**
 * 版本更新助手
 */
public enum UpdateChecker {
    INSTANCE;

    /**
     * One dialog is shared by every check because the enum has a single instance. The field is
     * null whenever no download progress is being shown.
     */
    private SafeProgressDialog downloadProgressDialog;

    public void checkUpdate(final FragmentActivity activity, final boolean force, final boolean includePre, final UpgradeListener listener) {
        UpgradeManager.getInstance().checkUpdate(force, includePre, new UpgradeCheckListener() {
            @Override
            public void onResult(VersionInfo versionInfo) {
                // The listener receives every result before any filtering, including results that
                // the reminder limits later suppress.
                if (listener != null) {
                    listener.onVersionInfo(versionInfo);
                }
                if (versionInfo.isUpdated) {
                    // 如果是非强制升级，这需要对升级的次数进行判断，判断当前升级是否需要提醒用户
                    if (versionInfo.forceupdate != 1) {
                        if (!force) {
                            if (versionInfo.notifyTimes > 0) {
                                // Counts are keyed by publishId, so each release has its own
                                // reminder budget. For example, with notifyTimes 3 and a stored
                                // count of 3, the result is dropped.
                                String prefName = "NOTIFY_TIMES_" + versionInfo.publishId;
                                int notifyTimes = PreferenceUtils.getInt(prefName, 0);
                                if (notifyTimes >= versionInfo.notifyTimes) {
                                    // 如果已经提醒次数已经达到次数，则不提醒
                                    return;
                                }

                                // 判断当前时间距离上次提醒的时间
                                if (versionInfo.notifyInterval > 0) {
                                    String lastRemindTimePrefName = "NOTIFY_INTERVAL_" + versionInfo.publishId;
                                    // A missing timestamp reads as 0, so the first reminder for a
                                    // release normally passes the interval check.
                                    long lastNotifyTime = PreferenceUtils.getLong(lastRemindTimePrefName, 0);
                                    // notifyInterval is in days. For example, 2 gives 2 * 24 * 60
                                    // * 60 * 1000 = 172800000 ms, and the long literal makes the
                                    // whole product long arithmetic.
                                    long interval = versionInfo.notifyInterval * 24L * 60 * 60 * 1000;
                                    if (System.currentTimeMillis() - lastNotifyTime < interval) {
                                        // 如果当前时间距离上次提醒时间小于提醒的间隔，则不提醒
                                        return;
                                    } else {
                                        PreferenceUtils.putLong(lastRemindTimePrefName, System.currentTimeMillis());
                                    }
                                }

                                // 更新升级提醒次数
                                PreferenceUtils.putInt(prefName, ++notifyTimes);
                            }
                        }
                    }
                    // The counters are already updated at this point, so a result dropped here
                    // because the activity is invalid still counts as one reminder.
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    TextDialog.Builder builder = TextDialog.builder().setMessage(versionInfo.changeLog)
                            .setCancelText("取消")
                            .setConfirmText("立即更新")
                            .setConfirmListener(dialog -> {
                                downloadUpdate(versionInfo, activity, dialog);
                            });
                    TextDialog dlg = builder.build(activity);
                    // For a forced update, cancelling the dialog finishes the activity instead of
                    // only closing the dialog.
                    if (versionInfo.forceupdate == 1) {
                        dlg.setOnCancelListener(dialogInterface -> finishActivity(activity, dialogInterface));
                    } else {
                        builder.setCancelListener(dialog -> dismissDialog(dlg, dialog));
                        builder.setCancelText("暂不更新");
                    }
                    dlg.show();
                } else {
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    if (force) {
                        showNoUpdateDialog(activity, activity.getString(R.string.business_no_upgrade_notice));
                    }
                    // Only the no-update branch calls finishCheck inside this listener.
                    UpgradeManager.getInstance().finishCheck();
                }
            }

            private void downloadUpdate(VersionInfo versionInfo, FragmentActivity activity, Dialog dialog) {
                String separateUrl;
                if (TextUtils.isEmpty(versionInfo.appHttpsUrl)) {
                    separateUrl = versionInfo.appurl;
                }
                UpgradeManager.getInstance().download(versionInfo, false, new UpgradeDownloadListener() {
                    @Override
                    public void onStart(long totalSize) {
                        // Every download callback checks the activity, so no UI is touched after it
                        // becomes invalid; the end callbacks first drop the progress dialog.
                        if (ActivityUtils.isActivityInvalid((activity))) {
                            return;
                        }
                        showDownloadProgress(activity, 0);
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        // percent stays 0 until both values are positive, which avoids dividing by
                        // zero. For example, 512 of 2048 bytes gives 0.25 * 100 = 25.
                        long percent = 0;
                        if (total > 0 && progress > 0) {
                            percent = (int) (((float) (progress) / (float) (total)) * 100);
                        }
                        showDownloadProgress(activity, (int) percent);
                    }

                    @Override
                    public void onComplete(String path, long len) {
                        // The dialog is hidden before the activity check, so it is cleared even
                        // when the activity is gone, and the next download creates a fresh one.
                        hideDownloadProgressDialog();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        UpgradeManager.getInstance().install();
                    }

                    @Override
                    public void onFail(DownloadException e) {
                        // The failure message from the download is shown as a toast only while the
                        // activity is still valid.
                        hideDownloadProgressDialog();
                        if (ActivityUtils.isActivityInvalid(activity)) {
                            return;
                        }
                        ToastUtils.showToast(activity, e.getMessage());
                    }
                });
            }

            private void finishActivity(FragmentActivity activity, DialogInterface dialogInterface) {
                activity.finish();
            }

            private void dismissDialog(TextDialog dlg, Dialog dialog) {
                dlg.dismiss();
            }

            @Override
            public void onError(UpgradeException e) {
                // Errors are only logged and forwarded here: no dialog is shown and finishCheck is
                // not called on this path.
                Logger.e("update", e.getMessage());
                if (listener != null) {
                    listener.onUpgradeError(e);
                }
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
            }

        });

    }

    //显示已经是最新版本提示弹框
    private void showNoUpdateDialog(Activity activity, String message) {
        // The notice is wrapped in a SpannableString for MessageDialog, and its single button uses
        // the confirm string.
        MessageDialog.Builder builder = MessageDialog.newBuilder();
        builder.setMessage(new SpannableString(message));
        builder.setButtonText(activity.getString(R.string.confirm));
        // The dialog is shown through DialogPriorityManager at medium priority rather than
        // directly, and a dismiss call for the same activity follows at once.
        DialogPriorityManager.INSTANCE.show(activity, builder.build(activity), DialogPriority.PriorityLevel.PRIORITY_MEDIUM);
        DialogPriorityManager.INSTANCE.dismiss(activity);
    }

    /**
     * 展示APK下载进度
     *
     * @param progress 下载进度
     */
    private void showDownloadProgress(FragmentActivity activity, int progress) {
        // The dialog is created once per download and reused until that download completes or
        // fails, so during a download it stays bound to the activity that first showed it.
        if (downloadProgressDialog == null) {
            downloadProgressDialog = new SafeProgressDialog(activity);
            downloadProgressDialog.setTitle(R.string.business_apk_download);
            downloadProgressDialog.show();
        }
        // The value is a percentage from 0 to 100, as computed in onProgress or set to 0 in
        // onStart.
        downloadProgressDialog.setProgress(progress);
    }

    /**
     * 隐藏下载进度条
     */
    private void hideDownloadProgressDialog() {
        if (downloadProgressDialog != null) {
            downloadProgressDialog.dismiss();
            // Resetting the field to null lets the next showDownloadProgress call build a new
            // dialog for whichever activity it is given.
            downloadProgressDialog = null;
        }
    }
}
