/*
 * Bus event holding a display message. The message defaults to an empty string rather than null
 * and can be replaced after construction through the setter.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class PoiCheckExceptionEvent implements RxEvent {

    private String mShowMessage = "";

    public PoiCheckExceptionEvent() {
    }

    public PoiCheckExceptionEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return this.mShowMessage;
    }

    public void setShowMessage(String showMessage) {
        mShowMessage = showMessage;
    }

}
