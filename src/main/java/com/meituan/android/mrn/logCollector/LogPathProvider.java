package com.meituan.android.mrn.logCollector;

/**
 * Where a log source reads its logs from.
 */
public interface LogPathProvider {
    String[] getLogPaths();
}
