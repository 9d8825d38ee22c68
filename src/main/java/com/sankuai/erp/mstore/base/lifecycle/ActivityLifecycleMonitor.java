/*
 * Tracks whether the app is in the foreground or background by counting started activities, and
 * stores the class name of the last resumed activity in a static field. Visibility listeners hear
 * when the count leaves or reaches zero, except across configuration changes. Destroy listeners
 * hear when an activity is destroyed while nothing is started.
 */
package com.sankuai.erp.mstore.base.lifecycle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleMonitor extends ActivityLifecycleCallbacks {
    /**
     * 当前运行的Activity名称
     * */
    private static String currentActivityName;

    public static String getCurrentActivityName() {
        return currentActivityName;
    }

    public static void setCurrentActivityName(String currentActivityClassName) {
        ActivityLifecycleMonitor.currentActivityName = currentActivityClassName;
    }

    public ActivityLifecycleMonitor () {

    }

    private List<VisibilityListener> visibilityListeners = new ArrayList<>();
    private List<DestroyListener> destroyListeners = new ArrayList<>();
    /**
     * Counts activities that have started but not yet stopped. For example: A starts (count 1,
     * onForeground), B starts (2), A stops (1), B stops (0, onBackground).
     */
    private short startedCount = 0;
    /**
     * Whether the last stopped activity was stopped to be recreated for a configuration change.
     */
    private boolean changingConfigurations = false;

    /**
     * 添加前后台切换监听
     */
    public void addVisibilityListener(VisibilityListener listener){
        if(listener == null){
            return;
        }
        visibilityListeners.add(listener);
    }

    /**
     * 移除前后台监听
     */
    public void removeVisibilityListener(VisibilityListener listener){
        if(listener == null){
            return;
        }
        visibilityListeners.remove(listener);
    }

    /**
     * 添加应用销毁监听
     */
    public void addDestroyListener(DestroyListener listener){
        if(listener == null){
            return;
        }
        destroyListeners.add(listener);
    }

    /**
     * 移除应用销毁监听
     */
    public void removeDestroyListener(DestroyListener listener){
        if(listener == null){
            return;
        }
        destroyListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after the count reaches zero, outside a configuration change, notifies foreground listeners.
        if(startedCount <= 0){
            startedCount = 0;
            if(!changingConfigurations){
                for(VisibilityListener listener : visibilityListeners){
                    listener.onForeground();
                }
            }
        }
        // Cleared after each start, so a configuration-change flag set by one stop affects only
        // the next start. For example, on rotation the stop sets it true and drops the count to 0,
        // then the restart skips onForeground and clears it.
        changingConfigurations = false;
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null && activity.getClass() != null) {
            setCurrentActivityName(activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        changingConfigurations = activity.isChangingConfigurations();
        // Clamped at zero so an unmatched stop cannot make the next start skip onForeground; every
        // stop that ends at zero, outside a configuration change, notifies background listeners.
        if(startedCount <= 0){
            startedCount = 0;
            if(!changingConfigurations){
                for(VisibilityListener listener : visibilityListeners){
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This fires once for each activity destroyed while the count is zero. Listeners may
        // therefore run several times when several activities finish in the background.
        if(startedCount <= 0 && !activity.isChangingConfigurations()){
            startedCount = 0;
            for(DestroyListener listener : destroyListeners){
                listener.onDestroyed();
            }
        }
    }

    public boolean isInBackground(){
        return startedCount <= 0;
    }
}
