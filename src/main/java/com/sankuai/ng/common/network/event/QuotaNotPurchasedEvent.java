/*
 * Holds the resolved error message for QUOTA_NOT_PURCHASED. The no-arg form leaves it null.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public final class QuotaNotPurchasedEvent implements RxEvent {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public QuotaNotPurchasedEvent() {
    }

    public QuotaNotPurchasedEvent(String message) {
        msg = message;
    }
}
