package com.meituan.epassport.base.mcsupport;

import com.meituan.epassport.base.AppEnvironment;
import com.meituan.epassport.base.AppEnvironmentEditor;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies the SDK session settings in AppEnvironment into a map and back. The key names must match
 * between both methods.
 */
public class RequiredParamsConverterImpl implements RequiredParamsConverter {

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
        // Every key is always written, even when its getter returns null.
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
        map.put(LOG_DEBUG, appEnvironment.getLogDebug());
        map.put(BIZ_SERVICE_PHONE, appEnvironment.getBizServicePhone());
        map.put(LANGUAGE_ENV, appEnvironment.getLanguageEnv());
        map.put(INTER_CODE_ENV, appEnvironment.getInterCodeEnv());
        map.put(BIZ_LINE, appEnvironment.getBizLine());
        return map;
    }

    @Override
    public void fromRequiredParamsMap(Map<String, Object> requiredParamsMap) {
        // The setters run in order inside one try. If one key fails, the keys before it are
        // already written and the keys after it are untouched.
        AppEnvironmentEditor editor = SessionManager.INSTANCE.getEditor();
        try {
            editor.setAppKey((String) requiredParamsMap.get(APP_KEY));
            editor.setAppSecret((String) requiredParamsMap.get(APP_SECRET));
            editor.setAppVersion((String) requiredParamsMap.get(APP_VERSION));
            editor.setSubBrandWaiMaiAppKey((String) requiredParamsMap.get(SUB_BRAND_WAIMAI_APP_KEY));
            editor.setSubBrandWaiMaiAppSecret((String) requiredParamsMap.get(SUB_BRAND_WAIMAI_APP_SECRET));
            // bgSource, partType and logDebug use unboxing casts. A missing key throws
            // NullPointerException and a wrong type throws ClassCastException, for example a Long
            // bgSource.
            editor.setBgSource((int) requiredParamsMap.get(BG_SOURCE));
            editor.setUuid((String) requiredParamsMap.get(UUID));
            editor.setFingerPrint((String) requiredParamsMap.get(FINGER_PRINT));
            editor.setPartType((int) requiredParamsMap.get(PART_TYPE));
            editor.setPartKey((String) requiredParamsMap.get(PART_KEY));
            editor.setLogDebug((boolean) requiredParamsMap.get(LOG_DEBUG));
            editor.setBizServicePhone((String) requiredParamsMap.get(BIZ_SERVICE_PHONE));
            editor.setLanguageEnv((String) requiredParamsMap.get(LANGUAGE_ENV));
            editor.setInterCodeEnv((String) requiredParamsMap.get(INTER_CODE_ENV));
            editor.setBizLine((String) requiredParamsMap.get(BIZ_LINE));
        } catch (Throwable t) {
            // Errors are only logged, and the void return gives callers no failure signal.
            ErrorReporter.log("RequiredParamsAdapter", t);
        }
    }
}
