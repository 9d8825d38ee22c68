package com.meituan.android.mrn.module;

/**
 * What the host app registers for MRN's native modules; kept by MrnConfig.
 */
public interface ModuleRegistry {
}
