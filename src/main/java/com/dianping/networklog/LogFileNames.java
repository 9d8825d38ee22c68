package com.dianping.networklog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Names and stores of the log kit's own files.
 */
public class LogFileNames {

    /** The kit's preference store of that name, from the app's context. */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(name, mode)
                : context.getSharedPreferences(name, mode);
    }
}
