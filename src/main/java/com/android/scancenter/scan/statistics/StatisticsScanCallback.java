package com.android.scancenter.scan.statistics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * Wraps a listener to log a scan's errors with the time since it started; everything is forwarded
 * unchanged to the delegate.
 */
public class StatisticsScanCallback implements BleScanListener {
    private static final String TAG = "ScanStatistics";
    @NonNull
    private final BleScanListener delegate;
    private final long startTime = System.currentTimeMillis();

    public StatisticsScanCallback(@NonNull BleScanListener delegate) {
        this.delegate = delegate;
    }

    @NonNull
    public BleScanListener getDelegate() {
        return delegate;
    }

    @Override
    public void onDeviceFound(@NonNull BleDevice result) {
        delegate.onDeviceFound(result);
    }

    @Override
    public void onScanError(Exception e) {
        Log.w(TAG, "scan error after " + (System.currentTimeMillis() - startTime) + " ms: " + e);
        delegate.onScanError(e);
    }

    @Override
    public void onBatchResults(List<BleDevice> results) {
        delegate.onBatchResults(results);
    }

    @Override
    public void onDeviceBatched(@NonNull BleDevice bleDevice) {
        delegate.onDeviceBatched(bleDevice);
    }

    @Override
    public void onStartResult(boolean success) {
        delegate.onStartResult(success);
    }
}
