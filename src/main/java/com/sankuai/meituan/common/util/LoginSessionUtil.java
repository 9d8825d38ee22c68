/*
 * Clears login-related state on the device: Android CookieManager cookies, stored third-party
 * OAuth accounts, per-user database tables, favorites and the util provider's state.
 * PassportInitializer calls clearOAuthAccounts and then clearUserData when a logout event arrives.
 * logoutAndClearCookies starts the logout itself and then removes all cookies.
 */
package com.sankuai.meituan.common.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meituan.android.singleton.DaoSessionProvider;
import com.meituan.android.singleton.FavoriteManagerProvider;
import com.meituan.android.singleton.UserCenterProvider;
import com.meituan.android.singleton.UtilProvider;
import com.sankuai.android.favorite.rx.config.FavoriteConfig;
import com.sankuai.meituan.model.dao.DaoSession;
import com.sankuai.meituan.oauth.OAuthManager;

public class LoginSessionUtil {
    /**
     * 触发显式登出后，清除cookie
     *
     * @param context
     */
    public static void logoutAndClearCookies(Context context) {
        // A null context makes the whole call a no-op, so neither the logout nor the cookie
        // removal happens.
        if (context == null) {
            return;
        }
        UserCenterProvider.getUserCenter().logout();

        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 added the asynchronous remove methods, and null means no completion callback.
        // Older releases use the deprecated synchronous calls.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
    }

    public static void clearOAuthAccounts(Context context) {
        OAuthManager oauth = OAuthManager.getInstance(context.getApplicationContext());
        oauth.removeAccount("sina");
        oauth.removeAccount("renren");
        oauth.removeAccount("tencent");
        oauth.removeAccount("tencent_weibo");
        // The CookieSyncManager instance is created before CookieManager is used, as older Android
        // releases need. Only session cookies are removed here; persistent ones are left for
        // clearUserData.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
    }

    public static void clearUserData(Context context) {
        CookieManager cookieManager;
        CookieSyncManager.createInstance(context.getApplicationContext());

        cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // The table deletions are skipped when no DaoSession exists, but the favorites and util
        // provider are still reset.
        DaoSession daoSession = DaoSessionProvider.get();
        if (daoSession != null) {
            daoSession.getUserDataDao().deleteAll();
            daoSession.getAccountInfoDao().deleteAll();
            daoSession.getUserRecordDao().deleteAll();
            daoSession.getUserCacheDao().deleteAll();
            daoSession.getUserHistoryDao().deleteAll();
        }

        FavoriteConfig favoriteConfig = FavoriteManagerProvider.get();
        if (favoriteConfig != null) {
            favoriteConfig.clear();
        }

        UtilProvider.getProvider().reset();
    }
}
