package com.meituan.android.mrn.utils.event;

/**
 * Base of event objects; EventEmitter stamps the time of emitting.
 */
public class EventObject {
    long mEmitTime;
}
