/*
 * Asks the RPC method "banklist" for the bank cards usable for a deal or an order, and turns the
 * reply into a Banks object. Callers pick a constructor and chain the enable and with methods to
 * state which payment options the client supports. fillParams then sends only the options that are
 * set or positive. parseData and parseRpcResult both go through parseBanks, which tags each card
 * as credit or debit and copies the reply's success and msg fields.
 */
package com.sankuai.pay.model.request;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.model.rpc.RpcRequest;
import com.sankuai.pay.model.bean.BankCard;
import com.sankuai.pay.model.bean.Banks;

import java.util.List;

public class BankListRequest extends PayBaseRequest<Banks> {

    private static final String BANK_LIST_KEY = "banklist";

    private String dealId;
    private long orderId;
    private boolean supportUpay;
    private boolean supportTenpayWap;
    private boolean supportTenpayQuick;
    /**
     * 0 means unset; only positive values are sent.
     */
    private int supportPayTypes = 0;

    public BankListRequest() {
    }

    public BankListRequest(long orderId) {
        this.orderId = orderId;
    }

    public BankListRequest(String dealId) {
        this.dealId = dealId;
    }

    /**
     * Each enable method only turns its flag on and returns this so calls can be chained; no
     * method turns a flag back off.
     */
    public BankListRequest enableSupportUpay() {
        supportUpay = true;
        return this;
    }

    public boolean isSupportUpay() {
        return supportUpay;
    }

    public BankListRequest enableSupportTenpayWap() {
        supportTenpayWap = true;
        return this;
    }

    public boolean isSupportTenpayWap() {
        return supportTenpayWap;
    }

    public BankListRequest enableSupportTenpayQuick() {
        supportTenpayQuick = true;
        return this;
    }

    public boolean isSupportTenpayQuick() {
        return supportTenpayQuick;
    }

    public BankListRequest withSupportPayTypes(int supportPayTypes) {
        this.supportPayTypes = supportPayTypes;
        return this;
    }

    public int getSupportPayTypes() {
        return supportPayTypes;
    }

    @Override
    protected String getApiMethod() {
        return BANK_LIST_KEY;
    }

    @Override
    public Banks parseData(JsonElement json) {
        return parseBanks(json);
    }

    @Override
    public Banks parseRpcResult(JsonElement json) {
        return parseBanks(json);
    }

    public Banks parseBanks(JsonElement json) {
        // The reply must be a JSON object, because Gson's getAsJsonObject throws an
        // IllegalStateException for any other element.
        JsonObject asJsonObject = json.getAsJsonObject();
        Banks banks;
        // Without a banklist entry an empty Banks is returned, and the success and msg fields
        // below are still copied onto it.
        if (json.getAsJsonObject().has(BANK_LIST_KEY)) {
            banks = gson.fromJson(json.getAsJsonObject().get(BANK_LIST_KEY), Banks.class);
            List<BankCard> creditCards = banks.getCredit();
            List<BankCard> debitCards = banks.getDebit();
            // card type: 1 for credit cards, 0 for debit cards
            if (!CollectionUtils.isEmpty(creditCards)) {
                for (BankCard card : creditCards) {
                    card.setType(1);
                }
            }

            if (!CollectionUtils.isEmpty(debitCards)) {
                for (BankCard card : debitCards) {
                    card.setType(0);
                }
            }
        } else {
            banks = new Banks();
        }

        // These two fields are read from the top level of the reply, not from inside banklist, and
        // are applied in both branches above.
        if (asJsonObject.has("success")) {
            banks.setSuccess(asJsonObject.get("success").getAsInt());
        }

        if (asJsonObject.has("msg")) {
            banks.setMsg(asJsonObject.get("msg").getAsString());
        }

        return banks;
    }

    @Override
    protected void fillParams(RpcRequest rpcRequest) {
        // dealid is sent only when non-empty and orderid only when positive, so the no-argument
        // constructor sends neither.
        if (!TextUtils.isEmpty(dealId)) {
            rpcRequest.addParam("dealid", dealId);
        }

        if (orderId > 0) {
            rpcRequest.addParam("orderid", orderId);
        }

        if (supportUpay) {
            rpcRequest.addParam("supportupay", true);
        }

        if (supportTenpayWap) {
            rpcRequest.addParam("supporttenpaywap", true);
        }

        if (supportTenpayQuick) {
            rpcRequest.addParam("supporttenpayquick", true);
        }

        // For example, withSupportPayTypes(3) sends supportpaytypes=3, while 0 or a negative value
        // sends nothing.
        if (supportPayTypes > 0) {
            rpcRequest.addParam("supportpaytypes", supportPayTypes);
        }
    }

}
