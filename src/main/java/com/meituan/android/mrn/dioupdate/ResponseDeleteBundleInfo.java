package com.meituan.android.mrn.dioupdate;

/**
 * A bundle the update check says to delete.
 */
public class ResponseDeleteBundleInfo {
    public String name;
    public String version;
}
