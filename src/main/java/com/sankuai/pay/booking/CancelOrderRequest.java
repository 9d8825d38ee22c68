/*
 * Cancels one order with a signed POST to a path built from the user id and order id, with the
 * token in the URL and no form parameters. The JSON reply becomes a CancelResult only when its
 * root object has a status field. Otherwise the error element is handed to handleError.
 */
package com.sankuai.pay.booking;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class CancelOrderRequest extends BaseRequest<CancelOrderRequest.CancelResult> {

    /**
     * Both %d slots take longs: user id 42 and order 7 give user/42/order/7/cancel.
     */
    private static final String CANCEL_PATH_FORMAT = "user/%d/order/%d/cancel";
    private long orderId;

    @Override
    protected void deliver(CancelOrderRequest.CancelResult result) {
        onResult(result);
    }

    protected void onResult(CancelOrderRequest.CancelResult result) {
    }

    @Override
    protected CancelOrderRequest.CancelResult parseBody() throws IOException {
        return fetchResult();
    }

    protected CancelOrderRequest.CancelResult fetchResult() throws IOException {
        return null;
    }

    public CancelOrderRequest(long orderId) {
        this.orderId = orderId;
    }

    @Override
    protected HttpUriRequest createRequest() {
        // The POST carries no body, and its signature is built from the empty parameter set.
        return new HttpPost(buildUrl());
    }

    @Override
    protected String buildUrl() {
        return Uri.parse(mobileBaseUrl).buildUpon()
                .appendEncodedPath(String.format(CANCEL_PATH_FORMAT, BookingUser.getUserId(), orderId))
                .appendQueryParameter("token", BookingUser.getToken())
                .build().toString();
    }

    @Override
    protected Set<BasicNameValuePair> buildParams() {
        return new HashSet<BasicNameValuePair>();
    }

    @Override
    public CancelOrderRequest.CancelResult convert(JsonElement json) throws IOException {
        return parseResult(json);
    }

    public CancelOrderRequest.CancelResult parseResult(JsonElement json) throws IOException{
        if (json.isJsonObject()) {
            JsonObject data = json.getAsJsonObject();

            if (data.has("status")) {
               return parseElement(data);
            } else {
                handleError(data.get("error"));
            }
        } else {
            // A root that is an array, a primitive or JSON null fails here, before any field is
            // read.
            throw new JsonParseException("Root is not JsonObject");
        }
        // Reached only when handleError returns without throwing, so a reply without status always
        // ends in an IOException.
        throw new IOException("Fail to get data");
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    public static class CancelResult {
        private String status;

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        /**
         * True only for the exact lowercase string ok. A null or missing status gives false.
         */
        public boolean isOk() {
            return "ok".equals(status);
        }
    }
}
