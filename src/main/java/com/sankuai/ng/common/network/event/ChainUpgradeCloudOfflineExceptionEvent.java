/*
 * Bus event carrying the message for CHAIN_UPGRADE_CLOUD_OFFLINE. The message defaults to an empty
 * string rather than null and can be replaced through the setter.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class ChainUpgradeCloudOfflineExceptionEvent implements RxEvent {
    private String mShowMessage = "";

    public ChainUpgradeCloudOfflineExceptionEvent() {
    }

    public ChainUpgradeCloudOfflineExceptionEvent(String showMessage) {
        this.mShowMessage = showMessage;
    }

    public String getShowMessage() {
        return this.mShowMessage;
    }

    public void setShowMessage(String showMessage) {
        mShowMessage = showMessage;
    }
}
