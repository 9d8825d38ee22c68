package com.meituan.android.mrn.utils.event;

import java.util.Collection;

/**
 * A listener's events to take on the emitter's pool; null means all.
 */
public interface IAsyncReceiveConfig {
    Collection<IEvent> getAsyncEvents();
}
