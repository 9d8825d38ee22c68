package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * What a scanner hands to each registered scan: single devices (already filtered), raw platform
 * batches, errors, and a flush when the scan stops.
 */
public interface DeviceCallback {

    void onDeviceFound(BleDevice device);

    void onRawBatch(List<ScanResult> results);

    void onScanError(Exception error);

    void flush();
}
