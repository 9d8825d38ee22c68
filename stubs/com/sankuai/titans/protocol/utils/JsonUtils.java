// Stand-in for the Titans web container protocol SDK (com.sankuai.titans.protocol, not served by any registry):
// the Gson the container uses for its own objects (transient and static fields left out).
package com.sankuai.titans.protocol.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class JsonUtils {
    private static final Gson EXCLUDE_GSON = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .create();

    public static Gson getExcludeGson() {
        return EXCLUDE_GSON;
    }
}
