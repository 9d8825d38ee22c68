/*
 * Chooses the local debug server host a bundle should be fetched from. Per-bundle HostEntry
 * records live in a map that becomes persistent once loadEntries gets a context. The global
 * switch, global host, specific switch and default host are single values read from
 * SharedPreferencesHelper on every call. resolveHost combines them: the global switch wins
 * outright; otherwise both the specific switch and the bundle's own entry must be enabled.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.common.SharedPreferencesHelper;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.collection.MapEntryCodec;
import com.meituan.android.mrn.utils.collection.PersistentMap;

import java.util.HashMap;
import java.util.Map;

public final class DebugHostConfig {
  public static final String DEBUG_HTTP_HOST_KEY = "debug_http_host";
  /**
   * Fallback when nothing has been saved under DEBUG_HTTP_HOST_KEY; getGlobalHost falls back
   * through getDefaultHost to this value.
   */
  private static final String DEFAULT_HOST = "127.0.0.1:8081";
  public static final String BUNDLE_SERVER_HOST_STORE = "BundleServerHost";

  public static final String SPECIFIC_ENABLED_KEY = "specific_bundle_debug_host_enabled";
  public static final String GLOBAL_ENABLED_KEY = "global_bundle_debug_host_enabled";
  public static final String GLOBAL_HOST_KEY = "global_bundle_debug_host";

  public static final DebugHostConfig instance = new DebugHostConfig();

  private DebugHostConfig() {
    this.hostMap = new HashMap<>();
  }

  /**
   * Keyed by bundle name; loadEntries replaces it, so a map obtained from getEntries before that
   * call is the old HashMap.
   */
  private Map<String, HostEntry> hostMap;

  /**
   * Saved as JSON; an empty host means the bundle uses the default host.
   */
  public static class HostEntry {
    public boolean enabled = false;
    public String host;
  }

  public void loadEntries(Context context) {
    if (context != null) {
      // Entries are kept under BUNDLE_SERVER_HOST_STORE in the common prefs, with keys through the
      // default codec and values as JSON. A null context changes nothing.
      this.hostMap = new PersistentMap<>(
          this.hostMap,
          context,
          CommonPrefs.getPrefs(context),
          BUNDLE_SERVER_HOST_STORE,
          MapEntryCodec.DEFAULT_CODEC,
          new MapEntryCodec<HostEntry>() {
            @Override
            public String encode(HostEntry hostEntry) {
              return toJson(hostEntry);
            }

            @Override
            public HostEntry decode(String value) {
              return fromJson(value);
            }

            public String toJson(HostEntry hostEntry) {
              return BundleUtils.toJson(hostEntry);
            }

            public HostEntry fromJson(String jsonStr) {
              return BundleUtils.fromJson(jsonStr, HostEntry.class);
            }
          });
    }
  }

  public HostEntry getEntry(String bundleName) {
    HostEntry hostEntry = this.hostMap.get(bundleName);
    if (hostEntry == null) {
      // The fresh entry is not stored; change it and pass it to putEntry to keep the change.
      hostEntry = new HostEntry();
    }
    return hostEntry;
  }

  public Map<String, HostEntry> getEntries() {
    // Returns the live map, so writes made through it skip putEntry's empty-name and null checks.
    return this.hostMap;
  }

  public void putEntry(String bundleName, HostEntry hostEntry) {
    // An empty name or a null entry is dropped without any error.
    if (!(TextUtils.isEmpty(bundleName) || hostEntry == null)) {
      this.hostMap.put(bundleName, hostEntry);
    }
  }

  /**
   * 1, 如果全局开关开启，返回全局地址
   * 2, 如果对应bundle的开关开启，那么
   * 2.1, 如果对应的host为空，返回debug http host
   * 2.2, 如果不为空，返回对应的host
   *
   * @param bundleName bundle名称
   * @return 返回本地拉取的host
   */
  public String resolveHost(String bundleName) {
    // Example: with the global switch off, the specific switch left at its default of true, and an
    // entry {enabled=true, host=""}, the result is getDefaultHost(); with the entry disabled it is
    // null.
    if (isGlobalEnabled()) {
      return getGlobalHost();
    } else {
      HostEntry hostEntry = getEntry(bundleName);
      if (TextUtils.isEmpty(bundleName) || !isSpecificEnabled() || hostEntry == null || !hostEntry.enabled) {
        // A null result means no local host override applies to this bundle.
        return null;
      }

      if (TextUtils.isEmpty(hostEntry.host)) {
        return getDefaultHost();
      } else {
        return hostEntry.host;
      }
    }
  }

  public boolean isSpecificEnabled() {
    // Defaults to true when never written, while the global switch defaults to false.
    return SharedPreferencesHelper.getInstance(AppContextHolder.getContext()).getBoolean(SPECIFIC_ENABLED_KEY, true);
  }

  public void setSpecificEnabled(boolean enabled) {
    SharedPreferencesHelper.getInstance(AppContextHolder.getContext()).putBoolean(SPECIFIC_ENABLED_KEY, enabled);
  }

  public boolean isGlobalEnabled() {
    return SharedPreferencesHelper.getInstance(AppContextHolder.getContext()).getBoolean(GLOBAL_ENABLED_KEY, false);
  }

  public void setGlobalEnabled(boolean enabled) {
    SharedPreferencesHelper.getInstance(AppContextHolder.getContext()).putBoolean(GLOBAL_ENABLED_KEY, enabled);
  }

  public String getGlobalHost() {
    // Without a saved global host, the default host is used.
    return SharedPreferencesHelper.getInstance(AppContextHolder.getContext()).getString(GLOBAL_HOST_KEY, getDefaultHost());
  }

  public void setGlobalHost(final String host) {
    SharedPreferencesHelper.getInstance(AppContextHolder.getContext()).putString(GLOBAL_HOST_KEY, host);
  }

  public String getDefaultHost() {
    return SharedPreferencesHelper.getInstance(AppContextHolder.getContext()).getString(
            DEBUG_HTTP_HOST_KEY, DEFAULT_HOST);
  }

  public void setDefaultHost(final String host) {
    // Written through the static helper, while getDefaultHost reads through an instance; both use
    // the application context.
    SharedPreferencesHelper.writeString(AppContextHolder.getContext(), DEBUG_HTTP_HOST_KEY, host);
  }
}
