package com.meituan.android.mrn.event;

import com.meituan.android.mrn.utils.event.IEmitLimitConfig;
import com.meituan.android.mrn.utils.event.IEvent;

/**
 * An event about MRN containers and bundles; by default only asynchronous delivery is allowed.
 */
public abstract class MRNEvent<L, O> implements IEmitLimitConfig, IEvent<L, O> {

    @Override
    public boolean allowToReceiveAsynchronously(String eventGroup, Object listener, Object eventObject) {
        return true;
    }

    @Override
    public boolean allowToReceiveSynchronously(String eventGroup, Object listener, Object eventObject) {
        return false;
    }
}
