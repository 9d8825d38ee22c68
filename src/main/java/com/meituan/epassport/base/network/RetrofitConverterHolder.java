/*
 * Enum singleton creating one Gson converter factory from GsonProvider's Gson when first used;
 * ApiServiceFactory registers it, so responses are parsed with that Gson.
 */
package com.meituan.epassport.base.network;

import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.converter.json.GsonConverterFactory;

public enum RetrofitConverterHolder {
    INSTANCE;

    private Converter.Factory converterFactory;

    RetrofitConverterHolder() {
        converterFactory = GsonConverterFactory.create(GsonProvider.INSTANCE.getGson());
    }

    public Converter.Factory getConverterFactory() {
        return converterFactory;
    }
}
