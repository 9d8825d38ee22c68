/*
 * Receives one location result, or null when none could be obtained.
 */
package com.sankuai.erp.mstore.business.location;

import com.meituan.android.common.locate.MtLocation;

public interface LocationCallback {
    void onResult(MtLocation location);
}
