/*
 * Adds runtime-permission handling on top of the toolbar base activity. requestPermission stores
 * one PermissionCallback and either answers it right away, on devices below M or when everything
 * is already granted, or shows an optional rationale dialog and asks the system, with
 * onRequestPermissionsResult answering later. On each path the callback is cleared after it fires,
 * and a second requestPermission replaces a callback still waiting. Grant checks go through
 * getPermissionStatus, which also consults app ops.
 */
package com.meituan.sankuai.ImagePicker.views;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.meituan.sankuai.cep.component.nativephotokit.R;

public abstract class PermissionCheckActivity extends ImageToolbarActivity {

    /**
     * Results with any other request code are passed on to super untouched.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    protected void requestPermission(@NonNull String rationale, PermissionCallback callback, String... permissions) {
        // A null or empty permission list returns at once and the callback is never called.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        permissionCallback = callback;
        // Below M, or with everything granted, the callback runs synchronously inside this call,
        // so a caller in onCreate gets it before onCreate returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.hasAllPermissions(permissions)) {
            this.showRationaleThenRequest(rationale, REQUEST_PERMISSION_CODE, permissions);
        } else {
            if (permissionCallback != null) {
                // A permission granted by checkSelfPermission can still fail here if its app op is
                // not allowed, which leads to onPermissionDenied.
                if (hasPermissions(permissions)) {
                    permissionCallback.onPermissionGranted();
                } else {
                    permissionCallback.onPermissionDenied();
                }
                permissionCallback = null;
            }
        }
    }

    private boolean hasAllPermissions(String[] permissions) {
        for (String per : permissions) {
            if (ActivityCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The dialog appears only when the system asks for a rationale; cancelling it reports a
     * denial, and its one button goes on to the system request.
     */
    private void showRationaleThenRequest(String rationale, final int requestCode, final String[] permissions) {
        if (this.shouldShowRationale(permissions)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(rationale)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (permissionCallback != null) {
                                permissionCallback.onPermissionDenied();
                                permissionCallback = null;
                            }
                        }
                    })
                    .setPositiveButton(R.string.np_dialog_negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PermissionCheckActivity.this, permissions, requestCode);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(PermissionCheckActivity.this, permissions, requestCode);
        }
    }

    /**
     * True as soon as one permission wants a rationale; the system returns false for a permission
     * never asked before, so a first request goes straight to the system prompt.
     */
    private boolean shouldShowRationale(String[] permissions) {
        boolean shouldShowRequestPermissionRationale = false;
        for (String per : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                shouldShowRequestPermissionRationale = true;
                break;
            }
        }
        return shouldShowRequestPermissionRationale;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Even when every result is granted, hasPermissions re-checks the app ops before
            // reporting a grant.
            if (isAllGranted(grantResults)) {// 授权成功
                if (permissionCallback != null) {
                    if (hasPermissions(permissions)) {
                        permissionCallback.onPermissionGranted();
                    } else {
                        permissionCallback.onPermissionDenied();
                    }
                    permissionCallback = null;
                }
            } else {// 授权失败
                // Any denied entry shows a toast and reports a denial.
                Toast.makeText(PermissionCheckActivity.this, "暂无权限执行相关操作！", Toast.LENGTH_SHORT).show();
                if (permissionCallback != null) {
                    permissionCallback.onPermissionDenied();
                    permissionCallback = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A null or empty result array counts as not granted, which is what an interrupted request
     * delivers.
     */
    public boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The && stops calling getPermissionStatus after the first failure, and an empty list yields
     * true.
     */
    protected boolean hasPermissions(@NonNull String... permissions) {
        boolean hasPermission = true;
        for (String permission : permissions) {
            hasPermission = hasPermission && getPermissionStatus(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * Returns one of three values: PERMISSION_DENIED if the process lacks the permission,
     * PERMISSION_GRANTED if it has no matching app op, and PERMISSION_DENIED_APP_OP if noteProxyOp
     * for this package is not MODE_ALLOWED.
     */
    protected int getPermissionStatus(@NonNull String permission) {
        int granted = checkPermission(permission, Process.myPid(), Process.myUid());
        if (granted == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (AppOpsManagerCompat.noteProxyOp(this, op, getPackageName()) != AppOpsManagerCompat.MODE_ALLOWED) {
            return PermissionChecker.PERMISSION_DENIED_APP_OP;
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
