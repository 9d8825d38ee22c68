/*
 * Bus event with no data, which ExceptionDispatcher posts for error code ACCOUNT_DISABLED.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class AccountDisableEvent implements RxEvent {
}
