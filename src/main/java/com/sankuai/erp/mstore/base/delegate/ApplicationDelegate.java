/*
 * Describes a unit that receives forwarded lifecycle events, reports a priority level and lists
 * further delegate classes through getDelegates.
 */
package com.sankuai.erp.mstore.base.delegate;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 应用级代理，实现此接口的类会在相应的Application生命周期，收到回调
 */
public interface ApplicationDelegate {

    /**
     * 优先级常量
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Level {

    }

    /**
     * getLevel returns one of these values, from 4 at the top down to 0; the Level annotation is
     * kept only in source.
     */
    int LEVEL_HIGHEST = 4;
    int LEVEL_HIGH = 3;
    int LEVEL_MIDDLE = 2;
    int LEVEL_LOW = 1;
    int LEVEL_LOWEST = 0;


    void attachContext(Context ctx);

    void init();

    void dispatchTerminate();

    void dispatchConfigurationChanged(Configuration newConfig);

    void dispatchLowMemory();

    void dispatchTrimMemory(int level);

    @ApplicationDelegate.Level
    int getLevel();

    Class[] getDelegates();

    Context getApplicationContext();

}
