package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for NEED_BUY and the quota codes, with the message to show.
 */
public class NeedBuyEvent implements RxEvent {
    private String mShowMessage;

    public NeedBuyEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }
}
