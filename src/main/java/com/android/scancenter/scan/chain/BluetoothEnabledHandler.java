/*
 * Stops the scan chain when Bluetooth is off or the device has no default adapter, reporting
 * onStartResult(false) and a BluetoothStateException with the adapter disabled and no scanner
 * state; otherwise hands control to the next handler and returns its result.
 */
package com.android.scancenter.scan.chain;

import android.bluetooth.BluetoothAdapter;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.exception.BluetoothStateException;

/**
 * 蓝牙是否开启Handler
 */
public class BluetoothEnabledHandler implements ScanHandler {
    @Override
    public boolean handle(@NonNull ChainContext context) {
        if (isBluetoothEnabled()) {
            return context.proceed();
        }
        context.getCallback()
                .onStartResult(false);
        context.getCallback()
                .onScanError(new BluetoothStateException(false, null));
        return false;
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter is treated the same as one with Bluetooth off.
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }
}
