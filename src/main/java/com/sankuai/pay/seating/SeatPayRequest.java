/*
 * Asks for payment of one seat order by posting order id, pay type, phone and magic_cards to the
 * pay path on the "noapi" base URL, not the "maoyan" one the other seat requests use.
 * getResultField returns "url", and parseData wraps that element's string in a new PayInfo. Unlike
 * the order and seat-info requests, randomNonce adds no common pairs, and fingerprint is sent only
 * when non-empty.
 */
package com.sankuai.pay.seating;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.sankuai.model.RequestBuilders;
import com.sankuai.pay.seating.bean.PayInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class SeatPayRequest extends SeatRequest {

    private long orderId;
    private String payType;
    private String userPhone;
    private String magicCards;
    private String fingerprint;

    @Override
    protected Object parseData(JsonElement data) {
        return parsePayInfo(data);
    }

    public SeatPayRequest(long orderId, String payType, String userPhone, String magicCards, String fingerprint){
        this.orderId = orderId;
        this.payType = payType;
        this.userPhone = userPhone;
        this.magicCards = magicCards;
        this.fingerprint = fingerprint;
    }


    @Override
    protected HttpUriRequest createRequest(){
        return  RequestBuilders.createFormPost(buildNoApiPath("/seat/pay.do"), randomNonce());
    }

    protected PayInfo parsePayInfo(JsonElement data) {
        PayInfo payInfo = new PayInfo();
        // Expects a JSON primitive such as a string; Gson's getAsString throws for an object, an
        // array or JSON null.
        payInfo.setUrl(data.getAsString());

        return payInfo;
    }

    @Override
    protected List<BasicNameValuePair> randomNonce() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        params.add(new BasicNameValuePair("pay_type", payType));
        params.add(new BasicNameValuePair("user_phone", userPhone));
        params.add(new BasicNameValuePair("magic_cards", magicCards));
        if (!TextUtils.isEmpty(fingerprint)) {
            params.add(new BasicNameValuePair("fingerprint", fingerprint));
        }

        return params;
    }

    @Override
    protected String getResultField() {
        return "url";
    }
}
