/*
 * Asks the RPC method "buynow" to pay for an order, taking every input from a BuyNowParams holder.
 * fillParams copies the holder's fields into the RPC request. It always sends payid, nocredit,
 * point, campaignid and paycampaignid, and sends the rest only when set. buildParams carries the
 * fingerprint as a separate name-value pair. The holder is read when the request is built, so
 * changes made to it after construction still reach the request.
 */
package com.sankuai.pay.model.request;

import android.text.TextUtils;

import com.sankuai.model.rpc.RpcRequest;
import com.sankuai.pay.model.bean.PayResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class BuyNowRequest extends PayBaseRequest<PayResult> {

    private static final String BUY_NOW_METHOD = "buynow";

    private BuyNowParams params;

    public BuyNowRequest(BuyNowParams params) {
        this.params = params;
    }

    @Override
    protected String getApiMethod() {
        return BUY_NOW_METHOD;
    }

    @Override
    protected void fillParams(RpcRequest rpcRequest) {
        // An order id of 0 or below leaves orderid out.
        if (params.orderId > 0) {
            rpcRequest.addParam("orderid", params.orderId);
        }

        rpcRequest.addParam("payid", params.payId);
        // check defaults to true, so check=1 and checkcode (default "") are sent unless the caller
        // clears the flag.
        if (params.check) {
            rpcRequest.addParam("check", 1);
            rpcRequest.addParam("checkcode", params.checkCode);
        }
        if (!TextUtils.isEmpty(params.cardCode)) {
            rpcRequest.addParam("cardcode", params.cardCode);
        }

        // The flag is inverted: useCredit true sends nocredit=false.
        rpcRequest.addParam("nocredit", !params.useCredit);

        if (!TextUtils.isEmpty(params.bankType)) {
            rpcRequest.addParam("banktype", params.bankType);
        }

        // lastPay starts at -1 as the unset marker; 0 and above are sent, so 0 counts as a real
        // value here.
        if (params.lastPay > -1) {
            rpcRequest.addParam("lastpay", params.lastPay);
        }

        if (!TextUtils.isEmpty(params.lastBank)) {
            rpcRequest.addParam("lastbank", params.lastBank);
        }

        if (!TextUtils.isEmpty(params.location)) {
            rpcRequest.addParam("location", params.location);
        }

        // These three are sent even when they hold their default of 0.
        rpcRequest.addParam("point", params.point);
        rpcRequest.addParam("campaignid", params.campaignId);
        rpcRequest.addParam("paycampaignid", params.payCampaignId);

        if (!TextUtils.isEmpty(params.bankCard)) {
            rpcRequest.addParam("bankcard", params.bankCard);
        }

        if (!TextUtils.isEmpty(params.payPass)) {
            rpcRequest.addParam("paypass", params.payPass);
        }

        if (!TextUtils.isEmpty(params.sms)) {
            rpcRequest.addParam("sms", params.sms);
        }

        if (params.bigOrderId > 0) {
            rpcRequest.addParam("bigorderid", params.bigOrderId);
        }
    }

    @Override
    protected List<BasicNameValuePair> buildParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The fingerprint is added only when non-empty; otherwise the list is empty and no extra
        // pairs go out.
        if (!TextUtils.isEmpty(this.params.fingerprint)) {
            params.add(new BasicNameValuePair("fingerprint", this.params.fingerprint));
        }
        return params;
    }

    public static class BuyNowParams {
        public long orderId;
        public int payId;
        public boolean check = true;
        public String checkCode = "";
        public String cardCode;
        public boolean useCredit;
        public String bankType;
        public int lastPay = -1;
        public String lastBank;
        public String location;
        public int point;
        public int campaignId;
        public int payCampaignId;
        public String bankCard;
        public String payPass;
        public String sms;
        public String fingerprint;
        /**
         * Only positive values are sent as bigorderid.
         */
        public long bigOrderId;
    }
}
