/*
 * Carries the ApiException for POS_VERSION_HIGH, which is already marked handled and typed VERSION
 * when the event is posted.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.rxbus.RxEvent;

public class PosVersionHighEvent implements RxEvent {

    private ApiException ex;

    public PosVersionHighEvent(ApiException ex) {
        this.ex = ex;
    }

    public ApiException getException() {
        return ex;
    }
}
