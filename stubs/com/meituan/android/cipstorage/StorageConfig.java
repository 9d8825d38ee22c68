/*
 * Stand-in for the CIP storage SDK's StorageConfig (storage options of the maker's SDK); only the two
 * presets callers name.
 */
package com.meituan.android.cipstorage;

public class StorageConfig {
    public static final StorageConfig DEFAULT_CONFIG = new StorageConfig();
    public static final StorageConfig IMPORT_CONFIG = new StorageConfig();
}
