package com.meituan.android.mrn.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MRN bundles installed on this device, by name and version. This app ships no bundle
 * installer, so the registry stays empty.
 */
public class MRNBundleManager {
    private static final MRNBundleManager INSTANCE = new MRNBundleManager();
    private final Map<String, MRNBundle> bundles = new ConcurrentHashMap<>();

    public static MRNBundleManager sharedInstance() {
        return INSTANCE;
    }

    public MRNBundle getBundle(String name, String version) {
        return bundles.get(name + "@" + version);
    }
}
