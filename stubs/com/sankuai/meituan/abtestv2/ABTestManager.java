/*
 * Stand-in for the A/B test SDK's ABTestManager (the maker's experiment service, not served by any
 * registry): no experiments are fetched here, so every strategy is unset (null) unless one was set.
 */
package com.sankuai.meituan.abtestv2;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ABTestManager {
    private static volatile ABTestManager instance;
    private final Map<String, String> strategies = new ConcurrentHashMap<>();

    public static ABTestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ABTestManager.class) {
                if (instance == null) {
                    instance = new ABTestManager();
                }
            }
        }
        return instance;
    }

    public String getStrategy(String key) {
        return key == null ? null : strategies.get(key);
    }

    public void setStrategy(String key, String strategy) {
        strategies.put(key, strategy);
    }
}
