/*
 * Bus event carrying the message for CHAIN_UPGRADE_CLOUD. With the no-arg constructor the message
 * is an empty string rather than null, and the setter can replace it later.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class ChainUpgradeCloudExceptionEvent implements RxEvent {
    private String mShowMessage = "";

    public ChainUpgradeCloudExceptionEvent() {
    }

    public ChainUpgradeCloudExceptionEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return this.mShowMessage;
    }

    public void setShowMessage(String showMessage) {
        mShowMessage = showMessage;
    }
}
