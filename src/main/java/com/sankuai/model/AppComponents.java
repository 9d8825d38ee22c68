/*
 * Declares the shared services the model layer reaches through one object: HTTP client, greenDAO
 * session, accounts, preferences, change notifier, sessions and config.
 */
package com.sankuai.model;

import android.content.SharedPreferences;

import com.sankuai.model.notify.ChangeNotifier;

import org.apache.http.client.HttpClient;

public interface AppComponents {

    HttpClient getHttpClient();

    de.greenrobot.dao.AbstractDaoSession getDatabase();

    AccountProvider getAccounts();

    SharedPreferences getPreferences();

    ChangeNotifier getNotifier();

    DataProvider getSessions();

    ConfigProvider getConfig();
}
