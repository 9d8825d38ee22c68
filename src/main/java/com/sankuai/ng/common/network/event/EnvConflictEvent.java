/*
 * Bus event with no data, which ExceptionDispatcher posts for error code ENV_CONFLICT.
 */
package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

public class EnvConflictEvent implements RxEvent {
}
