/*
 * Reports Bluetooth unavailability with ERROR_CODE_BLUETOOTH_DISABLED, keeping the adapter-enabled
 * flag and an optional scanner state; the message includes both, printing "null" when the scanner
 * state is unknown.
 */
package com.android.scancenter.scan.exception;

/**
 *  Bluetooth is not enable 显示蓝牙开关是否开启情况  和  扫描器是否启动
 */

public class BluetoothStateException extends ScanException {
    private boolean adapterEnabled;
    /**
     * Null means the scanner state was not determined; BluetoothEnabledHandler passes null.
     */
    private Boolean scannerState = null;

    public BluetoothStateException(boolean adapterEnabled, Boolean scannerState) {
        super(ERROR_CODE_BLUETOOTH_DISABLED,
                String.format("BlueAdapter is enable =%s   BleScanner = %s",
                        adapterEnabled,
                        scannerState != null ? scannerState.toString() : "null"));
        this.adapterEnabled = adapterEnabled;
        this.scannerState = scannerState;
    }

    public boolean isAdapterEnabled() {
        return adapterEnabled;
    }

    public Boolean getScannerState() {
        return scannerState;
    }
}
