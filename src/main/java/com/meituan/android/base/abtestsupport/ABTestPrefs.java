package com.meituan.android.base.abtestsupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The A/B developer settings, in the "status" preferences: a switch that, at 1, makes the forced
 * strategies (a JSON map of name to strategy) count instead of the server's.
 */
final class ABTestPrefs {
    private static final String PREFS = "status";
    private static final String KEY_SWITCH = "abtest_setting_switcher_pref";
    private static final String KEY_OVERRIDES = "abtest_dev_config_pref";

    private ABTestPrefs() {
    }

    static int loadSwitch(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SWITCH, 0);
    }

    static Map<String, String> loadOverrides(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_OVERRIDES, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void commit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
