/*
 * Posted for LOGIN_INVALID with the exception's resolved message. The no-arg form leaves the
 * message null, and there is no setter.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class LoginFailedEvent implements RxEvent {
    private String mShowMessage;

    public LoginFailedEvent() {
    }

    public LoginFailedEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return mShowMessage;
    }

}
