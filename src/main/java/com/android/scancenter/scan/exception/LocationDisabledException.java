package com.android.scancenter.scan.exception;

/**
 * 定位服务未开启
 */
public class LocationDisabledException extends ScanException {
    public LocationDisabledException() {
        super(ERROR_CODE_LOCATION_DISABLED, "location service is disabled");
    }
}
