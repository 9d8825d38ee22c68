package com.sankuai.erp.mstore.base.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

import com.sankuai.ng.common.log.Log2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the ApplicationDelegates, highest level first, and hands each Application lifecycle event
 * on to them. The classes a delegate names in getDelegates are created (no-arg constructor) and
 * registered with it.
 */
public final class AppDelegateManager {

    private static final String TAG = "AppDelegateManager";

    @SuppressLint("StaticFieldLeak")
    private static final AppDelegateManager instance = new AppDelegateManager();

    private final List<ApplicationDelegate> delegates = new ArrayList<>();
    private Context context;

    private AppDelegateManager() {
    }

    public static AppDelegateManager getInstance() {
        return instance;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public void registerDelegate(ApplicationDelegate delegate) {
        if (delegate == null || delegates.contains(delegate)) {
            return;
        }
        delegates.add(delegate);
        Class[] subDelegates = delegate.getDelegates();
        if (subDelegates != null) {
            for (Class clazz : subDelegates) {
                if (clazz == null || !ApplicationDelegate.class.isAssignableFrom(clazz) || hasDelegate(clazz)) {
                    continue;
                }
                try {
                    registerDelegate((ApplicationDelegate) clazz.newInstance());
                } catch (Throwable e) {
                    Log2.error(TAG, "create delegate " + clazz.getName() + " failed", e);
                }
            }
        }
        // Stable sort: delegates of one level keep their registration order.
        Collections.sort(delegates, (ApplicationDelegate o1, ApplicationDelegate o2) -> o2.getLevel() - o1.getLevel());
    }

    private boolean hasDelegate(Class clazz) {
        for (ApplicationDelegate delegate : delegates) {
            if (delegate.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    public void attachBaseContext(Context base) {
        for (ApplicationDelegate delegate : new ArrayList<>(delegates)) {
            delegate.attachContext(base);
        }
    }

    public void init() {
        for (ApplicationDelegate delegate : new ArrayList<>(delegates)) {
            delegate.init();
        }
    }

    public void dispatchTerminate() {
        for (ApplicationDelegate delegate : new ArrayList<>(delegates)) {
            delegate.dispatchTerminate();
        }
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (ApplicationDelegate delegate : new ArrayList<>(delegates)) {
            delegate.dispatchConfigurationChanged(newConfig);
        }
    }

    public void dispatchLowMemory() {
        for (ApplicationDelegate delegate : new ArrayList<>(delegates)) {
            delegate.dispatchLowMemory();
        }
    }

    public void dispatchTrimMemory(int level) {
        for (ApplicationDelegate delegate : new ArrayList<>(delegates)) {
            delegate.dispatchTrimMemory(level);
        }
    }
}
