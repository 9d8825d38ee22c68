/*
 * Stand-in for the metrics SDK's hook on the NV network builder (the maker's traffic counter, not
 * served by any registry). Nothing counts traffic here, so the builder is left as it is.
 */
package com.meituan.metrics.traffic.reflection;

import com.dianping.nvnetwork.NVDefaultNetworkService;

public class NVNetworkTrafficReflection {

    public static void hookBuilder(NVDefaultNetworkService.Builder builder) {
    }
}
