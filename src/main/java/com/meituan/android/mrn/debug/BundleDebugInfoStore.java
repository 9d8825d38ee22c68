/*
 * Keeps one DebugFlag per bundle-and-entry pair in a map that is an in-memory HashMap until load
 * is called with a context, after which it becomes a PersistentMap over the common prefs. The
 * existing map is handed to that PersistentMap when it is built. Keys join the bundle name and
 * entry with an underscore, and get never returns null: an unknown key yields a fresh flag that is
 * off.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;

import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.collection.MapEntryCodec;
import com.meituan.android.mrn.utils.collection.PersistentMap;

import java.util.HashMap;
import java.util.Map;

public final class BundleDebugInfoStore {
    /**
     * The constructor is private, so this field is the only instance and every caller shares its
     * map.
     */
    public static final BundleDebugInfoStore instance = new BundleDebugInfoStore();
    private Map<String, DebugFlag> infoMap;

    private BundleDebugInfoStore() {
        this.infoMap = new HashMap<>();
    }

    public void load(Context context) {
        if (context != null) {
            // Entries are stored under "MRNBundleDebugInfo": keys use the default codec and values
            // are written as JSON through BundleUtils. A null context leaves the plain in-memory
            // map in place.
            this.infoMap = new PersistentMap<>(this.infoMap, context,
                    CommonPrefs.getPrefs(context), "MRNBundleDebugInfo", MapEntryCodec.DEFAULT_CODEC, new MapEntryCodec<DebugFlag>() {

                @Override
                public String encode(DebugFlag debugFlag) {
                    return toJson(debugFlag);
                }

                @Override
                public DebugFlag decode(String value) {
                    return fromJson(value);
                }

                public String toJson(DebugFlag debugFlag) {
                    return BundleUtils.toJson(debugFlag);
                }

                public DebugFlag fromJson(String jsonStr) {
                    return BundleUtils.fromJson(jsonStr, DebugFlag.class);
                }
            });
        }
    }

    private String key(String biz, String entry) {
        // Example: biz "mrn" and entry "main" give "mrn_main"; "a_b" with "c" and "a" with "b_c"
        // both give "a_b_c", so such pairs share one flag.
        return biz + "_" + entry;
    }

    public DebugFlag get(String bundleName, String entry) {
        DebugFlag debugFlag = this.infoMap.get(key(bundleName, entry));
        if (debugFlag == null) {
            // The fallback flag is not put into the map, so enabling it has no lasting effect
            // unless it is passed to put.
            debugFlag = new DebugFlag();
        }
        return debugFlag;
    }

    public void put(String bundleName, String entry, DebugFlag flag) {
        this.infoMap.put(key(bundleName, entry), flag);
    }
}
