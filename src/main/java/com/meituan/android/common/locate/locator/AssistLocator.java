/*
 * Loads one helper locator class by reflection, picked by the option's assist type. It then
 * configures that helper with the context, the option and this object as listener, and starts and
 * stops it through reflective calls. Locations the helper reports arrive in onLocation, get tagged
 * with step and type values, and are passed on through deliverLocation. Start and stop do nothing
 * until init has set both the class and the instance.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.locate.LocateOption;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.AssistLocationListener;
import com.meituan.android.common.locate.util.LogUtils;

public class AssistLocator extends BaseLocator implements AssistLocationListener {

    private static final String LOG_PREFIX = "AssistLocator ";
    // 各类的入口字符串
    private static final String AMAP_LOCATOR_CLASS = "com.meituan.locate.assist.mars_amap.MarsAmapLocator";
    private static final String TENCENT_LOCATOR_CLASS = "com.meituan.locate.assist.mars_tencent.MarsTencentLocator";
    private static final String BAIDU_LOCATOR_CLASS = "com.meituan.locate.assist.mars_baidu.MarsBaiduLocator";

    /**
     * Created in init together with holderClass; both are checked before each reflective call.
     */
    private Object clazzInstance;
    private Class<?> holderClass;

    private Context context;

    public AssistLocator(Context context) {
        this.context = context;
    }

    public boolean init(LocateOption option) {
        if (null == context) {
            LogUtils.d(LOG_PREFIX + "assist locator context is null!");
            return false;
        }
        try {
            String type = option.getAssistType();
            // A type that matches no case leaves holderClass unchanged, which is null on a first
            // call, so newInstance throws and init returns false. A null type throws in the switch
            // and is caught the same way.
            switch (type) {
                case "assist_type_amap":
                    holderClass = Class.forName(AMAP_LOCATOR_CLASS);
                    break;
                case "assist_type_tencent":
                    holderClass = Class.forName(TENCENT_LOCATOR_CLASS);
                    break;
                case "assist_type_baidu":
                    holderClass = Class.forName(BAIDU_LOCATOR_CLASS);
                    break;
            }
            clazzInstance = holderClass.newInstance();
            // Methods are looked up by name and exact parameter type. If one is missing or throws,
            // init returns false, but the class and instance assigned above stay set.
            holderClass.getMethod("init", Context.class).invoke(clazzInstance, context);
            holderClass.getMethod("setOption", LocateOption.class).invoke(clazzInstance, option);
            holderClass.getMethod("setOnAssistLocationListener", AssistLocationListener.class).invoke(clazzInstance, this);
        } catch (Exception e) {
            LogUtils.d(LOG_PREFIX + "assist locator init failed! " + e.getMessage());
            return false;
        }
        LogUtils.d(LOG_PREFIX + "assist locator init success " + option.getAssistType() + " "
                + option.getInterval() + " " + option.getTimeout());
        return true;
    }

    // 开启辅助定位
    public void startAssistLocate() {
        if (null == holderClass || null == clazzInstance) {
            LogUtils.d(LOG_PREFIX + " holderClass or clazzInstance is null");
            return;
        }
        try {
            holderClass.getMethod("startLocate").invoke(clazzInstance);
            LogUtils.d(LOG_PREFIX + "assist locator start locate");
        } catch (Exception e) {
            LogUtils.d(LOG_PREFIX + e.getMessage());
        }
    }

    // 关闭辅助定位
    public void stopAssistLocate() {
        if (null == holderClass || null == clazzInstance) {
            LogUtils.d(LOG_PREFIX + " holderClass or clazzInstance is null");
            return;
        }
        try {
            holderClass.getMethod("stopLocate").invoke(clazzInstance);
            LogUtils.d(LOG_PREFIX + "assist locator stop locate");
        } catch (Exception e) {
            LogUtils.d(LOG_PREFIX + e.getMessage());
        }
    }

    @Override
    protected int getLocatorType() {
        // Calling this starts assist locating as a side effect. The value 5 matches the type
        // written into each delivered location.
        startAssistLocate();
        return 5;
    }

    @Override
    protected void stopLocating() {
        stopAssistLocate();
    }

    @Override
    public void onLocation(final MtLocation location) {
        Bundle bundle = location.getExtras();
        // Step 1 and type 5 go into the location's own extras bundle before delivery, so getExtras
        // must return a bundle.
        bundle.putInt("step", 1);
        bundle.putInt("type", 5);
        deliverLocation(location);
    }

}
