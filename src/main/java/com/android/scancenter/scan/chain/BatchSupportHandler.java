/*
 * Checks, only when the scan type is batch, whether batch scanning can go ahead; any other scan
 * type passes straight to the next handler. Below API 21, or when BluetoothHelper.supportsBatch
 * reports no support, the chain continues only if the filter setting has batch scan enabled. When
 * it refuses, it reports onStartResult(false), then onScanError, and returns false to stop the
 * chain.
 */
package com.android.scancenter.scan.chain;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.BatchNotSupportedException;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.util.BluetoothHelper;

/**
 * 批量Handler，仅在批量扫描模式下检查
 * 1.当前系统低于5.0 或 系统不支持批量 By BluetoothHelper.supportsBatch
 * 2.上述不支持时，若用户设置未开启批量则报错
 */

public class BatchSupportHandler implements ScanHandler {
    @Override
    public boolean handle(@NonNull ChainContext context) {
        // 3: 批量扫描模式
        if (context.getScanSetting().getScanType() != ScanSetting.SCAN_TYPE_BATCH) {
            return context.proceed();
        }
        // The helper is built before the version branch but is consulted only on API 21 and above.
        BluetoothHelper bluetoothHelper = new BluetoothHelper(BluetoothAdapter.getDefaultAdapter());
        if (Build.VERSION.SDK_INT < 21) {
            //不支持批量的机型，由设置决定是否继续
            if (context.getScanSetting().getFilterSetting().isBatchScanEnabled()) {
                return context.proceed();
            }
        } else {

            if (!bluetoothHelper.supportsBatch()) {
                //不支持批量的机型，由设置决定是否继续
                if (context.getScanSetting().getFilterSetting().isBatchScanEnabled()) {
                    return context.proceed();
                }
            } else {
                return context.proceed();
            }
        }
        // Reached only when batch is unsupported and the setting leaves it off; the start result
        // is reported before the error.
        context.getCallback()
                .onStartResult(false);
        context.getCallback()
                .onScanError(new BatchNotSupportedException("当前设备 不支持蓝牙批量扫描"));
        return false;
    }
}
