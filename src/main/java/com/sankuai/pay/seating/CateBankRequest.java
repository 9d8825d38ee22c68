/*
 * Fetches the bank list with a plain GET to the banks path on the "maoyan" base URL. It has no
 * parameters of its own, so randomNonce returns null for it.
 */
package com.sankuai.pay.seating;

import com.sankuai.pay.seating.bean.CateBank;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class CateBankRequest extends SeatRequest<List<CateBank>> {

    @Override
    protected HttpUriRequest createRequest() {
        return new HttpGet(getExtra("/v5/mobile/banks.json"));
    }

    @Override
    protected List<BasicNameValuePair> randomNonce() {
        return null;
    }
}
