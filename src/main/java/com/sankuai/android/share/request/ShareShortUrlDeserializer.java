/*
 * Gson deserializer that turns a short-link response into a ShareShortUrlBean. It keeps the data
 * string as the short URL only when code is 0.
 */
package com.sankuai.android.share.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ShareShortUrlDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Always returns a ShareShortUrlBean, whatever typeOfT asks for.
        return parseShortUrl(json, typeOfT, context);
    }

    public ShareShortUrlBean parseShortUrl(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ShareShortUrlBean res = new ShareShortUrlBean();
        JsonObject obj = json.getAsJsonObject();
        // A missing or nonzero code, or missing data, leaves shortUrl at its default; for example,
        // {"code":1,"data":"x"} yields an empty bean. A root that is not an object makes
        // getAsJsonObject throw.
        if (obj.has("code") && obj.get("code").getAsInt() == 0) {
            if (obj.has("data")) {
                res.shortUrl = obj.get("data").getAsString();
            }
        }
        return res;
    }
}
