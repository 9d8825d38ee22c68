/*
 * Builds one crash report as JSON. The stack trace, its count, the crash version, the formatted
 * time and device, app and process details go into an inner object. That object is serialized and
 * stored as a string under "message" in the object the caller passes in. Any failure while
 * building is logged, and "message" is then not written.
 */
package com.meituan.android.common.locate.mtbf.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.locate.mtbf.spec.JsonTask;
import com.meituan.android.common.locate.provider.AppContextProvider;
import com.meituan.android.common.locate.provider.AppForegroundChecker;
import com.meituan.android.common.locate.util.LocateErrorTag;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CrashPayload extends JsonTask<JSONObject> {

    private String stackTrace;
    private int count;
    private int crashVersion;
    private long time;
    private String uuid;

    /**
     * time is in epoch milliseconds; uuid may be null or empty and is then sent as "".
     */
    public CrashPayload(int crashVersion, String stackTrace, int count, long time, String uuid) {

        this.crashVersion = crashVersion;
        this.stackTrace = stackTrace;
        this.count = count;
        this.time = time;
        this.uuid = uuid;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void fill(JSONObject message) {
        try {
            JSONObject content = new JSONObject();
            content.putOpt("stackTrace", stackTrace);
            content.putOpt("count", count);
            // Falls back to the id read from shared preferences when the live one is empty. putOpt
            // skips a null value, so a null id leaves the "userid" key out.
            String userId = LocationUtils.getUserid();
            if (TextUtils.isEmpty(userId)) {
                userId = LocationUtils.getUseridFromSP();
            }

            // 仅在Android 9及以下上报IMEI
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                content.putOpt("IMEI", AppUtil.getDeviceId(AppContextProvider.getContext()));
            }
            // Formatted with the device's default locale and time zone, so 0L becomes "1970-01-01
            // 08:00:00" on a UTC+8 device.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(time));

            content.putOpt("CrashVer", crashVersion);
            content.putOpt("time", date);
            content.putOpt("deviceModel", Build.MODEL);
            content.putOpt("OSVer", Build.VERSION.RELEASE);
            content.putOpt("AppInfo", getAppInfo(AppContextProvider.getContext()));
            content.putOpt("isMainProc", AppForegroundChecker.getInstance(AppContextProvider.getContext()).isMainProcess());
            content.putOpt("userid", userId);
            content.putOpt("sdkver", "1.27.3.6");
            if (TextUtils.isEmpty(uuid)){
                uuid = "";
            }
            content.putOpt("uuid",uuid);
            // In the serialized JSON, each escaped newline (the two chars \n) becomes "|". Then
            // every '=', '#', '&' and escaped tab \t is removed, so a multi-line stack trace ends
            // up on one line.
            message.put("message", (content.toString()).
                    replace("\\n", "|").
                    replaceAll("(=|#|&|\\\\t)", ""));
        } catch (Throwable e) {
            LogUtils.log(LocateErrorTag.class.getClass(), e);
        }
    }

    /**
     * Returns "package:versionName", such as "com.example:1.0"; any lookup failure gives "".
     */
    private String getAppInfo(Context context) {
        try {
            return context.getPackageName() + ":" + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            LogUtils.log(LocateErrorTag.class, e);
            return "";
        }
    }
}
