package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for ACCOUNT_KICKED and carries no data.
 */
public class AccountIsKickEvent implements RxEvent {
}
