package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for CURRENT_POS_UNBIND and carries no data.
 */
public class CurrentPosUnbindEvent implements RxEvent {
}
