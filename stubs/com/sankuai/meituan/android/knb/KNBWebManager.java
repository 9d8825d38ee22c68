// Stand-in for the KNB web container's setup (com.sankuai.meituan.android.knb): keeps what the app
// gives at start (white lists, settings, bridge performer, biz name, category, environment).
package com.sankuai.meituan.android.knb;

import android.content.Context;

import com.dianping.titansadapter.AbstractJSBPerformer;

import java.util.Map;
import java.util.Set;

public final class KNBWebManager {

    private static Context context;
    private static IWhiteSet whiteSet;
    private static ISetting setting;
    private static AbstractJSBPerformer performer;
    private static String bizName;
    private static int catId;
    private static IEnvironment environment;
    private static boolean debugMode;

    private KNBWebManager() {
    }

    public static void init(Context ctx, IWhiteSet white, ISetting webSetting, AbstractJSBPerformer jsbPerformer,
                            String biz, int cat, IEnvironment env) {
        context = ctx.getApplicationContext();
        whiteSet = white;
        setting = webSetting;
        performer = jsbPerformer;
        bizName = biz;
        catId = cat;
        environment = env;
    }

    public static void enableDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Context getContext() {
        return context;
    }

    public static IWhiteSet getWhiteSet() {
        return whiteSet;
    }

    public static ISetting getSetting() {
        return setting;
    }

    public static AbstractJSBPerformer getJSBPerformer() {
        return performer;
    }

    public static String getBizName() {
        return bizName;
    }

    public static int getCatId() {
        return catId;
    }

    public static IEnvironment getEnvironment() {
        return environment;
    }

    public interface IWhiteSet {
        Set<String> getSchemeWhiteSet();

        Set<String> getHostWhiteSet();

        Set<String> getPrefixWhiteSet();
    }

    public interface ISetting {
        /**
         * 页面 UA 后缀
         */
        String getUserAgentSuffix();
    }

    public interface IEnvironment {
        String getUserToken();

        String getLocateCityId();

        String getCityId();

        String getLocateCityName();

        String getCityName();

        String getLat();

        String getLng();

        String getDeviceId();

        String getUserId();

        String getWebviewUri();

        String getUUID();

        String getFingerprint();

        String getKNBAppId();

        Map<String, String> getAppInfoExtras();
    }
}
