/*
 * Stand-in for the maker's device-id SDK (com.meituan.uuid, not served by any registry): one random
 * UUID per installation, kept in the app's SharedPreferences.
 */
package com.meituan.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GetUUID {

    private static final String PREFS = "uuid_stub";
    private static final String KEY = "uuid";
    private static final GetUUID INSTANCE = new GetUUID();

    private String uuid;

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    public synchronized String getUUID(Context context) {
        if (uuid == null && context != null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uuid = sp.getString(KEY, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY, uuid).apply();
            }
        }
        return uuid;
    }
}
