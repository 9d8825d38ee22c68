package com.meituan.android.mrn.logCollector;

/**
 * A log source of a collection session, with the file (or folder) its logs went to.
 */
public interface LogCollectorHook<T> extends LogCollectorLifecycle {
    Object getLogFileAsObject();
}
