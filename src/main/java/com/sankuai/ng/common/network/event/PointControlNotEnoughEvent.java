package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for POINT_CONTROL_NOT_ENOUGH, with the message to show.
 */
public class PointControlNotEnoughEvent implements RxEvent {
    private String mShowMessage;

    public PointControlNotEnoughEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }
}
