/*
 * Keeps one ordered list of application delegates and passes each lifecycle event to them in that
 * order. registerDelegate adds a delegate, first creates and registers any missing dependency
 * classes, then re-sorts the list by getOrder. The dispatch methods walk that list. The list is
 * static and the manager is a singleton, so all registrations share one sequence.
 */
package com.sankuai.erp.mstore.base.delegate;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sankuai.erp.mstore.base.recoder.Recorder;
import com.sankuai.ng.common.log.Log2;

import java.util.Collections;
import java.util.LinkedList;

final class DelegateManager {

    @SuppressLint("StaticFieldLeak")
    private static DelegateManager instance = new DelegateManager();
    /**
     * Every dispatch method calls delegates in the order held here.
     */
    private static LinkedList<AppDelegate> delegates = new LinkedList<>();
    private Application application;

    public void setApplication(Context application) {
        this.application = (Application) application;
    }

    public void registerDelegate(AppDelegate delegate) {
        // Returns at once for a delegate the list already contains, compared with equals.
        if (delegates.contains(delegate)) {
            return;
        }
        // It is added before the dependency walk so that hasDelegate sees it; a cycle such as A
        // needs B and B needs A therefore stops instead of recursing.
        delegates.add(delegate);
        // For example, A with order 2 depends on B with order 2: B is appended after A, then A is
        // moved to the end, giving B, A.
        for (final Class dependency : delegate.getDependencies()) {
            try {
                if (AppDelegate.class.isAssignableFrom(dependency) && !hasDelegate(dependency)) {
                    // A dependency needs an accessible no-arg constructor and must extend
                    // DelegateAdapter; otherwise the error is logged below and that dependency is
                    // skipped.
                    final DelegateAdapter dependencyDelegate = (DelegateAdapter) dependency.newInstance();
                    registerDelegate(dependencyDelegate);
                }
            } catch (Throwable e) {
                Log2.error(e);
            }
        }
        // Moved behind its dependencies once they are registered.
        delegates.remove(delegate);
        delegates.add(delegate);
        // Stable sort: with equal order, a dependency runs before the delegate that pulled it in.
        Collections.sort(delegates, (AppDelegate o1, AppDelegate o2) -> o1.getOrder() - o2.getOrder());
    }

    private boolean hasDelegate(Class clazz) {
        for (AppDelegate appDelegate : delegates) {
            // Exact class match, so a subclass instance does not count as its parent dependency.
            if (appDelegate.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    void attachContext(Context context) {
        for (AppDelegate delegate : delegates) {
            delegate.attachBaseContext(context);
        }
    }

    void onCreateAll() {
        for (final AppDelegate delegate : delegates) {
            String name = delegate.getClass().getSimpleName() + ".onCreateDelegate";
            // Each onCreate sits between two Recorder steps named from the delegate's simple class
            // name.
            Recorder.step(name + " start");
            delegate.onCreate();
            Recorder.step(name + " end");
        }
    }

    void onResumeAll() {
        for (final AppDelegate delegate : delegates) {
            delegate.onResume();
        }
    }

    void onConfigurationChangedAll(Configuration newConfig) {
        for (final AppDelegate delegate : delegates) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    void onDestroyAll() {
        for (final AppDelegate delegate : delegates) {
            delegate.onDestroy();
        }
    }

    void onTrimMemoryAll(int level) {
        for (final AppDelegate delegate : delegates) {
            delegate.onTrimMemory(level);
        }
    }

    public Context getApplication() {
        return application;
    }

    private DelegateManager() {
    }

    public static DelegateManager getInstance() {
        return instance;
    }

}
