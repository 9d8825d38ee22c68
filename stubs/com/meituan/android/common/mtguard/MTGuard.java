/*
 * Stand-in for the MTGuard security SDK (com.meituan.android.common.mtguard.MTGuard, a native
 * library, no files here): it reports a clean device, and its user identification is an empty
 * blob.
 */
package com.meituan.android.common.mtguard;

import android.content.Context;

public class MTGuard {
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * @return true when the guard is up and found nothing wrong
     */
    public static boolean selfExceptionCheck() {
        return initialized;
    }

    public static byte[] userIdentification(Context context) {
        return new byte[0];
    }
}
