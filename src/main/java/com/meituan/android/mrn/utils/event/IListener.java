package com.meituan.android.mrn.utils.event;

/**
 * A listener that names the event group it registers under.
 */
public interface IListener {
    String getEventGroup();
}
