/*
 * Asks the RPC method "createorder" to create an order for a deal and quantity, optionally tied to
 * an order id, goods, a delivery address, a calendar entry and the client's supported payment
 * options. The constructor takes the deal and quantity, and the chained with, enable and disable
 * methods set the rest on this instance. fillParams turns the fields into RPC parameters and skips
 * most unset ones, while buildParams carries only the fingerprint as an extra name-value pair. A
 * later chained call overwrites an earlier one of the same kind.
 */
package com.sankuai.pay.model.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcRequest;
import com.sankuai.pay.model.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CreateOrderRequest extends PayBaseRequest<OrderInfo> {

    private static final String CREATE_ORDER_METHOD = "createorder";

    private String dealId;
    private int quantity;
    private long orderId;
    /**
     * null means no goods parameter is sent.
     */
    private List<GoodsItem> goods;
    private String mobile;
    private long calendarId;
    private long addressId;
    private int deliveryType;
    private String deliveryComment;
    private String comment;
    private String fingerprint;
    @Deprecated
    private boolean supportUnionPay;
    private boolean supportUpoppay;
    private boolean supportTenpayWap;
    private boolean supportTenpayWx;
    private boolean supportTenpayQuick;
    private boolean supportBank;
    /**
     * 0 means unset; only positive values are sent.
     */
    private int supportPayTypes = 0;
    /**
     * Checking is on by default, and disableCheck is the only way to change it.
     */
    private boolean check = true;
    private String location;
    private int campaignId;

    public CreateOrderRequest(String dealId, int quantity) {
        this.dealId = dealId;
        this.quantity = quantity;
    }

    public CreateOrderRequest withOrderId(long orderId) {
        this.orderId = orderId;
        return this;
    }

    public CreateOrderRequest withGoods(List<GoodsItem> goods) {
        this.goods = goods;
        return this;
    }

    /**
     * The four delivery values take effect only when addressId is positive, so a call with
     * addressId 0 leaves them out of the request.
     */
    public CreateOrderRequest withAddress(long addressId, int deliveryType, String deliveryComment,
            String comment) {
        this.addressId = addressId;
        this.deliveryType = deliveryType;
        this.deliveryComment = deliveryComment;
        this.comment = comment;
        return this;
    }

    public CreateOrderRequest withCalendarId(long calendarId) {
        this.calendarId = calendarId;
        return this;
    }

    @Deprecated
    public CreateOrderRequest enableSupportUnionPay() {
        supportUnionPay = true;
        return this;
    }

    @Deprecated
    public boolean isSupportUnionPay() {
        return supportUnionPay;
    }

    public CreateOrderRequest enableSupportUpoppay() {
        supportUpoppay = true;
        return this;
    }

    public boolean isSupportUpoppay() {
        return supportUpoppay;
    }

    public CreateOrderRequest enableSupportTenpayWap() {
        supportTenpayWap = true;
        return this;
    }

    public boolean isSupportTenpayWap() {
        return supportTenpayWap;
    }

    public CreateOrderRequest enableSupportTenpayWx() {
        supportTenpayWx = true;
        return this;
    }

    public boolean isSupportTenpayWx() {
        return supportTenpayWx;
    }

    public CreateOrderRequest enableSupportTenpayQuick() {
        supportTenpayQuick = true;
        return this;
    }

    public boolean isSupportTenpayQuick() {
        return supportTenpayQuick;
    }

    public CreateOrderRequest enableSupportBank() {
        this.supportBank = true;
        return this;
    }

    public boolean isSupportBank() {
        return supportBank;
    }

    public CreateOrderRequest withSupportPayTypes(int supportPayTypes) {
        this.supportPayTypes = supportPayTypes;
        return this;
    }

    public int getSupportPayTypes() {
        return supportPayTypes;
    }

    public long getCalendarId() {
        return calendarId;
    }

    /**
     * No method turns checking back on once it is disabled.
     */
    public CreateOrderRequest disableCheck() {
        this.check = false;
        return this;
    }

    public CreateOrderRequest withMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public boolean isCheck() {
        return check;
    }

    public CreateOrderRequest withLocation(String location) {
        this.location = location;
        return this;
    }

    public CreateOrderRequest withCampaignId(int campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public CreateOrderRequest withFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
        return this;
    }

    @Override
    protected String getApiMethod() {
        return CREATE_ORDER_METHOD;
    }

    @Override
    protected void fillParams(RpcRequest rpcRequest) {
        if (!TextUtils.isEmpty(dealId)) {
            rpcRequest.addParam("dealid", dealId);
        }

        // orderid is always sent, as 0 when withOrderId was never called.
        rpcRequest.addParam("orderid", orderId);

        // A quantity of 0 is still sent; only negative values are dropped.
        if (quantity >= 0) {
            rpcRequest.addParam("quantity", quantity);
        }

        // mobile is always added, even when withMobile was never called and the value is null.
        rpcRequest.addParam("mobile", mobile);

        if (calendarId > 0) {
            rpcRequest.addParam("calendarid", calendarId);
        }

        if (goods != null) {
            rpcRequest.addParam("goods", goods);
        }

        // The delivery type and both comments are sent only together with a positive address id,
        // and then they are sent even if the comments are null.
        if (addressId > 0) {
            rpcRequest.addParam("addressid", addressId);
            rpcRequest.addParam("deliveryType", deliveryType);
            rpcRequest.addParam("deliveryComment", deliveryComment);
            rpcRequest.addParam("comment", comment);
        }

        // Each supported-payment flag is sent as true when set and left out otherwise, so false is
        // never sent for any of them.
        if (supportUnionPay) {
            rpcRequest.addParam("supportunionpay", true);
        }

        if (supportUpoppay) {
            rpcRequest.addParam("supportupoppay", true);
        }

        if (supportTenpayWap) {
            rpcRequest.addParam("supporttenpaywap", true);
        }

        if (supportTenpayWx) {
            rpcRequest.addParam("supporttenpaywx", true);
        }

        if (supportTenpayQuick) {
            rpcRequest.addParam("supporttenpayquick", true);
        }

        if (supportBank) {
            rpcRequest.addParam("supportbank", true);
        }

        if (supportPayTypes > 0) {
            rpcRequest.addParam("supportpaytypes", supportPayTypes);
        }

        // With checking disabled the parameter is left out rather than sent as 0.
        if (check) {
            rpcRequest.addParam("check", 1);
        }

        if (!TextUtils.isEmpty(location)) {
            rpcRequest.addParam("location", location);
        }

        // campaignid is always sent, as 0 if withCampaignId was not called.
        rpcRequest.addParam("campaignid", campaignId);
    }

    @Override
    protected List<BasicNameValuePair> buildParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The fingerprint is the only extra pair, and it is added only when non-empty.
        if (!TextUtils.isEmpty(fingerprint)) {
            params.add(new BasicNameValuePair("fingerprint", fingerprint));
        }
        return params;
    }


    @JsonBean
    public static class GoodsItem {

        public long goodsId;

        /**
         * Gson writes and reads this field under the name num instead of count.
         */
        @SerializedName("num")
        public int count;

    }

}
