/*
 * Base for the seat and bank requests. Subclasses build their HTTP request and list their
 * parameters in randomNonce, and this class supplies the two base URLs, the three common
 * parameters and a query string derived from those same parameters. fetchResult, buildParams,
 * getUri and getCacheKey return null here, onResult does nothing, and no request is retryable.
 */
package com.sankuai.pay.seating;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.pay.booking.BaseRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

import roboguice.util.Strings;

public abstract class SeatRequest<T> extends BaseRequest<T> {

    /**
     * Appends three fixed pairs after whatever the caller already added. A subclass that never
     * calls it, such as SeatPayRequest, sends none of them.
     */
    protected void addCommonParams(List<BasicNameValuePair> params){
        params.add(new BasicNameValuePair("channelId", "1"));
        params.add(new BasicNameValuePair("business", "1"));
        params.add(new BasicNameValuePair("clientType", "android"));
    }

    @Override
    protected String getExtra(String url){
        // Appends the path to the "maoyan" base URL as-is, adding no separator.
        return new StringBuilder(apiProvider.getBaseUrl("maoyan")).append(url).toString();
    }

    protected String buildNoApiPath(String url) {
        return new StringBuilder(apiProvider.getBaseUrl("noapi")).append(url).toString();
    }

    @Override
    protected String buildQueryString() {
        // Calls randomNonce again, so the pairs are built fresh for the query string.
        final List<BasicNameValuePair> params = randomNonce();
        if (CollectionUtils.isEmpty(params)) {
            return "";
        }

        final Map<String, String> param2Value = new HashMap<String, String>();
        for (BasicNameValuePair param : params) {
            // A repeated name keeps only its last value, because the map overwrites it.
            param2Value.put(param.getName(), param.getValue());
        }

        final List<String> keys = new ArrayList<String>(param2Value.keySet());
        Collections.sort(keys);
        final List<String> keyValues = new ArrayList<String>();

        for (String key : keys) {
            // Keys are sorted in case-sensitive order, and pairs with null or empty values are
            // dropped. Values are written raw with no URL encoding. For example, showId=5, dt=""
            // and the common pairs give business=1&channelId=1&clientType=android&showId=5.
            if (!TextUtils.isEmpty(param2Value.get(key))) {
                keyValues.add(String.format("%s=%s", key, param2Value.get(key)));
            }
        }

        return Strings.join("&", keyValues);
    }

    protected abstract List<BasicNameValuePair> randomNonce();


    @Override
    protected T fetchResult() throws IOException {
        return null;
    }

    @Override
    protected void onResult(T result) {

    }

    @Override
    public boolean isRetryable() {
        // Every seat request, including the order and pay POSTs, reports itself as not retryable.
        return false;
    }

    @Override
    protected Set<BasicNameValuePair> buildParams() {
        return null;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    protected String getCacheKey() {
        return null;
    }
    
}
