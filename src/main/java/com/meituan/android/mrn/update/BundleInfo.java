package com.meituan.android.mrn.update;

/**
 * A bundle of a legacy update result: its name, version and installed file path.
 */
public class BundleInfo {
    public final String name;
    public final String version;
    public final String path;

    public BundleInfo(String name, String version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }
}
