/*
 * Stand-in for the union-id SDK's OneIdHandler (the maker's device-id service, not served), which
 * registers the device with a server and hands back its one-id. Here the id is a random UUID made
 * on first use and kept in the app's SharedPreferences.
 */
package com.meituan.android.common.unionid.oneid;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;

import java.util.UUID;

public class OneIdHandler {

    private static final String SP_NAME = "oneid_stand_in";
    private static final String KEY_ONE_ID = "one_id";
    private static volatile OneIdHandler instance;

    private final Context context;

    private OneIdHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static OneIdHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (OneIdHandler.class) {
                if (instance == null) {
                    instance = new OneIdHandler(context);
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getString(KEY_ONE_ID, null) == null) {
            sp.edit().putString(KEY_ONE_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public String getOneIdFromLocal() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_ONE_ID, null);
    }

    public void getOneId(IOneIdCallback callback) {
        init();
        if (callback != null) {
            callback.call(getOneIdFromLocal());
        }
    }
}
