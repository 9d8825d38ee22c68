package com.meituan.android.common.sniffer.util;

import com.google.gson.Gson;

public final class JsonUtils2 {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
