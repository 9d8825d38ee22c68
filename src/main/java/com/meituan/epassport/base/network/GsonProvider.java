package com.meituan.epassport.base.network;

import com.google.gson.Gson;

/**
 * The one Gson the SDK's API converters share.
 */
public enum GsonProvider {
    INSTANCE;

    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }
}
