/*
 * Fetches the bank list with a signed GET to the mobile banks path, passing the user id and token
 * as query parameters. Parsing, delivery and body reading each pass through a protected hook
 * (parseBanks, onResult, fetchBanks). A subclass can override one step that way without replacing
 * the BaseRequest override around it.
 */
package com.sankuai.pay.booking;

import android.net.Uri;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class BankListRequest extends BaseRequest<BankListResult> {
    private static final String BANKS_PATH = "mobile/banks";

    @Override
    protected HttpUriRequest createRequest() {
        // The path is appended as already encoded, so it is not escaped again.
        Uri.Builder builder = Uri.parse(mobileBaseUrl).buildUpon()
                .appendEncodedPath(BANKS_PATH);
        //PATH之后的URL参数
        Set<BasicNameValuePair> params = buildParams();
        // The LinkedHashSet keeps userId before token in the query, and the builder escapes each
        // name and value. Because this request is a GET, BaseRequest signs it with an empty query
        // string.
        for (BasicNameValuePair pair : params) {
            builder.appendQueryParameter(pair.getName(), pair.getValue());
        }
        return new HttpGet(builder.build().toString());
    }

    @Override
    protected Set<BasicNameValuePair> buildParams() {
        Set<BasicNameValuePair> params = new LinkedHashSet<BasicNameValuePair>();
        params.add(new BasicNameValuePair("userId", String.valueOf(BookingUser.getUserId())));
        params.add(new BasicNameValuePair("token", BookingUser.getToken()));
        return params;
    }

    @Override
    protected BankListResult parseElement(JsonElement json) {
        return parseBanks(json);
    }

    /**
     * Calls BaseModel's parsing directly rather than the override above, so the two methods do not
     * call each other in a loop.
     */
    protected BankListResult parseBanks(JsonElement json) {
        return super.parseElement(json);
    }

    protected BankListResult fetchBanks() throws IOException {
        return null;
    }

    @Override
    protected void deliver(BankListResult result) {
        onResult(result);
    }

    protected void onResult(BankListResult result) {
    }

    @Override
    protected BankListResult parseBody() throws IOException {
        return fetchBanks();
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    protected String buildUrl() {
        return null;
    }
}
