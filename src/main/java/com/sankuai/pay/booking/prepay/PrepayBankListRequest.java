/*
 * Builds an HTTP GET that asks for the banks available for one order and pay type. Every input
 * goes into the URL: the order id as a path segment, and payType, user id and token as query
 * parameters. buildParams therefore contributes nothing, and createRequest just wraps buildUrl.
 * getPayType lets a caller read back which pay type was requested.
 */
package com.sankuai.pay.booking.prepay;

import android.net.Uri;

import com.sankuai.pay.booking.BaseRequest;
import com.sankuai.pay.booking.BookingItem;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class PrepayBankListRequest extends BaseRequest<List<BookingItem>> {
    /**
     * The order id fills %d, so order 7 gives yf/order/BankList/7.
     */
    private static final String PATH_FORMAT = "yf/order/BankList/%d";

    private long orderId;
    private String payType;

    public PrepayBankListRequest(long orderId, String payType) {
        this.orderId = orderId;
        this.payType = payType;
    }

    @Override
    protected List<BookingItem> parseResult() throws IOException {
        return null;
    }

    public String getPayType() {
        return payType;
    }

    @Override
    protected HttpUriRequest createRequest() {
        return new HttpGet(buildUrl());
    }

    @Override
    protected String buildUrl() {
        Uri.Builder builder = Uri.parse("https://api.hotel.example/group/v1").buildUpon();
        builder.appendEncodedPath(String.format(PATH_FORMAT, orderId));
        // appendQueryParameter encodes each value, and the three parameters appear in the order
        // they are added here.
        builder.appendQueryParameter("payType", payType);
        builder.appendQueryParameter("userid", String.valueOf(UserSession.getUserId()));
        builder.appendQueryParameter("token", UserSession.getToken());
        return builder.build().toString();
    }

    @Override
    protected Set<BasicNameValuePair> buildParams() {
        return null;
    }

    @Override
    protected void onResult(List<BookingItem> result) {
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
