package com.android.scancenter.scan.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Wraps the Bluetooth adapter for the scanners: starting and stopping legacy and Lollipop LE scans,
 * and the adapter's state. A missing adapter (no Bluetooth) counts as disabled.
 */
public class BluetoothHelper {
    @Nullable
    private final BluetoothAdapter adapter;

    public BluetoothHelper(@Nullable BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isAdapterEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * The state of the LE scanner reported with a failed start: whether the adapter offers one.
     */
    public Boolean isLeScannerAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && adapter != null
                && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean supportsBatch() {
        return adapter != null && adapter.isOffloadedScanBatchingSupported();
    }

    @SuppressWarnings("deprecation")
    public boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        return isAdapterEnabled() && adapter.startLeScan(callback);
    }

    @SuppressWarnings("deprecation")
    public void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        if (isAdapterEnabled()) {
            adapter.stopLeScan(callback);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        BluetoothLeScanner scanner = isAdapterEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            return false;
        }
        scanner.startScan(filters, settings, callback);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopScan(ScanCallback callback) {
        BluetoothLeScanner scanner = isAdapterEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(callback);
        }
    }
}
