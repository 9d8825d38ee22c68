package com.meituan.android.mrn.utils.event;

/**
 * An event's say on which listeners may take it synchronously or asynchronously.
 */
public interface IEmitLimitConfig {
    boolean allowToReceiveSynchronously(String eventGroup, Object listener, Object eventObject);

    boolean allowToReceiveAsynchronously(String eventGroup, Object listener, Object eventObject);
}
