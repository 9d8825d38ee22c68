package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for MASTER_POS_UNBIND and carries no data.
 */
public class MasterPosUnbindEvent implements RxEvent {
}
