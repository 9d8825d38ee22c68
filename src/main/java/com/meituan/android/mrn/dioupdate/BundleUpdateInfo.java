/*
 * Keeps one string per bundle name and version in a map that PersistentMap backs with the common
 * preferences. Each value is stored as JSON through BundleUtils. The map key joins name and
 * version with an underscore, and the preferences key puts the namespace in front of a fixed base.
 */
package com.meituan.android.mrn.dioupdate;

import android.content.Context;

import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.collection.MapEntryCodec;
import com.meituan.android.mrn.utils.collection.PersistentMap;

import java.util.Map;

public class BundleUpdateInfo {
    private String info;

    BundleUpdateInfo() {
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public static class BundleUpdateInfoCache {
        private Map<String, BundleUpdateInfo> cache;

        public BundleUpdateInfoCache(Context context) {
            this(context, "");
        }

        public BundleUpdateInfoCache(final Context context, String namespace) {
            String key = "MRNBundleUpdateInfo";
            // A null namespace counts as none, so e.g. namespace "test" gives the key
            // "testMRNBundleUpdateInfo", while no namespace leaves the bare base key.
            if (namespace == null) {
                namespace = "";
            }

            key = namespace + key;
            this.cache = new PersistentMap<String, BundleUpdateInfo>(this.cache, context, CommonPrefs.getPrefs(context), key, MapEntryCodec.DEFAULT_CODEC, new MapEntryCodec() {
                @Override
                public String encode(Object value) {
                    // encode and decode go through the typed helpers below, which convert a value
                    // to and from JSON.
                    return this.encodeInfo((BundleUpdateInfo) value);
                }

                @Override
                public Object decode(String encoded) {
                    return this.decodeInfo(encoded);
                }

                public String encodeInfo(BundleUpdateInfo updateInfo) {
                    return BundleUtils.toJson(updateInfo);
                }

                public BundleUpdateInfo decodeInfo(String value) {
                    return BundleUtils.fromJson(value, BundleUpdateInfo.class);
                }
            });
        }

        private static String buildKey(String name, String version) {
            // E.g. name "home" and version "1.2" give "home_1.2".
            return name + "_" + version;
        }

        public BundleUpdateInfo getInfo(String name, String version) {
            BundleUpdateInfo info = this.cache.get(buildKey(name, version));
            // Never returns null: a missing entry yields a new empty object, which is not stored
            // until putInfo is called.
            return info == null ? new BundleUpdateInfo() : info;
        }

        public void putInfo(String name, String version, BundleUpdateInfo info) {
            this.cache.put(buildKey(name, version), info);
        }

        public BundleUpdateInfo removeInfo(String name, String version) {
            return this.cache.remove(buildKey(name, version));
        }
    }
}
