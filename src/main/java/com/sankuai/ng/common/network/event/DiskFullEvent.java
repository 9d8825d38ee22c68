package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for DISK_FULL and carries no data.
 */
public class DiskFullEvent implements RxEvent {
}
