/*
 * Gson deserializer that turns a JSON string back into an android Uri, the reverse of
 * UriSerializer. deserialize hands the element to parseUri, which calls Uri.parse on its string
 * value.
 */
package com.meituan.sankuai.ImagePicker.model.parse;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Uri的反序列化类 json -> java
 */
public class UriDeserializer implements JsonDeserializer<Uri> {
    @Override
    public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseUri(json, typeOfT, context);
    }

    public Uri parseUri(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return Uri.parse(json.getAsString());
    }
}
