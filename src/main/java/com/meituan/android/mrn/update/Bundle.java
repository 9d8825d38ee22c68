package com.meituan.android.mrn.update;

import java.io.Serializable;
import java.util.List;

/**
 * A bundle of the legacy bundle list (BundleConfigManager), which is saved by serialization.
 */
public class Bundle implements Serializable {
    public String bundleName;
    public String bundleVersion;
    public String version;
    /** ";"-separated tags; BundleConfigManager parses them into tagList. */
    public String tags;
    public List<String> tagList;
    public List<Bundle> meta;
}
