package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for ACCOUNT_LOGGED_OUT and carries no data.
 */
public class AccountIsLogoutEvent implements RxEvent {
}
