/*
 * Keeps the selected update environment in one preference key, defaulting to "product", and maps
 * it to a base URL and a path prefix. The getters read the key on every call, so a change takes
 * effect on the next call. Both setters store the new value first and then call checkUpdate on the
 * legacy and Dio update managers, so those checks run after the new value is saved.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.debug.DebugHostConfig;
import com.meituan.android.mrn.dioupdate.DioUpdateManager;
import com.meituan.android.mrn.update.MRNUpdateManagerLegacy;

import java.util.Locale;

public class EnvironmentConfig {

    public static final String productEnv = "product";
    public static final String testEnv = "test";
    public static final String localServerEnv = "localServer";

    public static final String testBaseUrl = "https://ddapi.fe.test.example/";
    public static final String productBaseUrl = "https://dd.example/";

    private static final String productPathPrefix = "";
    private static final String testPathPrefix = "test/";

    public static String getPathPrefix(Context context) {
        // Reads the same key as getEnvironment; "test" gives "test/", while "localServer" and any
        // unknown value fall back to the empty product prefix.
        switch (CommonPrefs.getString(context, "mrn-mrn_check_update_environment", EnvironmentConfig.productEnv)) {
            case EnvironmentConfig.testEnv:
                return EnvironmentConfig.testPathPrefix;
            case EnvironmentConfig.productEnv:
                return EnvironmentConfig.productPathPrefix;
            default:
                return EnvironmentConfig.productPathPrefix;
        }
    }

    public static String getBaseUrl(Context context) {
        switch (getEnvironment(context)) {
            case EnvironmentConfig.testEnv:
                return EnvironmentConfig.testBaseUrl;
            case EnvironmentConfig.productEnv:
                return EnvironmentConfig.productBaseUrl;
            case EnvironmentConfig.localServerEnv:
                return buildLocalUrl(DebugHostConfig.instance.getDefaultHost());
            default:
                return EnvironmentConfig.productBaseUrl;
        }
    }

    private static String buildLocalUrl(String host) {
        // Locale.US keeps the formatted URL independent of the device locale.
        return String.format(Locale.US, "http://%s/", host);
    }

    public static String getEnvironment(Context context) {
        return CommonPrefs.getString(context, "mrn-mrn_check_update_environment", EnvironmentConfig.productEnv);
    }

    public static void setEnvironment(Context context, String env) {
        // A null or empty value is ignored, so the stored environment stays as it was and no
        // update check runs.
        if (TextUtils.isEmpty(env)) {
            return;
        }
        // The value is stored before the update checks run, so the checks see the new environment.
        CommonPrefs.putString(context, "mrn-mrn_check_update_environment", env);
        MRNUpdateManagerLegacy.getInstance().checkUpdate();
        DioUpdateManager.getInstance().checkUpdate();
    }

    public static void setTestEnvironment(Context context) {
        // Works like setEnvironment with a fixed "test" value, so there is no empty-value check.
        CommonPrefs.putString(context, "mrn-mrn_check_update_environment", EnvironmentConfig.testEnv);
        MRNUpdateManagerLegacy.getInstance().checkUpdate();
        DioUpdateManager.getInstance().checkUpdate();
    }

    public static String[] getEnvironmentNames() {
        // Returns a new array on each call, in the order product, test, localServer.
        return new String[]{productEnv, testEnv, localServerEnv};
    }

    public static boolean isProductEnvironment(Context context) {
        // Any stored value other than "product", including "localServer", counts as non-product.
        return getEnvironment(context).equals(EnvironmentConfig.productEnv);
    }
}
