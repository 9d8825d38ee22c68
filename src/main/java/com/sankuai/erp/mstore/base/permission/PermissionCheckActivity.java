/*
 * Base activity that asks for runtime permissions and reports the outcome through a
 * PermissionCallback. requestPermissions stores the callback. On Android M and later, when
 * something is missing, it asks the system under request code 100, and onRequestPermissionsResult
 * then picks onGranted, onDenied or onShowRationale. Otherwise the answer comes at once. Only one
 * callback is held, so a second request before the first result replaces it.
 */
package com.sankuai.erp.mstore.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;

public abstract class PermissionCheckActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Request code used by openAppSettings; its result arrives through onActivityResult at
     * handleActivityResult.
     */
    protected static final int REQUEST_SETTINGS_CODE = 101;

    /**
     * Storage, phone state and location permissions, available to subclasses as one fixed set.
     */
    protected static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,//读取文件
            Manifest.permission.WRITE_EXTERNAL_STORAGE,// 创建文件
            Manifest.permission.READ_PHONE_STATE,// 读取手机信息
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    // 权限请求结果回调闭包
    private PermissionCallback permissionCallback;

    // 检测权限的接口
    protected void requestPermissions(@NonNull String rationale, PermissionCallback callback, String... permissions) {
        // A null or empty list returns before the callback is stored, so that callback is never
        // called.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        permissionCallback = callback;
        // Below M, or when every permission is already granted, no dialog is shown. The callback
        // answers right away and is cleared, and onGranted needs hasPermissions, AppOps included,
        // to pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasAllPermissions(permissions)) {
            requestPermissionsFromSystem(this, permissions);
        } else if (permissionCallback != null) {
            if (hasPermissions(permissions)) {
                permissionCallback.onGranted();
            } else {
                permissionCallback.onDenied();
            }
            permissionCallback = null;
        }
    }

    protected void requestPermissionsFromSystem(Activity activity, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS_CODE);
    }


    private boolean hasAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean isPermissionGranted(Context context, String permission) {
        try {
            return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * 是否有权限需要向用户说明申请理由
     */
    private boolean shouldShowRationale(String[] permissions) {
        boolean res = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                res = true;
                break;
            }
        }
        return res;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // For example, results {GRANTED, DENIED} fail allGranted. If Android says a rationale
            // is due for either permission, the callback gets onDenied; if none is due, it gets
            // onShowRationale. Only the all-granted branch clears the callback.
            if (allGranted(grantResults)) {
                if (permissionCallback != null) {
                    if (hasPermissions(permissions)) {
                        permissionCallback.onGranted();
                    } else {
                        permissionCallback.onDenied();
                    }
                    permissionCallback = null;
                }
            } else if (shouldShowRationale(permissions)) {
                if (permissionCallback != null) {
                    permissionCallback.onDenied();
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onShowRationale();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean allGranted(int[] grantResults) {
        // An empty result array counts as not granted, which sends the flow into the rationale
        // branches.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int grantStatus : grantResults) {
            if (grantStatus != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected boolean hasPermissions(@NonNull String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // Once a check fails, && stops calling checkPermissionStatus for the remaining
            // permissions; an empty array yields true.
            allGranted = allGranted && checkPermissionStatus(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    protected int checkPermissionStatus(@NonNull String permission) {
        // Granted means passing the runtime check for this process and, when the permission maps
        // to an AppOps operation, that operation being allowed. A permission with no operation
        // passes on the first check alone.
        if (checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // noteProxyOp notes the operation for this package and returns its mode. Any mode other
        // than MODE_ALLOWED yields PERMISSION_DENIED_APP_OP, which hasPermissions treats as
        // denied.
        int appOppsPermResult = AppOpsManagerCompat.noteProxyOp(this, op, getPackageName());
        if (appOppsPermResult != AppOpsManagerCompat.MODE_ALLOWED) {
            // 被AppOps拒绝
            return PermissionChecker.PERMISSION_DENIED_APP_OP;
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onShowRationale();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        try {
            // Any failure to start the settings screen is swallowed, and then no result for
            // REQUEST_SETTINGS_CODE comes back.
            startActivityForResult(intent, REQUEST_SETTINGS_CODE);
        } catch (Exception e) {
        }
    }

    /**
     * Empty by default; subclasses override it to act on results such as REQUEST_SETTINGS_CODE.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
