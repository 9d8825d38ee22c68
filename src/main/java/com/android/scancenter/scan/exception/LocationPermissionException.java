package com.android.scancenter.scan.exception;

/**
 * 缺少定位权限
 */
public class LocationPermissionException extends ScanException {
    public LocationPermissionException() {
        super(ERROR_CODE_LOCATION_PERMISSION, "ACCESS_FINE_LOCATION permission denied");
    }
}
