package com.android.scancenter.scan.exception;

/**
 * 缺少蓝牙权限
 */
public class PermissionDeniedException extends ScanException {
    public PermissionDeniedException() {
        super(ERROR_CODE_PERMISSION, "BLUETOOTH or BLUETOOTH_ADMIN permission denied");
    }
}
