/*
 * Posted for POS_KICKED_OFF with the resolved error message. The message starts as an empty string
 * and can be replaced through the setter.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class POSKickedOffEvent implements RxEvent {

    private String mShowMessage = "";

    public POSKickedOffEvent() {
    }

    public POSKickedOffEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return this.mShowMessage;
    }

    public void setShowMessage(String showMessage) {
        mShowMessage = showMessage;
    }

}
