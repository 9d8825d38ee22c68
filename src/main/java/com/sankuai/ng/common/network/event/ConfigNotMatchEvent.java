package com.sankuai.ng.common.network.event;

import com.sankuai.ng.rxbus.RxEvent;

/**
 * Posted for CONFIG_MISMATCH and carries no data.
 */
public class ConfigNotMatchEvent implements RxEvent {
}
