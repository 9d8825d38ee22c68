/*
 * Holds debug-info strings per module and version under keys of the form "moduleName_version". It
 * starts as a plain HashMap; init wraps that map, with its current entries, in a PersistentMap
 * built on CommonPrefs preferences under the name "BundleDebugInfo" with string codecs. Reverse
 * lookups scan the entries for a value and use the first key found.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.utils.collection.MapEntryCodec;
import com.meituan.android.mrn.utils.collection.PersistentMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Deprecated
public class BundleDebugInfo {

    /**
     * Single shared instance. No method here synchronizes, so callers on several threads must
     * coordinate themselves.
     */
    public static final BundleDebugInfo INSTANCE = new BundleDebugInfo();

    private Map<String, String> debugInfo = new HashMap<>();

    private BundleDebugInfo() {
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }

        // A null context leaves the plain in-memory HashMap in place.
        debugInfo = new PersistentMap<>(
                debugInfo,
                context,
                CommonPrefs.getPrefs(context),
                "BundleDebugInfo",
                MapEntryCodec.STRING,
                MapEntryCodec.STRING
        );
    }

    public void clear() {
        debugInfo.clear();
    }

    /**
     * Example: "foo" and "1.2.0" give "foo_1.2.0". Every key built here contains at least one
     * underscore.
     */
    private String key(String moduleName, String version) {
        return moduleName + "_" + version;
    }

    public String getDebugInfo(String moduleName, String version) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version)) {
            return null;
        }

        return debugInfo.get(key(moduleName, version));
    }

    /**
     * Returns the previous value for the key, or null. An empty module name or version stores
     * nothing and returns null.
     */
    public String putDebugInfo(String moduleName, String version, String infoJson) {
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version)) {
            return null;
        }

        return debugInfo.put(key(moduleName, version), infoJson);
    }

    /**
     * No emptiness check here. Java string concatenation turns a null module name into the key
     * "null_<version>".
     */
    public String removeDebugInfo(String moduleName, String version) {
        return debugInfo.remove(key(moduleName, version));
    }

    // 去除 值确定、key不确定 的 某个条目
    public String removeByValue(String value) {
        return debugInfo.remove(findKeyByValue(value));
    }

    // 找出 value 的 Bundle 版本 = value key 的 最后一段 = key 的 index_ 后半段
    public String getLastSegmentOfValue(String value) {
        String key = findKeyByValue(value);
        if (key == null) {
            return null;
        }

        // The version is taken after the last underscore, so underscores in the module name do not
        // split it. Example: key "foo_bar_1.2" gives "1.2".
        int lastSegmentIndex = key.lastIndexOf('_');
        return key.substring(lastSegmentIndex + 1);
    }

    // 根据 value 返回 key
    private String findKeyByValue(String value) {
        if (value == null) {
            return null;
        }

        String key = null;
        // When several keys hold the same value, which one is returned depends on the wrapped
        // map's iteration order.
        Iterator<Map.Entry<String, String>> iterator = debugInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> member = iterator.next();
            if (TextUtils.equals(value, member.getValue())) {
                key = member.getKey();
                break;
            }
        }
        return key;
    }
}
