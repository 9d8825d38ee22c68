package com.meituan.android.base.abtestsupport;

import android.content.Context;

/**
 * The app's one A/B test provider, kept in the "status" preferences between runs.
 */
public final class ABTestCache {
    private static ABTestProvider instance;

    private ABTestCache() {
    }

    public static synchronized ABTestProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AbTestClient(context.getApplicationContext());
        }
        return instance;
    }
}
