/*
 * Process-wide holder of shared app components. Static setters fill static fields, and the single
 * instance from getInstance exposes them through the AppComponents getters. Nothing is created
 * here: each getter returns null until its matching setter has run, so setup code must call the
 * setters before any component is read. Because the fields are static, a later setter call
 * replaces the value for every caller.
 */
package com.sankuai.model;

import android.content.SharedPreferences;

import com.sankuai.model.notify.ChangeNotifier;

import org.apache.http.client.HttpClient;

public class ModelManager implements AppComponents {

    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static final ModelManager INSTANCE = new ModelManager();

    private static HttpClient httpClient;

    private static de.greenrobot.dao.AbstractDaoSession daoSession;

    private static ChangeNotifier notifier;

    private static SharedPreferences preferences;

    private static DataProvider dataProvider;

    private static AccountProvider accounts;

    private static ConfigProvider config;

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public static void setPreferences(final SharedPreferences value) {
        preferences = value;
    }

    @Override
    public de.greenrobot.dao.AbstractDaoSession getDatabase() {
        return daoSession;
    }

    public static void setDaoSession(final de.greenrobot.dao.AbstractDaoSession value) {
        daoSession = value;
    }

    @Override
    public HttpClient getHttpClient() {
        return httpClient;
    }

    public static void setHttpClient(final HttpClient client) {
        httpClient = client;
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public ChangeNotifier getNotifier() {
        return notifier;
    }

    public static void setNotifier(final ChangeNotifier value) {
        notifier = value;
    }

    /**
     * This returns the value stored by setDataProvider; there is no setter named after sessions.
     */
    @Override
    public DataProvider getSessions() {
        return dataProvider;
    }

    /**
     * Feeds getConfig.
     */
    public static void setConfig(final ConfigProvider value) {
        config = value;
    }

    @Override
    public ConfigProvider getConfig() {
        return config;
    }

    public static void setDataProvider(final DataProvider value) {
        dataProvider = value;
    }

    @Override
    public AccountProvider getAccounts() {
        return accounts;
    }

    public static void setAccounts(final AccountProvider value) {
        accounts = value;
    }
}
