/*
 * Lazily builds one shared Gson converter factory, guarded by double-checked locking on a volatile
 * field, so every Retrofit client that asks for it reuses the same instance.
 */
package com.sankuai.meituan.shortvideo.network.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.converter.json.GsonConverterFactory;

public class GsonConverterHolder {

    private static volatile Converter.Factory factory;

    public static Converter.Factory getFactory() {
        if (factory == null) {
            synchronized (GsonConverterHolder.class) {
                if (factory == null) {
                    factory = GsonConverterFactory.create(createGson());
                }
            }
        }
        return factory;
    }

    private static Gson createGson() {
        // A default Gson with no custom adapters or naming policy, so JSON keys must match field
        // names exactly.
        return new GsonBuilder().create();
    }
}
