/*
 * Base for the signed booking API requests. A subclass builds the HTTP request and its parameters.
 * prepareRequest then records the request's method and attaches four headers: the user token, a
 * GMT date, a random key, and an Authorization value computed from them. The signature includes
 * the sorted parameters only for methods other than GET.
 */
package com.sankuai.pay.booking;

import android.text.TextUtils;

import com.sankuai.model.BaseModel;
import com.sankuai.model.DataRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest<T> extends BaseModel<T> {

    protected static final String mobileBaseUrl = "https://api-mobile.travel.example/hotel/v2/zl";
    protected static final String groupBaseUrl = "https://api-hotel.travel.example/group/v1";
    private final static String signingSecret = "SIGNING_SECRET_PLACEHOLDER";

    /**
     * Starts as GET. prepareRequest overwrites it with the request's real method before
     * buildHeaders reads it.
     */
    private String method = "GET";

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);

    protected Header[] buildHeaders() {
        String key = randomNonce();
        String queryStr = "GET".equals(method) ? "" : buildQueryString();
        String token = getToken();
        //Date header must have GMT
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr = dateFormat.format(new Date());
        String sign = sign(key, queryStr, token, dateStr, method);
        Header[] headers = {
                new BasicHeader("Token", token),
                new BasicHeader("Date", dateStr),
                new BasicHeader("Authorization", sign),
                new BasicHeader("Key", key)
        };
        return headers;
    }

    private String sign(String key, String query, String token, String date, String method) {
        // Joins the parts in a fixed order, with the nonce at both ends and the secret between
        // token, method and date. It then upper-cases the whole string before passing it to d.a.
        String stringBuilder = key
                + query
                + signingSecret
                + token
                + signingSecret
                + method
                + signingSecret
                + date
                + key;
        return roboguice.util.d.a(stringBuilder.toUpperCase());
    }

    @Override
    public HttpUriRequest prepareRequest() {
        // build request
        HttpUriRequest request = createRequest();
        // Must run before buildHeaders, because both the GET check and the signature use this
        // method.
        method = request.getMethod();
        // build header
        Header[] headers = buildHeaders();
        for (Header header : headers) {
            request.a(header);
        }
        // return request
        return request;
    }

    /**
     * Loads from the network data source only, through BaseModel's load.
     */
    public T execute() throws IOException {
        return load(DataRequest.DataSource.NET);
    }

    /**
     * Returns eight characters, each drawn from 36 lowercase letters and digits, using a fresh
     * Random on every call.
     */
    private String randomNonce() {
        int length = 8;
        Random random = new Random();
        String tmp = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer nonce = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int c = random.nextInt(tmp.length());
            nonce.append(tmp.charAt(c));
        }
        return nonce.toString();
    }

    protected abstract Set<BasicNameValuePair> buildParams();

    /**
     * Collects the parameters into a map, so a repeated name keeps only the value seen last. It
     * then sorts the names in natural string order and skips null or empty values. Example:
     * token=abc, userId=5 and an empty comment give the entries token=abc and userId=5, in that
     * order, which are passed with an ampersand to d.a. Values are not URL-escaped here.
     */
    protected String buildQueryString() {
        Set<BasicNameValuePair> params = buildParams();
        Map<String, String> map = new HashMap<String, String>();
        for (NameValuePair param : params) {
            map.put(param.getName(), param.getValue());
        }

        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);

        List<String> sorted = new ArrayList<String>();
        for (String key : keys) {
            if (!TextUtils.isEmpty(map.get(key))) {
                sorted.add(String.format("%s=%s", key, map.get(key)));
            }
        }
        return roboguice.util.d.a("&", sorted);
    }

    protected abstract HttpUriRequest createRequest();

    protected String getToken() {
        return BookingUser.getToken();
    }

    protected String getExtra(String url) {
        return null;
    }

}
