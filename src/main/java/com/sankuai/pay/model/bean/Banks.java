package com.sankuai.pay.model.bean;

import com.sankuai.model.JsonBean;
import com.sankuai.model.rpc.RpcResult;

import java.util.List;

/**
 * Result of the "banklist" pay call: the credit and the debit cards that can pay.
 */
@JsonBean
public class Banks extends RpcResult {
    private List<BankCard> credit;
    private List<BankCard> debit;

    public List<BankCard> getCredit() {
        return credit;
    }

    public List<BankCard> getDebit() {
        return debit;
    }
}
