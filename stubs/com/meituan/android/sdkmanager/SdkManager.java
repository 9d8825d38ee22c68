/*
 * Stand-in for the maker's SDK registry (com.meituan.android.sdkmanager; no registry serves it): SDKs
 * register with their version and a callback for configuration results. Plain stand-in: registrations
 * are kept, no configuration service pushes results.
 */
package com.meituan.android.sdkmanager;

import android.content.Context;

import com.meituan.android.sdkmanager.callback.SdkCallback;

import java.util.HashMap;
import java.util.Map;

public class SdkManager {

    private static final Map<String, SdkManager> SDKS = new HashMap<>();

    private final String id;
    private String version;
    private int mode;
    private SdkCallback callback;

    private SdkManager(String id) {
        this.id = id;
    }

    public static synchronized SdkManager get(String id) {
        SdkManager manager = SDKS.get(id);
        if (manager == null) {
            manager = new SdkManager(id);
            SDKS.put(id, manager);
        }
        return manager;
    }

    public void register(Context context, String version, int mode, SdkCallback callback) {
        this.version = version;
        this.mode = mode;
        this.callback = callback;
    }
}
