/*
 * Wraps the whole ApiException for ORDER_VERSION_EXPIRED or ORDER_VERSION_INVALID. Subscribers
 * therefore see its code, message and extra data, already marked handled.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.rxbus.RxEvent;

public final class OrderVersionExpireEvent implements RxEvent {
    private ApiException mApiException;

    public OrderVersionExpireEvent(ApiException exception) {
        this.mApiException = exception;
    }

    public ApiException getApiException() {
        return this.mApiException;
    }
}
