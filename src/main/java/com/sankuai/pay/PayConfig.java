/*
 * Holds the app components used by the payment code. Static setters store each component in a
 * static field, and the instance getters of the one eager instance return those fields, which
 * fulfils the AppComponents interface. Each getter returns null until its matching setter has been
 * called, so the setters must run before anything reads the components. Several getter and setter
 * pairs use different names for the same field, so match them by field rather than by name.
 */
package com.sankuai.pay;

import android.content.SharedPreferences;

import com.sankuai.model.AccountProvider;
import com.sankuai.model.AppComponents;
import com.sankuai.model.ConfigProvider;
import com.sankuai.model.DataProvider;
import com.sankuai.model.notify.ChangeNotifier;

import org.apache.http.client.HttpClient;

public class PayConfig implements AppComponents {
    /**
     * Created when the class loads. getInstance always returns this same object, and every value
     * it serves lives in a static field.
     */
    private static final PayConfig INSTANCE = new PayConfig();
    private static HttpClient httpClient;
    private static SharedPreferences preferences;
    private static ChangeNotifier notifier;
    private static DataProvider sessionInfo;
    private static ConfigProvider locationInfo;
    private static AccountProvider userInfo;
    private static AppInfo2 config;
    private static String appKey;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        return INSTANCE;
    }

    public static void setPreferences(SharedPreferences sp) {
        preferences = sp;
    }

    @Override
    public HttpClient getHttpClient() {
        return httpClient;
    }

    public static void setHttpClient(HttpClient httpClient) {
        PayConfig.httpClient = httpClient;
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public ChangeNotifier getNotifier() {
        return notifier;
    }

    public static void setNotifier(ChangeNotifier notifier) {
        PayConfig.notifier = notifier;
    }

    @Override
    public DataProvider getSessions() {
        return sessionInfo;
    }

    public static void setSessionInfo(DataProvider sessionInfo) {
        PayConfig.sessionInfo = sessionInfo;
    }

    /**
     * Returns the value stored by setLocationInfo, not by setConfig.
     */
    @Override
    public ConfigProvider getConfig() {
        return locationInfo;
    }

    public static void setLocationInfo(ConfigProvider locationInfo) {
        PayConfig.locationInfo = locationInfo;
    }

    /**
     * Returns the value stored by setUserInfo.
     */
    @Override
    public AccountProvider getAccounts() {
        return userInfo;
    }

    public static void setUserInfo(AccountProvider userInfo) {
        PayConfig.userInfo = userInfo;
    }

    /**
     * Returns the value stored by setConfig. Unlike the getters above, it is not an interface
     * override.
     */
    public AppInfo2 getAppInfo() {
        return config;
    }

    public static void setConfig(AppInfo2 config) {
        PayConfig.config = config;
    }

    public static void setDatabase(de.greenrobot.dao.AbstractDaoSession database) {

    }

    @Override
    public de.greenrobot.dao.AbstractDaoSession getDatabase() {
        return null;
    }
    /**
     * Static, so callers read it without going through getInstance.
     */
    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        PayConfig.appKey = appKey;

    }
}
