/*
 * Adapts BaseModel to results that only come from the network. The cache hooks are emptied, so
 * nothing is stored or read back, and fetchFromNet loads straight from the NET source. Subclasses
 * supply the url field or override buildUrl, can build POST requests with a form or string body,
 * and shape how a JSON answer becomes T by overriding parseResponse, getResultKey or parseData.
 * handleError turns an error object in an answer into an exception.
 */
package com.sankuai.model;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * Base class for models loaded over http
 */
public abstract class HttpModel<T> extends BaseModel<T> {

    /**
     * Skips any source choice by always asking load for the network.
     */
    public T fetchFromNet() throws IOException {
        return load(DataRequest.DataSource.NET);
    }

    protected HttpUriRequest createFormRequest(String url, List<org.apache.http.message.BasicNameValuePair> params) {
        HttpPost post = new HttpPost(url);
        UrlEncodedFormEntity formEntity = null;
        try {
            formEntity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post.setEntity(formEntity);
        return post;
    }

    protected HttpUriRequest createStringRequest(String url, String jsonPost) {
        HttpPost post = new HttpPost(url);
        StringEntity ent = null;
        try {
            ent = new StringEntity(jsonPost, "UTF-8");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        post.setEntity(ent);
        return post;
    }

    /**
     * The next four overrides make the model uncached: persist drops the data, the cache read
     * yields null, it never counts as expired and it has no content Uri to observe.
     */
    @Override
    protected void persist(T data) {}

    @Override
    protected T fetchFromCache() throws IOException {
        return null;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    protected String url;

    /**
     * The url of the call; the url field unless a subclass builds one.
     */
    protected String buildUrl() {
        return url;
    }

    /**
     * Routes every conversion through parseResponse so a subclass can change how an answer is
     * read; the cast is unchecked, so whatever parseResponse returns must really be a T.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T convert(JsonElement json) throws IOException {
        return (T) parseResponse(json);
    }

    /**
     * Reads an answer; by default its "data" member (or the whole answer) as T.
     */
    public Object parseResponse(JsonElement json) throws IOException {
        return super.convert(json);
    }

    /**
     * The member of an answer that holds the result.
     */
    protected String getResultKey() {
        return "data";
    }

    /**
     * Deserializes with the inherited gson and getType(), so the JSON must match the model's
     * declared result type.
     */
    protected Object parseData(JsonElement json) {
        return gson.fromJson(json, getType());
    }

    /**
     * Fails the call with an answer's error: {"code": ..., "message": ...}.
     */
    protected void handleError(JsonElement error) throws IOException {
        // Returns quietly when error is null or not a JSON object; missing fields fall back to -1
        // and "", so {"message":"x"} throws a HttpResponseException with code -1 and message "x".
        if (error != null && error.isJsonObject()) {
            JsonObject object = error.getAsJsonObject();
            throw new HttpResponseException(object.has("code") ? object.get("code").getAsInt() : -1,
                    object.has("message") ? object.get("message").getAsString() : "");
        }
    }
}
