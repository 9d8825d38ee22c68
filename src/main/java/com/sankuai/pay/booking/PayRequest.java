/*
 * Pays for one order with a signed form POST to user/{userId}/order/{orderId}/pay, with the token
 * in the URL. The constructor fixes every form field once, and buildParams returns that same set,
 * so the body and the signature see the same fields.
 */
package com.sankuai.pay.booking;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.model.RequestBuilders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class PayRequest extends BaseRequest<PayRequest.PayResult2> {
    private static final String PAY_PATH_FORMAT = "user/%d/order/%d/pay";

    private final Set<BasicNameValuePair> params = new HashSet<BasicNameValuePair>();
    private long orderId;

    @Override
    protected void deliver(PayResult2 result) {
        onResult(result);
    }

    protected void onResult(PayResult2 result) {
    }

    @Override
    protected PayResult2 parseBody() throws IOException {
        return fetchResult();
    }

    protected PayResult2 fetchResult() throws IOException {
        return null;
    }

    public PayRequest(long orderId, String paymentType, String bankList, String magickCards) {
        this.orderId = orderId;
        // With a non-empty bank list, the pay type becomes paymentType:bankList; for example, x
        // and y give x:y. With a null or empty list, it is paymentType alone.
        if (!TextUtils.isEmpty(bankList)) {
            params.add(new BasicNameValuePair("payType", String.format("%s:%s", paymentType, bankList)));
        } else {
            params.add(new BasicNameValuePair("payType", paymentType));
        }
        // A fixed callback address, sent with every payment.
        params.add(new BasicNameValuePair("callbackUrl", "http://jiudian.travel.example/user/zl/pay/success.html"));
        // Left out entirely when null or empty, so it then appears in neither the form nor the
        // signature.
        if (!TextUtils.isEmpty(magickCards)) {
            params.add(new BasicNameValuePair("magickCards", magickCards));
        }
    }

    @Override
    protected HttpUriRequest createRequest() {
        return RequestBuilders.createFormPost(buildUrl(), new ArrayList(buildParams()));
    }

    @Override
    protected String buildUrl() {
        return Uri.parse(mobileBaseUrl).buildUpon()
                .appendEncodedPath(String.format(PAY_PATH_FORMAT, BookingUser.getUserId(), orderId))
                .appendQueryParameter("token", BookingUser.getToken())
                .build().toString();
    }

    @Override
    protected Set<BasicNameValuePair> buildParams() {
        return params;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * Plain holder for the pay reply: a success flag and an optional message.
     */
    public static class PayResult2 {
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
         * False for both a null and an empty message.
         */
        public boolean hasMessage() {
            return !TextUtils.isEmpty(message);
        }
    }
}
