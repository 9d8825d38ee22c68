/*
 * Carries the message for SHORT_COUNT_SWITCH_OFF. It cannot change after construction and is null
 * when the event is built without a message.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class ShortCountSwitchOffEvent implements RxEvent {

    private String mShowMessage;

    public ShortCountSwitchOffEvent() {
    }

    public ShortCountSwitchOffEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return mShowMessage;
    }
}
