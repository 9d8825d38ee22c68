/*
 * Keeps one PreloadEntity per process, loaded lazily through preloadStorageCenter with
 * PreloadEntitySerializer, and hands out its launch list or a per-level item list.
 * handlePreloadResult stores every new entity but takes it into memory only before any read has
 * been tried. warmWebView runs a one-time WebView warm-up on the UI thread and reports how long it
 * took. handleLaunchItems waits for that warm-up and then creates preload items through
 * PreloadWebViewManager. init must run before any method that touches storage, because the static
 * storage handle is set only there.
 */
package com.sankuai.meituan.android.knb.preload;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.af;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.dianping.titans.utils.TitansReporter;
import com.meituan.android.cipstorage.r;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.titans.EventReporter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reached only through getInstance; the private constructor and the holder class create the single
 * instance on first use of PreloadConfigHolder.
 */
public class PreloadConfig {

    private static final String PRELOAD_CONFIG_STORAGE = "titans_preload";
    public static final String LEVEL0 = "level0";
    public static final String LEVEL1 = "level1";
    public static final String LEVEL2 = "level2";

    private boolean useStorage = false;// 是否使用过本地缓存

    /**
     * True only on API level 21 or higher with the switch_using_preload config on; the config
     * defaults to off.
     */
    public static boolean enablePreload() {
        return (Build.VERSION.SDK_INT >= 21)&&KNBConfig.getBooleanConfig("switch_using_preload",false);
    }

    PreloadEntity entity;

    /**
     * Shared by every warmWebView call, so the user-agent warm-up runs at most once per instance
     * after it succeeds.
     */
    AtomicBoolean inited = new AtomicBoolean(false);

    private boolean launched = false;

    public static final String LAUNCH = "launch";
    public static final String LEVEL3 = "level3";

    /**
     * Sets the static handle used by every getter and by handlePreloadResult.
     */
    public void init(final Context context) {
        preloadStorageCenter = r.a(context, PRELOAD_CONFIG_STORAGE);
    }

    /**
     * Registers nothing when preload is disabled.
     */
    public void registerActivityLifecycleCallbacks(@af Application application) {
        if (!enablePreload()) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            private int count = 0;

            private long lastActivityStarted = System.currentTimeMillis();

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Records how many activity starts have happened and the time of the latest one.
                count++;
                lastActivityStarted = System.currentTimeMillis();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static class PreloadConfigHolder {
        final static PreloadConfig instance = new PreloadConfig();
    }

    public static PreloadConfig getInstance() {
        return PreloadConfigHolder.instance;
    }

    private PreloadConfig() {

    }

    private static r preloadStorageCenter;


    public synchronized List<PreloadEntity.PreloadLaunchItem> getLaunchItem() {
        if (entity == null) {
            entity = preloadStorageCenter.a(PRELOAD_CONFIG_STORAGE, new PreloadEntitySerializer());
            // Set even when storage gives back null; later results then go only to storage, while
            // a null entity is read again on the next call.
            useStorage = true;
        }
        return entity != null ? entity.launch : null;
    }

    /**
     * Gives the list for level0 to level3; any other string, or no entity, gives null.
     */
    public synchronized List<PreloadEntity.PreloadConfigItem> getConfigItem(String level) {
        if (entity == null) {
            entity = preloadStorageCenter.a(PRELOAD_CONFIG_STORAGE, new PreloadEntitySerializer());
            useStorage = true;
        }
        if (entity != null) {
            if (TextUtils.equals(level, LEVEL0)) {
                return entity.level0;
            } else if (TextUtils.equals(level, LEVEL1)) {
                return entity.level1;
            } else if (TextUtils.equals(level, LEVEL2)) {
                return entity.level2;
            } else if (TextUtils.equals(level, LEVEL3)) {
                return entity.level3;
            }
        }
        return null;
    }

    /**
     * If getLaunchItem already loaded an older entity, a newer one passed here is written to
     * storage but the old one stays in memory for the rest of the process.
     */
    public synchronized void handlePreloadResult(PreloadEntity entity) {
        if (!useStorage && this.entity == null)
            this.entity = entity;
        preloadStorageCenter.a(PRELOAD_CONFIG_STORAGE, entity, new PreloadEntitySerializer());
    }

    public void warmWebView(Context cxt, ValueCallback valueCallback) {
        // No warm-up parameters, so the reported page is null, and a 3000 ms delay.
        warmWebView(cxt, valueCallback, null, 3000);
    }

    public void warmWebView(final Context context, final ValueCallback valueCallback, final Bundle warmParams, final int delay) {
        boolean async_init = KNBConfig.getBooleanConfig("switch_using_async_init", true);
        // With async init turned off, the callback runs at once on the calling thread and nothing
        // is warmed.
        if (!async_init) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }
            return;
        }
        // Taken before the delay, so warmSpent includes it: a 3000 delay plus a 200 ms user-agent
        // call gives about 3200.
        final long startTimeStamp = System.currentTimeMillis();
        KNBRuntime.getRuntime().executeOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!inited.get()) {
                        WebSettings.getDefaultUserAgent(context);
                        inited.set(true);
                        long warmSpent = System.currentTimeMillis() - startTimeStamp;
                        // The page for the report comes from the _k_k_o_u_ entry of warmParams; if
                        // that entry is empty, page is null.
                        String url = warmParams == null ? null : warmParams.getString("_k_k_o_u_");
                        Uri page = TextUtils.isEmpty(url) ? null : Uri.parse(url);
                        TitansReporter.webviewLog("WarmWebView", "warmTime=" + warmSpent + ",page=" + page);
                        EventReporter.getInstance().reportTiming("WarmWebView", page, warmSpent);
                    }
                    // Runs on every call, including ones after the warm-up has already happened.
                    // An exception thrown earlier skips it.
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    public void handleLaunchItems(final Context cxt) {
        // Set only after a non-empty launch list is found, so an empty or missing list lets a
        // later call try again.
        if (launched) {
            return;
        }
        final List<PreloadEntity.PreloadLaunchItem> launchItems = PreloadConfig.getInstance().getLaunchItem();
        if (launchItems != null && launchItems.size() > 0) {
            PreloadConfig.getInstance().warmWebView(cxt, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    for (int i = 0; i < launchItems.size(); i++) {
                        PreloadEntity.PreloadLaunchItem item = launchItems.get(i);
                        PreloadWebViewManager.getInstance().createPreloadItem(cxt, item.level, item.name, item.query, null);
                    }
                }
            });
            // Set when the work is scheduled, before the callback creates the items.
            launched = true;
        }
    }
}
