/*
 * Checks through the PackageManager that the app holds both BLUETOOTH and BLUETOOTH_ADMIN, then
 * continues the chain; when either is missing it reports a PermissionDeniedException through
 * onScanError and returns false.
 */
package com.android.scancenter.scan.chain;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.PermissionDeniedException;

/**
 * 蓝牙权限Handler：检查 BLUETOOTH 与 BLUETOOTH_ADMIN 权限
 */

public class BluetoothPermissionHandler implements ScanHandler {
    @Override
    @SuppressLint("UseCheckPermission")
    public boolean handle(@NonNull ChainContext context) {

        if (hasBluetoothPermissions(context)) {
            context.proceed();
            return true;
        }
        context.getCallback()
                .onScanError(new PermissionDeniedException());
        return false;
    }

    /**
     * The two checks are joined with &&, so BLUETOOTH_ADMIN is queried only when BLUETOOTH is
     * granted; both are checked for the context's own package name.
     */
    private boolean hasBluetoothPermissions(@NonNull ChainContext context) {
        PackageManager pm = context.getContext()
                .getPackageManager();
        String packageName = context.getContext()
                .getPackageName();
        // A null PackageManager counts as missing permission.
        // Both permissions must be granted.
        if (null != pm) {
            return (pm.checkPermission("android.permission.BLUETOOTH", packageName) == PackageManager.PERMISSION_GRANTED)
                    && (pm.checkPermission("android.permission.BLUETOOTH_ADMIN",
                    packageName) == PackageManager.PERMISSION_GRANTED);
        }

        return false;
    }
}
