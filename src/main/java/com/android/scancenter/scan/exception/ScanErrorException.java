package com.android.scancenter.scan.exception;

/**
 * 系统扫描失败: carries the platform's scan error code (ScanCallback.SCAN_FAILED_*).
 */
public class ScanErrorException extends ScanException {
    public ScanErrorException(int scanErrorCode) {
        super(ERROR_CODE_UNKNOWN, "scan failed, platform error code " + scanErrorCode);
    }
}
