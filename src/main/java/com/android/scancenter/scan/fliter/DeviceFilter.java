package com.android.scancenter.scan.fliter;

import android.support.annotation.ag;

/**
 * 设备过滤器接口
 */

/*package*/ interface DeviceFilter<E> {
    /**
     * Returns null when the device is rejected.
     */
    @ag
    FilterResult<E> filter(E bleDevice);
}
