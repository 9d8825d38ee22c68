/*
 * Routes an activity result back to the JavaScript caller that is waiting for it. Static helpers
 * store a Promise or JsCallback against the waiting activity in a weakly keyed map. The first
 * store also registers application lifecycle callbacks, so the entry is dropped when that activity
 * is destroyed. An instance is bound to its activity through setActivity, and its onActivityResult
 * looks that activity up in the map. It packs the result and request codes plus any result data,
 * then resolves the promise or invokes the callback.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.services.ServiceCallbacks.JsCallback;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class MRNBaseDelegate {
    private static final String TAG = "MRNBaseDelegate";
    //pending result receivers (Promise or JsCallback), keyed by the activity waiting for the result
    private static WeakHashMap<Activity, Object> activityPromises;
    /**
     * Built only on API level 14 and later, where Application lifecycle callbacks exist; on older
     * levels it stays null.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Static, so the callbacks are registered with an Application at most once per process, on the
     * first stored receiver.
     */
    private static boolean isCallbackRegistered;

    static {
        initActivityPromises();
        initLifecycleCallbacks();
    }

    private static void initActivityPromises() {
        activityPromises = new WeakHashMap<>();
    }

    private static void initLifecycleCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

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
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Weak keys would drop the entry only after garbage collection; removing it
                    // here stops a destroyed activity's receiver from lingering until then.
                    if (null != activity && null != activityPromises && activityPromises.containsKey(activity)) {
                        activityPromises.remove(activity);
                    }
                }
            };
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            //activity result
            Activity currentActivity = getActivity();
            // Keyed by the activity given to setActivity, so a delegate without one, or whose
            // activity has been collected, delivers nothing.
            if (null != currentActivity && null != activityPromises && activityPromises.containsKey(currentActivity)) {
                Object promise = activityPromises.get(currentActivity);
                if (promise instanceof Promise) {
                    WritableMap map = Arguments.createMap();
                    if (data != null) {
                        // A non-empty string extra named resultData wins; otherwise all extras are
                        // converted into a nested map under the same key.
                        if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                            map.putString("resultData", data.getStringExtra("resultData"));//either use "resultData" key or use kv of extras separately
                        } else if (null != data.getExtras()) {
                            map.putMap("resultData", Arguments.fromBundle(data.getExtras()));//either use "resultData" key or use kv of extras separately
                        }
                    }
                    // The map is new and only resultData may have been set, so both codes are
                    // always added; e.g. requestCode 7, RESULT_OK and resultData "ok" resolve to
                    // {resultData: "ok", resultCode: -1, requestCode: 7}.
                    if (!map.hasKey("resultCode")) {
                        map.putInt("resultCode", resultCode);
                    }
                    if (!map.hasKey("requestCode")) {
                        map.putInt("requestCode", requestCode);
                    }
                    ((Promise) promise).resolve(map);
                } else if (promise instanceof JsCallback) {
                    JSONObject callbackResult = new JSONObject();
                    if (data != null) {
                        if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                            callbackResult.put("resultData", data.getStringExtra("resultData"));//either use "resultData" key or use kv of extras separately
                        } else if (null != data.getExtras()) {
                            // Unlike the promise path, the extras are sent as the Bundle's
                            // toString text rather than as a nested object.
                            callbackResult.put("resultData", data.getExtras().toString());//either use "resultData" key or use kv of extras separately
                        }
                    }
                    if (!callbackResult.has("resultCode")) {
                        callbackResult.put("resultCode", resultCode);
                    }
                    if (!callbackResult.has("requestCode")) {
                        callbackResult.put("requestCode", requestCode);
                    }
                    JsCallback jsCallback = (JsCallback) promise;
                    if (null != jsCallback.callback) {
                        // The callback receives its stored args first and the result as a JSON
                        // string second.
                        jsCallback.callback.invoke(jsCallback.args, callbackResult.toString());
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a JSON error, is logged at debug level and swallowed, leaving
            // the receiver unresolved.
            com.facebook.common.logging.FLog.d(TAG, null, e);
        }
    }

    public static void putPromise(Activity activity, Promise promise) {
        storeResult(activity, promise);
    }

    public static void putCallback(Activity activity, JsCallback jsCallback) {
        storeResult(activity, jsCallback);
    }

    /**
     * Null input is ignored; the map holds one receiver per activity, so a later store for the
     * same activity replaces the earlier one.
     */
    private static void storeResult(Activity activity, Object promiseOrJsCallback) {
        if (null == activity || null == promiseOrJsCallback) {
            return;
        }
        if (null == activityPromises) {
            initActivityPromises();
        }

        if (null == lifecycleCallbacks) {
            initLifecycleCallbacks();
        }

        if (!isCallbackRegistered) {
            // Uses the application of whichever activity is stored first; from then on the
            // callbacks see destruction of every activity in that application.
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            isCallbackRegistered = true;
        }
        activityPromises.put(activity, promiseOrJsCallback);
    }

    /**
     * Held weakly so the delegate does not keep its activity alive.
     */
    protected WeakReference<Activity> activityRef;

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return null == activityRef ? null : activityRef.get();
    }

}
