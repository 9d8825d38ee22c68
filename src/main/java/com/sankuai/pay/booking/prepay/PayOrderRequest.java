/*
 * Sends a form POST that asks to pay one order with a chosen pay type. The constructor fills the
 * parameter set once from its arguments and the current user session. buildParams returns that
 * same set, createRequest copies it into a list for the form body, and buildUrl puts only the
 * order id into the path. PayOrderResult holds a success flag and an optional message.
 */
package com.sankuai.pay.booking.prepay;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.model.RequestBuilders;
import com.sankuai.pay.booking.BaseRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class PayOrderRequest extends BaseRequest<PayOrderRequest.PayOrderResult> {
    private static final String PATH_FORMAT = "yf/payOrder/%d";

    private long orderId;
    /**
     * Filled only in the constructor. buildParams hands out this set itself, so anything a caller
     * adds to it goes into every later request from this instance. HashSet gives no fixed order,
     * so the form fields may be sent in any order.
     */
    private final Set<BasicNameValuePair> params = new HashSet<BasicNameValuePair>();

    public PayOrderRequest(long orderId, String payType, String bankType, String cards) {
        this.orderId = orderId;
        params.add(new BasicNameValuePair("payType", payType));
        // bankType and cards are optional: a null or empty value leaves its field out instead of
        // sending an empty one.
        if (!TextUtils.isEmpty(bankType)) {
            params.add(new BasicNameValuePair("bankType", bankType));
        }
        params.add(new BasicNameValuePair("payEndRtnUrl", "http://jiudian.example/user/zl/pay/success.html"));
        if (!TextUtils.isEmpty(cards)) {
            params.add(new BasicNameValuePair("cardCodes", cards));
        }
        // The user id and token are read when the request is constructed, so a later change to the
        // session does not affect an instance that already exists.
        params.add(new BasicNameValuePair("userid", String.valueOf(UserSession.getUserId())));
        params.add(new BasicNameValuePair("token", UserSession.getToken()));
        params.add(new BasicNameValuePair("platformString", "android"));
    }

    @Override
    protected HttpUriRequest createRequest() {
        // createFormPost receives a fresh list copy of the set, so building the request never
        // alters the stored parameters.
        return RequestBuilders.createFormPost(buildUrl(), new ArrayList<BasicNameValuePair>(buildParams()));
    }

    @Override
    protected String buildUrl() {
        Uri.Builder builder = Uri.parse("https://api.hotel.example/group/v1").buildUpon();
        builder.appendEncodedPath(String.format(PATH_FORMAT, orderId));
        return builder.build().toString();
    }

    @Override
    protected Set<BasicNameValuePair> buildParams() {
        return params;
    }

    @Override
    protected PayOrderResult parseResult() throws IOException {
        return null;
    }

    @Override
    protected void onResult(PayOrderResult result) {
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Uri getRedirectUri() {
        return null;
    }

    public static class PayOrderResult {
        private boolean success;
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Both null and "" count as having no message.
         */
        public boolean hasMessage() {
            return !TextUtils.isEmpty(message);
        }
    }
}
