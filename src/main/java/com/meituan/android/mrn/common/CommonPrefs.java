package com.meituan.android.mrn.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * MRN's own preferences file.
 */
public class CommonPrefs {
    private static final String NAME = "mrn_common_prefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        getPrefs(context).edit().putBoolean(key, value != null && value).apply();
    }
}
