/*
 * Fixes delivery rules for events: asynchronous receipt is allowed and synchronous receipt refused
 * for every group, listener and payload.
 */
package com.meituan.android.mrn.event;

import com.meituan.android.mrn.utils.event.IEmitLimitConfig;
import com.meituan.android.mrn.utils.event.IEvent;

/**
 * 默认只允许异步接收事件
 */
public abstract class RNEvent<L, O> implements IEmitLimitConfig, IEvent<L, O> {

    @Override
    public boolean allowToReceiveAsynchronously(String eventGroup, Object listener, Object eventObject) {
        return true;
    }

    @Override
    public boolean allowToReceiveSynchronously(String eventGroup, Object listener, Object eventObject) {
        return false;
    }
}
