/*
 * Submits a seat order as a form POST to the "maoyan" orders path. The form is built by
 * randomNonce from the SeatOrderParams given at construction. Cinema and movie ids and the seat
 * count are turned into strings, while the other values pass through as the params object returns
 * them. The reply is read as a SeatOrder.
 */
package com.sankuai.pay.seating;

import android.text.TextUtils;

import com.sankuai.model.RequestBuilders;
import com.sankuai.pay.seating.bean.SeatOrder;
import com.sankuai.pay.seating.bean.SeatOrderParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class SeatOrderRequest extends SeatRequest<SeatOrder> {

    private SeatOrderParams params;

    public SeatOrderRequest(SeatOrderParams params ) {

        this.params = params;
    }


    @Override
    protected HttpUriRequest createRequest() {
        // randomNonce builds a new list on every call; this one becomes the POST body.
        return RequestBuilders.createFormPost(getExtra("/v5/user/orders.json"), randomNonce());
    }

    @Override
    protected List<BasicNameValuePair> randomNonce() {
        List<BasicNameValuePair> nonces = new ArrayList<BasicNameValuePair>();

        nonces.add(new BasicNameValuePair("cinemaId", String.valueOf(params.getCinemaId())));
        nonces.add(new BasicNameValuePair("cinemaName", params.getCinemaName()));
        nonces.add(new BasicNameValuePair("movieId", String.valueOf(params.getMovieId())));
        nonces.add(new BasicNameValuePair("movieName", params.getMovieName()));
        nonces.add(new BasicNameValuePair("hallId", params.getHallId()));
        nonces.add(new BasicNameValuePair("hallName", params.getHallName()));
        nonces.add(new BasicNameValuePair("sectionId", params.getSectionId()));
        nonces.add(new BasicNameValuePair("sectionName", params.getSectionName()));
        nonces.add(new BasicNameValuePair("seatNum", String.valueOf(params.getSeatNum())));
        nonces.add(new BasicNameValuePair("seats", params.getSeats()));
        nonces.add(new BasicNameValuePair("seatTypes", params.getSeatTypes()));
        nonces.add(new BasicNameValuePair("seatsNo", params.getSeatsNo()));
        nonces.add(new BasicNameValuePair("seqNo", params.getSeqNo()));
        nonces.add(new BasicNameValuePair("originalPrice", params.getOriginalPrice()));
        nonces.add(new BasicNameValuePair("userPhone", params.getUserPhone()));
        // A null or empty fingerprint is left out of the form entirely instead of being sent with
        // no value.
        if (!TextUtils.isEmpty(params.getFingerprint())) {
            nonces.add(new BasicNameValuePair("fingerprint", params.getFingerprint()));
        }

        // The common channel, business and client type pairs follow the order fields. Order only
        // matters in the POST body, since buildQueryString sorts the keys.
        addCommonParams(nonces);

        return nonces;
    }
}
