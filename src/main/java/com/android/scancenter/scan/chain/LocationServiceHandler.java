/*
 * Continues the chain only if ScanUtils finds location services enabled; otherwise it reports
 * onStartResult(false) and a LocationDisabledException and returns false, ending the chain.
 */
package com.android.scancenter.scan.chain;

import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.LocationDisabledException;
import com.android.scancenter.scan.util.ScanUtils;

/**
 * 定位服务Handler
 * 检查位置服务是否开启
 */

public class LocationServiceHandler implements ScanHandler {
    @Override
    public boolean handle(@NonNull ChainContext context) {
        if (ScanUtils.isLocationServiceEnabled(context.getContext())) {
            return context.proceed();
        }
        context.getCallback()
                .onStartResult(false);
        context.getCallback()
                .onScanError(new LocationDisabledException());
        return false;
    }
}
