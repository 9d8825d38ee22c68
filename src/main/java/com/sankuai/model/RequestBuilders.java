/*
 * Static helpers that build POST requests with a UTF-8 body, either form-encoded name/value pairs,
 * plain text or text with a content type the caller chooses.
 */
package com.sankuai.model;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class RequestBuilders {

    /**
     * The private constructor keeps the class to its static methods.
     */
    private RequestBuilders() {}

    public static HttpUriRequest createFormPost(String url, List<org.apache.http.message.BasicNameValuePair> params) {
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

    public static HttpUriRequest createStringPost(String url, String jsonPost) {
        HttpPost post = new HttpPost(url);
        StringEntity ent = null;
        try {
            // Marks the body as text/plain with the UTF-8 charset.
            ent = new StringEntity(jsonPost, "text/plain", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post.setEntity(ent);
        return post;
    }

    /**
     * Meant for bodies such as JSON, where the caller passes a type like "application/json".
     */
    public static HttpUriRequest createTypedPost(String url, String body, String contentType) {
        HttpPost post = new HttpPost(url);
        try {
            StringEntity entity = new StringEntity(body, "UTF-8");
            // Replaces the default type the entity was built with by the caller's value.
            entity.setContentType(contentType);
            post.setEntity(entity);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            // On an UnsupportedCharsetException the post is returned without a body.
            e.printStackTrace();
        }
        return post;
    }
}
