/*
 * Adds Activity lifecycle tracking to the start/stop lifecycle of the log collector base. On
 * start, and only if isEnabled() is true and getApplication() returns an Application, it registers
 * a forwarder with that Application and calls onRegistered. From then on, onActivityStarted
 * records the activity behind a weak reference, and the other activity callbacks go to empty hooks
 * that subclasses can override. Stopping unregisters the forwarder when an Application is
 * available. Since isEnabled and getApplication default to false and null, a subclass must
 * override both before anything is registered.
 */
package com.meituan.android.mrn.logCollector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public abstract class ActivityAwareLogCollector extends BaseLogCollector {
    /**
     * Weak, so the collector does not keep an activity from being garbage collected, and
     * getActivity returns null once it is gone.
     */
    private WeakReference<Activity> activityRef;
    private ActivityLifecycleForwarder activityCallbacks;

    @Override
    protected void onStart() {
        super.onStart();
        if (isEnabled()) {
            Application application = getApplication();
            if (application != null) {
                // A new forwarder is created on each start, replacing the reference from any
                // earlier start. onStop unregisters whichever forwarder is current.
                activityCallbacks = new ActivityLifecycleForwarder(this);
                application.registerActivityLifecycleCallbacks(activityCallbacks);
                onRegistered();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Application application = getApplication();
        if (application != null) {
            // Uses the forwarder from the latest onStart and whatever Application getApplication
            // returns at this moment.
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    protected boolean isEnabled() {
        return false;
    }

    protected void onRegistered(){

    }

    protected Application getApplication(){
        return null;
    }

    protected Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        // This setter and setStartedActivity both replace the weak reference, so whichever ran
        // last decides what getActivity returns.
        activityRef = new WeakReference<>(activity);
    }

    protected void setStartedActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The onActivity* methods below are no-op hooks for subclasses. onActivityStarted has no hook
     * and only records the activity.
     */
    protected void onActivityCreated(Activity activity, Bundle savedInstanceState){

    }

    protected void onActivityResumed(Activity activity){

    }

    protected void onActivityPaused(Activity activity){

    }

    protected void onActivityStopped(Activity activity){

    }

    protected void onActivitySaveInstanceState(Activity activity, Bundle outState){

    }

    protected void onActivityDestroyed(Activity activity){

    }

    /**
     * The Application holds the collector only through this forwarder's strong owner field, and
     * only until onStop unregisters it.
     */
    private static class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
        private ActivityAwareLogCollector owner;

        ActivityLifecycleForwarder(ActivityAwareLogCollector owner) {
            this.owner = owner;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (owner != null) {
                owner.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (owner != null) {
                owner.setStartedActivity(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (owner != null) {
                owner.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (owner != null) {
                owner.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (owner != null) {
                owner.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (owner != null) {
                owner.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (owner != null) {
                owner.onActivityDestroyed(activity);
            }
        }
    }
}
