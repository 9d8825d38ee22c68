/*
 * Turns a PreloadEntity into a JSON string and back through Util, with a Gson TypeToken giving the
 * target type, so PreloadConfig can store the entity.
 */
package com.sankuai.meituan.android.knb.preload;

import com.dianping.titans.service.Util;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.ag;

import java.lang.reflect.Type;

public class PreloadEntitySerializer implements ag<PreloadEntity> {

    @Override
    public PreloadEntity deserializeFromString(String s) {
        Type key = new TypeToken<PreloadEntity>() {
        }.getType();
        PreloadEntity entity = Util.fromJson(s, key);
        return entity;
    }

    @Override
    public String serializeAsString(PreloadEntity webViewRecord) {
        return Util.toJsonString(webViewRecord);
    }
}
