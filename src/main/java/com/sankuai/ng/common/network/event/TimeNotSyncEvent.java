package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for TIME_NOT_SYNC and carries no data.
 */
public class TimeNotSyncEvent implements RxEvent {
}
