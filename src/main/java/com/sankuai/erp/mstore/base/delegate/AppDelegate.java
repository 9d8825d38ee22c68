/*
 * Declares the contract for an application-level lifecycle delegate: an ordering value, a list of
 * dependency classes and the callbacks that DelegateManager forwards to each registered delegate.
 */
package com.sankuai.erp.mstore.base.delegate;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AppDelegate {

    /**
     * Integer levels 0 to 4; where getOrder returns them, DelegateManager's ascending sort calls
     * LEVEL_NONE delegates first.
     */
    int LEVEL_NONE = 0;
    int LEVEL_FIRST = 1;
    int LEVEL_SECOND = 2;
    int LEVEL_THIRD = 3;
    int LEVEL_FOURTH = 4;

    /**
     * SOURCE retention drops this marker at compile time, so reflection cannot read it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DelegateMarker {

    }

    /**
     * 指定优先级 数字越小越先执行
     */
    @DelegateMarker
    int getOrder();

    /**
     * 指定依赖的Delegate
     */
    Class[] getDependencies();

    /**
     * application context
     * 生命周期提前，谨慎使用
     */
    void attachBaseContext(Context context);

    /**
     * 初始化回调
     */
    void onCreate();

    void onResume();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    /**
     * 获取context
     */
    Context getApplicationContext();
}
