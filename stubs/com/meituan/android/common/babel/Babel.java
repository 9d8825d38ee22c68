/*
 * Stand-in for the Babel log SDK's Babel facade (com.meituan.android.common.babel, no files here):
 * hands each log to BabelLogger.
 */
package com.meituan.android.common.babel;

import com.meituan.android.common.kitefly.Log;

public class Babel {

    public static void log(Log log) {
        BabelLogger.log(log);
    }
}
