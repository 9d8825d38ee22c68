/*
 * Posted for SYSTEM_TIME_ERROR with the resolved message. Subscribers should expect null if the
 * no-arg constructor was used.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * 类名：SystemTimeErrorEvent
 * 描述：系统时间异常事件
 */
public class SystemTimeErrorEvent implements RxEvent {
    private String mShowMessage;

    public SystemTimeErrorEvent() {

    }

    public SystemTimeErrorEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return mShowMessage;
    }


}
