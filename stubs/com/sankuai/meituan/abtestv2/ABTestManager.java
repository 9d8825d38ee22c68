/*
 * Stand-in for the A/B test SDK's ABTestManager (the maker's experiment service, not served by any
 * registry): no experiments are fetched here, so every strategy is unset (null).
 */
package com.sankuai.meituan.abtestv2;

import android.content.Context;

public class ABTestManager {
    private static volatile ABTestManager instance;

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
        return null;
    }
}
