/*
 * Writes diagnostic log entries for the location code through AlogWriter, filtered by a static log
 * level and a stack-trace length cap. loadConfig reads both values from the ConfigCenter
 * preferences and rebuilds the map from a location's "from" value to its log tag. updateConfig
 * overwrites the same static values from a pushed JSON string. logLocation turns a Location into
 * JSON and picks its tag from that map, calling loadConfig first if the map has not been built.
 * Every entry is wrapped in LogEntry's string form before it is written.
 */
package com.meituan.android.common.locate.log;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.util.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlogStorage implements com.meituan.android.common.locate.reporter.ConfigCenter.ConfigChange.Listener {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_BASIC = 1;
    public static final int LEVEL_DETAIL = 2;
    public static final String CONFIG_LOCATE = "ConfigLocate";
    public static final String CONFIG_COLLECTER = "ConfigCollecter";
    public static final String CONFIG_TRACK = "ConfigTrack";
    public static final String CONFIG_BUSINESS = "ConfigBusiness";
    public static final String LOCATION_GPS = "LocationGPS";
    public static final String LOCATION_DB = "LocationDB";
    public static final String LOCATION_POST = "LocationPost";
    public static final String LOCATION_CACHE = "LocationCache";
    public static final String LOCATION_ERROR = "LocationError";
    public static final String ERROR_WIFI = "ErrorWi-Fi";
    public static final String ERROR_CELL = "ErrorCell";
    public static final String WIFI = "Wi-Fi";
    public static final String CELL = "Cell";
    public static final String BLE = "Ble";
    public static final String TRIGGER_CELL = "TriggerCell";
    public static final String TRIGGER_WIFI = "TriggerWifi";
    public static final String TRIGGER_BLE = "TriggerBle";
    public static final String TRIGGER_GPS = "TriggerGPS";
    public static final String TRIGGER_NETWORK = "TriggerNetwork";
    public static final String LOCATION_PK = "LocationPK";
    public static final String GEARS_LOCATOR = "GearsLocator";
    public static final String SYSTEM_LOCATOR = "SystemLocator";
    public static final String APPLIST = "Applist";

    /**
     * Defaults to LEVEL_DETAIL until config is read; logLocation needs LEVEL_DETAIL or higher,
     * while logException and logEntry only need a level other than LEVEL_NONE.
     */
    private static int logLevel = LEVEL_DETAIL; //初始为详细日志
    /**
     * Upper bound on the characters of a stack trace kept by logException.
     */
    private static int maxLength = 300;
    /**
     * Stays null until loadConfig runs; logLocation checks for null and builds it on first use.
     */
    private static HashMap<String, String> tagMap = null;

    /**
     * If the preferences are null, logLevel and maxLength keep their current values, but the tag
     * map is still rebuilt.
     */
    public static void loadConfig() {
        SharedPreferences sharedPreferences = com.meituan.android.common.locate.reporter.ConfigCenter.getSharedPreferences();
        if (sharedPreferences != null) {
            logLevel = sharedPreferences.getInt("LOG_LEVER", LEVEL_DETAIL);
            maxLength = sharedPreferences.getInt(com.meituan.android.common.locate.reporter.ConfigCenter.KEY_ALOG_MAX_LENGTH, 300);
        }

        // A new map replaces the previous one on every call. logLocation picks its tag from this
        // map using the "from" value recorded in the JSON.
        tagMap = new HashMap<>();
        tagMap.put("gps", LOCATION_GPS);
        tagMap.put("db", LOCATION_DB);
        tagMap.put("post", LOCATION_POST);
        tagMap.put("cache", LOCATION_CACHE);
        tagMap.put("fromLack", LOCATION_ERROR);
    }

    /**
     * The stack trace is cut to maxLength characters; for example, a 1200-character trace with
     * maxLength 300 keeps its first 300. Any Throwable raised while logging is caught here and
     * only printed.
     */
    public static void logException(@AlogType String tag, @AlogTAG String entrance, Throwable exception) {
        if (logLevel == LEVEL_NONE) {
            return;
        }

        try {
            String exceptionDetail = Log.getStackTraceString(exception);
            if (exceptionDetail == null || exceptionDetail.length() == 0) {
                return;
            }

            // Math.min keeps the end index in range when the trace is shorter than maxLength.
            exceptionDetail = exceptionDetail.substring(0, Math.min(exceptionDetail.length(), maxLength));
            AlogWriter.write(tag, new LogEntry(entrance,exceptionDetail,"").toString());
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    public static void logLocation(Location location, @AlogTAG String entrance) {
        if (location == null || logLevel < LEVEL_DETAIL) {
            return;
        }

        String from = null;
        Bundle bundle = location.getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
        }
        // An empty or missing "from" is recorded in the JSON, and looked up in tagMap, as
        // "fromLack".
        if (TextUtils.isEmpty(from)) {
            from = "fromLack";
        }

        // If a put fails, the exception is printed and the partly filled object is still logged
        // below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lng", location.getLongitude());
            jsonObject.put("lat", location.getLatitude());
            jsonObject.put("acc", location.getAccuracy());
            jsonObject.put("locTime", location.getTime());
            jsonObject.put("provider", location.getProvider());
            jsonObject.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String entry = new LogEntry(entrance,"",jsonObject.toString()).toString();

        try {
            if (tagMap == null) {
                loadConfig();
            }
            // tagMap.get returns null for any "from" value other than its five keys (for example
            // "network"), and that null is passed to AlogWriter.write as the tag.
            AlogWriter.write(tagMap.get(from), entry);
        } catch (Throwable throwable) {
            LogUtils.log(throwable);
        }
    }

    /**
     * Writes log as the entry's result without truncation; there is no try/catch, so exceptions
     * from AlogWriter.write reach the caller.
     */
    public static void logEntry(@AlogType String tag, @AlogTAG String entrance, String log) {
        if (logLevel == LEVEL_NONE) {
            return;
        }

        AlogWriter.write(tag, new LogEntry(entrance,"",log).toString());
    }

    /**
     * Unlike loadConfig, a key missing from the JSON resets its value to the default (LEVEL_DETAIL
     * or 300). If parsing fails, both values stay unchanged. This is an instance method but it
     * changes the static state shared by every caller.
     */
    @Override
    public void updateConfig(String configJson) {
        try {
            JSONObject config = new JSONObject(configJson);
            logLevel = config.optInt("LOG_LEVER", LEVEL_DETAIL);
            maxLength = config.optInt(com.meituan.android.common.locate.reporter.ConfigCenter.KEY_ALOG_MAX_LENGTH, 300);
        } catch (Throwable throwable) {
            LogUtils.log(throwable);
        }
    }

    /**
     * Source-retention marker annotations on the tag and entrance parameters; they have no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AlogType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlogModule {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlogTAG {

    }

    public static class LogEntry {
        private String entrance = "";
        private String exception = "";
        private String result = "";
        public LogEntry(String entrance, String exception, String result) {
            this.entrance = entrance;
            this.exception = exception;
            this.result = result;
        }

        @Override
        public String toString() {
            // Keys are in double quotes and values in single quotes, with values inserted as
            // given; entrance "A", exception "" and result "{...}" give {"entrance":'A',
            // "exception":'', "result":'{...}'}.
            return "{\"entrance\":'" + entrance + "', \"exception\":'" + exception + "', \"result\":'" + result + "'}";
        }
    }
}
