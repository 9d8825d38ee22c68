package com.sankuai.pay.model.bean;

import com.sankuai.model.JsonBean;

/**
 * One card of the bank list; its type (1 credit, 0 debit) is set from the list it came in.
 */
@JsonBean
public class BankCard {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
