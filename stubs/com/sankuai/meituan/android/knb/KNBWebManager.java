// Stand-in for the KNB web container's setup (com.sankuai.meituan.android.knb): keeps what the app
// gives at start that the container reads (settings, bridge performer); the context, white lists,
// biz name, category and environment it is given are not read here.
package com.sankuai.meituan.android.knb;

import android.content.Context;

import com.dianping.titansadapter.AbstractJSBPerformer;

import java.util.Map;
import java.util.Set;

public final class KNBWebManager {

    private static ISetting setting;
    private static AbstractJSBPerformer performer;
    private static boolean debugMode;

    private KNBWebManager() {
    }

    public static void init(Context ctx, IWhiteSet white, ISetting webSetting, AbstractJSBPerformer jsbPerformer,
                            String biz, int cat, IEnvironment env) {
        setting = webSetting;
        performer = jsbPerformer;
    }

    public static void enableDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static ISetting getSetting() {
        return setting;
    }

    public static AbstractJSBPerformer getJSBPerformer() {
        return performer;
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
