/*
 * Wraps platform queries so that, when remote settings enable interception for this bizKey, repeat
 * calls are served from a process-wide result cache or refused by a per-instance rate limiter.
 * Subclasses pass a method code, an interval and a Fetcher to getMangerInfo. It tries the cache,
 * then the limiter, then the real fetch, and logs and reports each outcome.
 */
package com.meituan.android.common.locate.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.sniffer.SnifferHelper;
import com.meituan.android.common.locate.provider.AppContextProvider;
import com.meituan.android.common.locate.reporter.ReporterSettings;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

class BaseManager {
    private static final String TAG = "MtBaseManager";
    Context mContext;
    String mBizKey;
    final RateLimiter mMtRateManager = new RateLimiter();

    BaseManager(@NonNull Context context, @NonNull String bizKey) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(bizKey)) {
            bizKey = "outer";
        }
        if (TextUtils.isEmpty(bizKey) && LocationUtils.isDebugVersion(context)) {
            throw new RuntimeException("bizKey Can not be empty！！！");
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mBizKey = bizKey;
    }

    /**
     * minInterval is both the cache's maximum age and the limiter's interval; null comes back when
     * the limiter refuses.
     */
    Object getMangerInfo(String methodCode, long minInterval, @NonNull Fetcher fetcher) {
        if (!isAllowIntercept()) {
            logPrint(methodCode, minInterval, 0);
            return fetcher.fetch();
        }

        // The cache lookup is keyed by methodCode only, so a result fetched for one bizKey can be
        // served to another.
        Object val = ResultCache.getInstance().get(methodCode, minInterval);
        if (val != null) {
            fetcher.onCacheHit(val);
            logPrint(methodCode, minInterval, 1);
            return val;
        }
        boolean isAllow = mMtRateManager.tryAcquire(mBizKey, methodCode, minInterval);
        if (!isAllow) {
            logPrint(methodCode, minInterval, 2);
            return null;
        }

        Object object;
        object = fetcher.fetch();
        logPrint(methodCode, minInterval, 0);
        // Null results and empty List, Map or Set results are returned but not cached, so the next
        // call within the interval falls through to the rate limiter rather than reusing an empty
        // answer.
        if (object == null) {
            return null;
        } else if (object instanceof List && ((List) object).size() == 0) {
            return object;
        } else if (object instanceof Map && ((Map) object).size() == 0) {
            return object;
        } else if (object instanceof Set && ((Set) object).size() == 0) {
            return object;
        }

        ResultCache.getInstance().put(methodCode, object);
        return object;
    }

    static abstract class Fetcher {
        abstract Object fetch();

        void onCacheHit(Object cached) {
        }
    }

    /**
     * Type 2 intercepts every bizKey and type 1 only the bizKeys in the comma-separated whitelist;
     * any other type, or missing settings, disables interception.
     */
    private boolean isAllowIntercept() {
        ReporterSettings settings = ReporterSettings.getInstance(AppContextProvider.getContext());
        if (settings == null) {
            return false;
        }
        int type = settings.getInterceptType();
        if (type != 1 && type != 2) {
            return false;
        } else {
            String whiteList = settings.getInterceptWhiteList();
            if (type == 1) {
                if (TextUtils.isEmpty(whiteList)) {
                    return false;
                } else {
                    String s1 = ",";
                    // Wrapping both sides in commas forces a whole-entry match: whitelist "a,bc"
                    // becomes ",a,bc,", which contains ",bc," but not ",b,".
                    whiteList = s1 + whiteList + s1;
                    String temp = s1 + mBizKey + s1;
                    if (!whiteList.contains(temp)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * isIntercept is 0 after a real fetch, 1 on a cache hit and 2 when the limiter refused.
     */
    private void logPrint(String methodCode, long minInterval, int isIntercept) {
        LogUtils.d(TAG + " bizKey:" + mBizKey + " methodCode:" + methodCode + " duration:" + minInterval + " " + SnifferHelper.getInterceptDesc(isIntercept));
        SnifferHelper.reportIntercept(mBizKey, methodCode, isIntercept);
    }
}
