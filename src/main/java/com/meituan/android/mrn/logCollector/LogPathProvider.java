package com.meituan.android.mrn.logCollector;

/**
 * Where a log source reads its logs from, and the permissions it needs for that.
 */
public interface LogPathProvider {
    String[] getLogPaths();

    default String[] getRequiredPermissions() {
        return null;
    }
}
