package com.meituan.android.mrn.utils.event;

import java.util.Collection;

/**
 * A listener's events to take on the emitting thread; null means all.
 */
public interface ISyncReceiveConfig {
    Collection<IEvent> getSyncEvents();
}
