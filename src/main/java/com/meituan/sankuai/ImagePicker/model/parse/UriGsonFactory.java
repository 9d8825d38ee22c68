/*
 * Builds Gson instances that write Uri values as plain strings and read them back. This lets
 * objects holding Uris, such as image items in PreviewAlbumImage, travel as JSON in intent extras.
 * Each call returns a new Gson.
 */
package com.meituan.sankuai.ImagePicker.model.parse;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson自定义类实现工厂
 */
public class UriGsonFactory {
    /**
     * 反序列化Gson
     */
    public static Gson newDeserializingGson() {
        return new GsonBuilder().registerTypeAdapter(Uri.class, new
                UriDeserializer()).create();
    }

    /**
     * 序列化gson
     */
    public static Gson newSerializingGson() {
        return new GsonBuilder().registerTypeAdapter(Uri.class, new UriSerializer())
                .create();
    }
}
