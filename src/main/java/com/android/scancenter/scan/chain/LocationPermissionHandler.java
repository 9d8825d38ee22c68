/*
 * Continues the scan chain only when ScanUtils reports ACCESS_FINE_LOCATION granted for the
 * context; otherwise it reports onStartResult(false) and a LocationPermissionException, then
 * returns false so later handlers do not run.
 */
package com.android.scancenter.scan.chain;

import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.LocationPermissionException;
import com.android.scancenter.scan.util.ScanUtils;

/**
 * 位置服务权限Handler
 * 检查 ACCESS_FINE_LOCATION 权限
 */

public class LocationPermissionHandler implements ScanHandler {
    @Override
    public boolean handle(@NonNull ChainContext context) {
        if (ScanUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION", context.getContext())) {
            return context.proceed();
        }

        context.getCallback()
                .onStartResult(false);
        context.getCallback()
                .onScanError(new LocationPermissionException());
        return false;
    }
}
