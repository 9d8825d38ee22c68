// Stand-in for the KNB web container's page stack (com.sankuai.meituan.android.knb): the activities
// that show web pages, by url.
package com.sankuai.meituan.android.knb;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class KNBRouterManager {
    private static final KNBRouterManager INSTANCE = new KNBRouterManager();
    private final Map<Activity, String> pages = new LinkedHashMap<>();

    public static KNBRouterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(String url, Activity activity) {
        if (activity != null) {
            pages.put(activity, url);
        }
    }

    public synchronized void popActivity(Activity activity) {
        pages.remove(activity);
    }
}
