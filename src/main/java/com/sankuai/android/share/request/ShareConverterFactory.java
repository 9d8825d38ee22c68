package com.sankuai.android.share.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.converter.json.GsonConverterFactory;

/**
 * Gson converters of the share requests, reading the short-link answer with ShareShortUrlDeserializer.
 */
public class ShareConverterFactory {

    public static Converter.Factory create() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ShareShortUrlBean.class, new ShareShortUrlDeserializer())
                .create();
        return GsonConverterFactory.create(gson);
    }
}
