/*
 * Stand-in for the maker's code-log reporter (com.dianping.codelog, not served by any registry): error
 * lines tagged with the reporting class. Plain stand-in: they go to logcat.
 */
package com.dianping.codelog;

import android.util.Log;

public class CodeLog {

    public static void error(Class<?> source, String message) {
        Log.e(source != null ? source.getSimpleName() : "CodeLog", message);
    }
}
