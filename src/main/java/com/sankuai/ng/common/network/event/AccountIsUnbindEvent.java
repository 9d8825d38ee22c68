package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for ACCOUNT_UNBOUND and carries no data.
 */
public class AccountIsUnbindEvent implements RxEvent {
}
