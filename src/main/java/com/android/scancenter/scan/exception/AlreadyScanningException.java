package com.android.scancenter.scan.exception;

/**
 * 扫描已在进行
 */
public class AlreadyScanningException extends ScanException {
    public AlreadyScanningException() {
        super(ERROR_CODE_UNKNOWN, "a scan with this setting is already running");
    }
}
