package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for PERMISSION_DENIED and carries no data.
 */
public class PermissionDeniedEvent implements RxEvent {
}
