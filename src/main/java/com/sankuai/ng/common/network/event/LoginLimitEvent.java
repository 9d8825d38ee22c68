/*
 * Carries the message ExceptionDispatcher takes from a LOGIN_LIMIT error. The message stays null
 * when the event is built without one.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * 类名：LoginLimitEvent
 * 描述：登录限流事件
 */
public class LoginLimitEvent implements RxEvent {

    private String mShowMessage;

    public LoginLimitEvent() {
    }

    public LoginLimitEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return mShowMessage;
    }

}
