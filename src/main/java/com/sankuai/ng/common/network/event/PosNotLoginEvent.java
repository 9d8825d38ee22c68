/*
 * Posted for POS_NOT_LOGIN. ExceptionDispatcher uses the no-arg constructor, so the message stays
 * the empty default unless it is set later.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class PosNotLoginEvent implements RxEvent {
    private String mShowMessage = "";

    public PosNotLoginEvent() {
    }

    public PosNotLoginEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return this.mShowMessage;
    }

    public void setShowMessage(String showMessage) {
        mShowMessage = showMessage;
    }
}
