/*
 * Builds a create-order request. The constructor and the chained add methods collect form fields
 * in one set, and createRequest posts them to the user's create path with the token in the URL.
 * buildParams adds the user id and an empty comment each time it runs. It runs twice per
 * prepareRequest: once for the form body and once for the signature.
 */
package com.sankuai.pay.booking;

import android.net.Uri;

import com.sankuai.model.RequestBuilders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class CreateOrderRequest extends BaseRequest<BookingOrder> {
    private static final String CREATE_PATH_FORMAT = "user/%d/order/create";

    /**
     * A HashSet, so field order in the form is not insertion order. An add with the same name and
     * value as an existing pair is dropped as a duplicate.
     */
    private final Set<BasicNameValuePair> params = new HashSet<BasicNameValuePair>();

    @Override
    protected void deliver(BookingOrder result) {
        onResult(result);
    }

    protected void onResult(BookingOrder result) {
    }

    @Override
    protected BookingOrder parseBody() throws IOException {
        return fetchResult();
    }

    protected BookingOrder fetchResult() throws IOException {
        return null;
    }

    public CreateOrderRequest(long poiId) {
        params.add(new BasicNameValuePair("poiId", String.valueOf(poiId)));
    }

    /**
     * Calling an add method twice with different values leaves both pairs in the form. The
     * signature's map keeps only one of them.
     */
    public CreateOrderRequest addId(long id) {
        params.add(new BasicNameValuePair("id", String.valueOf(id)));
        return this;
    }

    public CreateOrderRequest addRoom(String roomType, String roomName, int roomCount) {
        params.add(new BasicNameValuePair("roomType", roomType));
        params.add(new BasicNameValuePair("roomName", roomName));
        params.add(new BasicNameValuePair("roomCount", String.valueOf(roomCount)));
        return this;
    }

    public CreateOrderRequest addContactor(String contactorName, String contactorPhone) {
        params.add(new BasicNameValuePair("contactorName", contactorName));
        params.add(new BasicNameValuePair("contactorPhone", contactorPhone));
        return this;
    }

    public CreateOrderRequest addStayPeriod(long checkinTime, long checkoutTime) {
        params.add(new BasicNameValuePair("checkinTime", String.valueOf(checkinTime)));
        params.add(new BasicNameValuePair("checkoutTime", String.valueOf(checkoutTime)));
        return this;

    }

    public CreateOrderRequest addPerson(String name, String phone) {
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("phone", phone));
        return this;

    }

    /**
     * The lists are sent as JSON strings produced by the inherited gson. totalMoney is sent as the
     * decimal text of the given long.
     */
    public CreateOrderRequest addPricing(long totalMoney, List<BookingOrder.PriceDetail> details) {
        params.add(new BasicNameValuePair("totalMoney", String.valueOf(totalMoney)));
        params.add(new BasicNameValuePair("details", gson.toJson(details)));
        return this;
    }

    public CreateOrderRequest addGuests(List<BookingOrder.Guest> guests) {
        params.add(new BasicNameValuePair("guests", gson.toJson(guests)));
        return this;
    }

    @Override
    protected HttpUriRequest createRequest() {
        // buildParams must run here, before the form is built, so the user id and comment are part
        // of the posted body.
        return RequestBuilders.createFormPost(buildUrl(), new ArrayList(buildParams()));
    }

    @Override
    protected String buildUrl() {
        return Uri.parse(mobileBaseUrl).buildUpon().appendEncodedPath(String.format(CREATE_PATH_FORMAT, BookingUser.getUserId()))
                .appendQueryParameter("token", BookingUser.getToken()).build().toString();
    }

    @Override
    protected Set<BasicNameValuePair> buildParams() {
        params.add(new BasicNameValuePair("mtUserId", String.valueOf(BookingUser.getUserId())));
        // The empty comment is posted in the form but skipped by buildQueryString, so it never
        // enters the signature.
        params.add(new BasicNameValuePair("comment", ""));
        return params;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Uri getUri() {
        return null;
    }
}
