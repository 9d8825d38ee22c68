/*
 * Package-private contract for filters that return a result for an accepted element, or null to
 * reject it.
 */
package com.android.scancenter.scan.fliter;

import android.support.annotation.Nullable;

/**
 * 设备过滤器接口
 */

/*package*/ interface DeviceFilter<E> {
    @Nullable
    FilterResult<E> filter(E bleDevice);
}
