/*
 * Copies the SDK's initialization settings between the session's AppEnvironment and a flat map
 * under the fifteen keys below. toRequiredParamsMap reads each getter into a new HashMap;
 * fromRequiredParamsMap reads and casts every value from a map and writes them through the
 * session's AppEnvironmentEditor. Errors in the write direction are logged, not thrown.
 */
package com.meituan.epassport.base.mcsupport;

import com.meituan.epassport.base.AppEnvironment;
import com.meituan.epassport.base.AppEnvironmentEditor;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

public class RequiredParamsConverterImpl implements RequiredParamsConverter {

    /**
     * Keys shared by both directions, so a map from toRequiredParamsMap can be written back with
     * fromRequiredParamsMap.
     */
    private static final String APP_KEY = "appKey";
    private static final String APP_SECRET = "appSecret";
    private static final String APP_VERSION = "appVersion";
    private static final String SUB_BRAND_WAIMAI_APP_KEY = "subBrandWaiMaiAppKey";
    private static final String SUB_BRAND_WAIMAI_APP_SECRET = "subBrandWaiMaiAppSecret";
    private static final String BG_SOURCE = "bgSource";
    private static final String UUID = "uuid";
    private static final String FINGER_PRINT = "fingerPrint";
    private static final String PART_TYPE = "partType";
    private static final String PART_KEY = "partKey";
    private static final String LOG_DEBUG = "logDebug";
    private static final String BIZ_SERVICE_PHONE = "bizServicePhone";
    private static final String LANGUAGE_ENV = "languageEnv";
    private static final String INTER_CODE_ENV = "interCodeEnv";
    private static final String BIZ_LINE = "bizLine";


    @Override
    public Map<String, Object> toRequiredParamsMap() {
        // Values are read once at call time; the returned map does not follow later session
        // changes.
        AppEnvironment appEnvironment = SessionManager.INSTANCE.getSession();
        Map<String, Object> map = new HashMap<>();

        map.put(APP_KEY, appEnvironment.getAppKey());
        map.put(APP_SECRET, appEnvironment.getAppSecret());
        map.put(APP_VERSION, appEnvironment.getAppVersion());
        map.put(SUB_BRAND_WAIMAI_APP_KEY, appEnvironment.getSubBrandWaiMaiAppKey());
        map.put(SUB_BRAND_WAIMAI_APP_SECRET, appEnvironment.getSubBrandWaiMaiAppSecret());
        map.put(BG_SOURCE, appEnvironment.getBgSource());
        map.put(UUID, appEnvironment.getUuid());
        map.put(FINGER_PRINT, appEnvironment.getFingerPrint());
        map.put(PART_TYPE, appEnvironment.getPartType());
        map.put(PART_KEY, appEnvironment.getPartKey());
        // Stored as returned by the getter; the reverse direction unboxes it with a boolean cast,
        // so maps built elsewhere must hold a Boolean under this key.
        map.put(LOG_DEBUG, appEnvironment.getLogDebug());
        map.put(BIZ_SERVICE_PHONE, appEnvironment.getBizServicePhone());
        map.put(LANGUAGE_ENV, appEnvironment.getLanguageEnv());
        map.put(INTER_CODE_ENV, appEnvironment.getInterCodeEnv());
        map.put(BIZ_LINE, appEnvironment.getBizLine());
        return map;
    }

    @Override
    public void fromRequiredParamsMap(Map<String, Object> requiredParamsMap) {
        // All values are read and cast before any setter runs, so if one key fails no
        // setting is written.
        AppEnvironmentEditor editor = SessionManager.INSTANCE.getEditor();
        try {
            String appKey = (String) requiredParamsMap.get(APP_KEY);
            String appSecret = (String) requiredParamsMap.get(APP_SECRET);
            String appVersion = (String) requiredParamsMap.get(APP_VERSION);
            String subBrandWaiMaiAppKey = (String) requiredParamsMap.get(SUB_BRAND_WAIMAI_APP_KEY);
            String subBrandWaiMaiAppSecret = (String) requiredParamsMap.get(SUB_BRAND_WAIMAI_APP_SECRET);
            // Casting an Object to int unboxes through Integer: a missing key gives null and a
            // NullPointerException, a Long value gives a ClassCastException; either is caught
            // below before any setter runs.
            int bgSource = (int) requiredParamsMap.get(BG_SOURCE);
            String uuid = (String) requiredParamsMap.get(UUID);
            String fingerPrint = (String) requiredParamsMap.get(FINGER_PRINT);
            int partType = (int) requiredParamsMap.get(PART_TYPE);
            String partKey = (String) requiredParamsMap.get(PART_KEY);
            // Same unboxing rule as the int casts: the value must be a non-null Boolean.
            boolean logDebug = (boolean) requiredParamsMap.get(LOG_DEBUG);
            String bizServicePhone = (String) requiredParamsMap.get(BIZ_SERVICE_PHONE);
            String languageEnv = (String) requiredParamsMap.get(LANGUAGE_ENV);
            String interCodeEnv = (String) requiredParamsMap.get(INTER_CODE_ENV);
            String bizLine = (String) requiredParamsMap.get(BIZ_LINE);

            // Setters run in this order; if one of them throws, the ones before it stay applied.
            editor.setAppKey(appKey);
            editor.setAppSecret(appSecret);
            editor.setAppVersion(appVersion);
            editor.setSubBrandWaiMaiAppKey(subBrandWaiMaiAppKey);
            editor.setSubBrandWaiMaiAppSecret(subBrandWaiMaiAppSecret);
            editor.setBgSource(bgSource);
            editor.setUuid(uuid);
            editor.setFingerPrint(fingerPrint);
            editor.setPartType(partType);
            editor.setPartKey(partKey);
            editor.setLogDebug(logDebug);
            editor.setBizServicePhone(bizServicePhone);
            editor.setLanguageEnv(languageEnv);
            editor.setInterCodeEnv(interCodeEnv);
            editor.setBizLine(bizLine);
        } catch (Throwable t) {
            ErrorReporter.log("RequiredParamsAdapter", t);
        }
    }
}
