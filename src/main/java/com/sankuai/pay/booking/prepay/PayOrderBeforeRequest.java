/*
 * Builds an HTTP GET for one order, with the order id placed in the URL path and the current
 * user's id and token added as query parameters. createRequest calls buildUrl, which calls
 * buildParams and appends each pair in the set's insertion order. No request body is sent, so
 * these parameters reach the server only through the URL.
 */
package com.sankuai.pay.booking.prepay;

import android.net.Uri;

import com.sankuai.pay.booking.BaseRequest;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class PayOrderBeforeRequest extends BaseRequest<PayOrderBeforeResult> {
    /**
     * %d takes orderId, so order 42 gives the path segment yf/payOrderBefore/42.
     */
    private static final String PATH_FORMAT = "yf/payOrderBefore/%d";

    private long orderId;

    public PayOrderBeforeRequest(long orderId) {
        this.orderId = orderId;
    }

    @Override
    protected HttpUriRequest createRequest() {
        return new HttpGet(buildUrl());
    }

    @Override
    protected Set<BasicNameValuePair> buildParams() {
        // LinkedHashSet keeps insertion order, so userid always comes before token in the query
        // string.
        Set<BasicNameValuePair> params = new LinkedHashSet<BasicNameValuePair>();
        params.add(new BasicNameValuePair("userid", String.valueOf(UserSession.getUserId())));
        params.add(new BasicNameValuePair("token", UserSession.getToken()));
        return params;
    }

    @Override
    protected String buildUrl() {
        // appendEncodedPath adds the formatted path without re-encoding its slashes, while
        // appendQueryParameter encodes each name and value.
        Uri.Builder builder = Uri.parse("https://api.hotel.example/group/v1").buildUpon();
        builder.appendEncodedPath(String.format(PATH_FORMAT, orderId));
        for (BasicNameValuePair param : buildParams()) {
            builder.appendQueryParameter(param.getName(), param.getValue());
        }

        return builder.build().toString();
    }

    @Override
    protected PayOrderBeforeResult parseResult() throws IOException {
        return null;
    }

    @Override
    protected void onResult(PayOrderBeforeResult result) {
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Uri getRedirectUri() {
        return null;
    }
}
