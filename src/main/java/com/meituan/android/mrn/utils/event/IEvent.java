package com.meituan.android.mrn.utils.event;

/**
 * An event of EventEmitter: the group of listeners it goes to, and how one listener takes it.
 */
public interface IEvent<L, O> {
    String getEventGroup();

    void handleEvent(String eventGroup, L listener, O eventObject);
}
