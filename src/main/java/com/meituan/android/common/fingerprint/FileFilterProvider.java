/*
 * Wraps FingerprintCollector.access$4800 as one shared, stateless FileFilter that can be passed to
 * File.listFiles, which keeps each file for which accept returns true.
 */
package com.meituan.android.common.fingerprint;

import java.io.File;
import java.io.FileFilter;

final class FileFilterProvider implements FileFilter {

    private static final FileFilterProvider instance = new FileFilterProvider();

    private FileFilterProvider() {
    }

    public static FileFilter getInstance() {
        return instance;
    }

    @Override
    public boolean accept(File pathname) {
        return FingerprintCollector.access$4800(pathname);
    }
}
