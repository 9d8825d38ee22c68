package com.meituan.android.mrn.utils.event;

/**
 * Handles an error of emitting; true when handled.
 */
public interface IExceptionHandler {
    boolean handleException(Throwable e, String eventGroup, IEvent event, Object listener, Object eventObject);
}
