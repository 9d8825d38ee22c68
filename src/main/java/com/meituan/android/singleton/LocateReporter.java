/*
 * Reports the outcome of one location request to the Holmes log and as a "locate_status" pv event
 * through UrlPvMonitor. A success logs the coordinates, provider, accuracy and load time and sends
 * CODE_LOCATE_OK. A failure runs network, permission and location-service checks, each logging its
 * own JSON record. It then sends the code of the first check that failed, with timeout and unknown
 * as fallbacks, and logs a combined error record. Every record carries the current millisecond
 * time as its tag plus a formatted local datetime, and AppContextHolder must hold the application
 * first.
 */
package com.meituan.android.singleton;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.common.holmes.HolmesContext;
import com.sankuai.meituan.common.net.UrlPvMonitor;

import org.json.JSONObject;

class LocateReporter {
    private static final java.lang.String LOG_TAG = "locateTag";
    private static final java.lang.String STATUS_EVENT_NAME = "locate_status";
    /**
     * Values sent as the pv code; each reportLocateError call sends exactly one of the failure
     * codes.
     */
    private static final int CODE_LOCATE_OK = 13001;
    private static final int CODE_TIMEOUT = 13010;
    private static final int CODE_PERMISSION_FAILED = 13011;
    private static final int CODE_NETWORK_FAILED = 13012;
    private static final int CODE_UNKNOWN = 13013;
    private static final int CODE_LOCATION_SERVICE_FAILED = 13014;
    /**
     * Load times of at least this many milliseconds count as a timeout in reportLocateError.
     */
    private static final long TIMEOUT_MILLIS = 10000;

    /**
     * The load time is the milliseconds since loading started; a null location still logs
     * load_time and still sends CODE_LOCATE_OK.
     */
    static void reportLocateSuccess(Location location, long loadTime) {
        Application application = AppContextHolder.getApplication();
        JSONObject json = new JSONObject();
        String jsonString = null;
        try {
            json.put("tag", LocateReporter.getTimeMillisText());
            json.put("level", "info");
            json.put("datetime", LocateReporter.getFormattedDateTime());
            if (location != null) {
                json.put("location", location.getLatitude() + "," + location.getLongitude());
                json.put("locate_type", location.getProvider());
                json.put("accuracy", location.getAccuracy());
            }
            json.put("load_time", loadTime);
            jsonString = json.toString();
        } catch (Exception e) {}
        // A failed JSON put leaves jsonString null, so only the log line is skipped and the status
        // is still sent.
        if (jsonString != null) {
            HolmesContext.log(LOG_TAG, jsonString);
        }
        LocateReporter.reportLocateStatus(application, CODE_LOCATE_OK);
    }

    /**
     * Sends the code as one pv call with every other numeric argument zero.
     */
    private static void reportLocateStatus(Context context, int code) {
        UrlPvMonitor.getInstance(context).pv(0, STATUS_EVENT_NAME, 0, 0, code, 0, 0, 0);
    }

    /**
     * Runs the network, permission and location-service checks in that order, joins their
     * non-empty messages with "/", and lets the first failing check choose the status code.
     * Example: no network, a denied fine-location permission and 5000 ms give "network not
     * available/ACCESS_FINE_LOCATION failed" and CODE_NETWORK_FAILED; if every check passes and
     * 12000 ms elapsed, the result is "timeout" and CODE_TIMEOUT.
     */
    static void reportLocateError(long loadTime) {
        Application application = AppContextHolder.getApplication();
        StringBuilder stringBuilder = new StringBuilder();
        String networkCheckResult = LocateReporter.checkNetwork(application);
        // Records that a status code has already been sent, so only the first failing check sends
        // one.
        boolean statusReported = false;
        // Network is checked first, so its failure always sends its code, because no status has
        // been sent yet.
        if (!TextUtils.isEmpty(networkCheckResult)) {
            statusReported = true;
            if (stringBuilder.length() > 0) {
                stringBuilder.append("/");
            }
            stringBuilder.append(networkCheckResult);
            LocateReporter.reportLocateStatus(application, CODE_NETWORK_FAILED);
        }

        String permissionResult = LocateReporter.getPermissionReport(application);
        if (!TextUtils.isEmpty(permissionResult)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("/");
            }
            stringBuilder.append(permissionResult);
            // A permission failure sets the code only when the network was fine, but its text is
            // appended in either case.
            if (statusReported == false) {
                statusReported = true;
                LocateReporter.reportLocateStatus(application, CODE_PERMISSION_FAILED);
            }
        }
        String result = LocateReporter.checkLocationService(application);
        if (!TextUtils.isEmpty(result)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("/");
            }
            stringBuilder.append(result);
            if (!statusReported) {
                statusReported = true;
                LocateReporter.reportLocateStatus(application, CODE_LOCATION_SERVICE_FAILED);
            }
        }
        // Timeout is checked last, so it chooses the code only when no environment check failed.
        if (loadTime >= TIMEOUT_MILLIS) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("/");
            }
            stringBuilder.append("timeout");
            if (!statusReported) {
                statusReported = true;
                LocateReporter.reportLocateStatus(application, CODE_TIMEOUT);
            }
        }

        // Falls back to CODE_UNKNOWN so that exactly one status is sent per call.
        if (!statusReported) {
            LocateReporter.reportLocateStatus(application, CODE_UNKNOWN);
        }

        String msgString = stringBuilder.toString();
        JSONObject json = new JSONObject();
        String errorMsgString = null;
        try {
            json.put("tag", LocateReporter.getTimeMillisText());
            json.put("level", "info");
            json.put("datetime", LocateReporter.getFormattedDateTime());
            json.put("load_time", loadTime);
            // error_data is left out when no check produced a message, for example a failure under
            // 10000 ms with everything available.
            if (!TextUtils.isEmpty(msgString)) {
                json.put("error_data", msgString);
            }
            errorMsgString = json.toString();
        } catch (Exception e) {}
        if (errorMsgString != null) {
            HolmesContext.log(LOG_TAG, errorMsgString);
        }
    }

    /**
     * Checks the coarse-location, fine-location, Wi-Fi-state and phone-state permissions. It logs
     * one record with a "1"/"0" flag per permission under "permssions" and returns the failure
     * messages joined with "/", or an empty string when all four are granted.
     */
    private static String getPermissionReport(Context context) {
        JSONObject json;
        StringBuilder msgBuilder = new StringBuilder();
        json = new JSONObject();
        JSONObject permission = new JSONObject();
        String jsonString = null;
        try {

            // 位置权限 进行判断
            json.put("tag", LocateReporter.getTimeMillisText());
            json.put("level", "info");
            json.put("datetime", LocateReporter.getFormattedDateTime());
            // Each check returns a flag and a message; the message is appended only for a denied
            // permission.
            String[] resultArr = LocateReporter.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!TextUtils.isEmpty(resultArr[1])) {
                msgBuilder.append(resultArr[1]);
            }
            permission.put("ACCESS_COARSE_LOCATION", resultArr[0]);

            resultArr = LocateReporter.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!TextUtils.isEmpty(resultArr[1])) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append("/");
                }
                msgBuilder.append(resultArr[1]);
            }

            permission.put("ACCESS_FINE_LOCATION", resultArr[0]);
            resultArr = LocateReporter.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
            if (!TextUtils.isEmpty(resultArr[1])) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append("/");
                }
                msgBuilder.append(resultArr[1]);
            }

            permission.put("ACCESS_WIFI_STATE", resultArr[0]);
            resultArr = LocateReporter.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (!TextUtils.isEmpty(resultArr[1])) {
                if (msgBuilder.length() > 0) {
                    msgBuilder.append("/");
                }
                msgBuilder.append(resultArr[1]);
            }

            permission.put("READ_PHONE_STATE", resultArr[0]);
            json.put("permssions", permission);
            jsonString = json.toString();
        } catch (Exception e) {}
        // An exception part-way through drops the log record but still returns the messages
        // gathered so far.
        if (jsonString != null) {
            HolmesContext.log(LOG_TAG, jsonString);
        }
        return msgBuilder.toString();
    }

    /**
     * Logs whether a GPS or network provider is enabled and returns the failure message, which is
     * null when location is available.
     */
    private static String checkLocationService(Context context) {
        String[] resultArr = LocateReporter.getLocationServiceStatus(context);
        // 定位服务 统一
        JSONObject json = new JSONObject();
        String jsonString = null;
        try {
            json.put("tag", LocateReporter.getTimeMillisText());
            json.put("level", "info");
            json.put("datetime", LocateReporter.getFormattedDateTime());
            json.put("locationInfo", resultArr[0]);
            jsonString = json.toString();
        } catch (Exception e) {}
        if (jsonString != null) {
            HolmesContext.log(LOG_TAG, jsonString);
        }
        return resultArr[1];
    }

    /**
     * Logs the network type and the availability flag, then returns "network not available" or
     * null.
     */
    private static String checkNetwork(Context context) {
        // 网络状态
        String[] resultArr = LocateReporter.getNetworkStatus(context);
        JSONObject json = new JSONObject();
        String jsonString = null;
        try {
            json.put("tag", LocateReporter.getTimeMillisText());
            json.put("level", "info");
            json.put("datetime", LocateReporter.getFormattedDateTime());
            json.put("networkType", LocateReporter.getNetworkType(context));
            json.put("networkStatus", resultArr[0]);
            jsonString = json.toString();
        } catch (Exception e) {}
        if (jsonString != null) {
            HolmesContext.log(LOG_TAG, jsonString);
        }
        return resultArr[1];
    }

    /**
     * A new formatter is made on each call, at millisecond precision in the default locale, so no
     * SimpleDateFormat is shared between threads.
     */
    private static java.lang.String getFormattedDateTime() {
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
                java.util.Locale.getDefault());
        java.util.Date date = new java.util.Date();
        return simpleDateFormat.format(date);
    }

    /**
     * Milliseconds since the epoch as text, used as each record's tag.
     */
    private static java.lang.String getTimeMillisText() {
        return java.lang.String.valueOf(java.lang.System.currentTimeMillis());
    }

    /**
     * Returns two strings: index 0 is "1" when granted and "0" otherwise, and index 1 is a failure
     * message for the four known permissions. Index 1 stays null when the permission is granted or
     * is any other permission. API 23 and later use checkSelfPermission; older releases check
     * against this process's pid and uid.
     */
    private static java.lang.String[] checkPermission(android.content.Context context, java.lang.String permission) {
        java.lang.String[] retypePermissionState = new java.lang.String[2];
        boolean okPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            okPermission = (okPermission && (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED));
        } else {
            okPermission = (okPermission && (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED));
        }
        retypePermissionState[0] = okPermission ? "1" : "0";
        if (!okPermission) {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                retypePermissionState[1] = "ACCESS_COARSE_LOCATION failed";
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                retypePermissionState[1] = "ACCESS_FINE_LOCATION failed";
            } else if (Manifest.permission.ACCESS_WIFI_STATE.equals(permission)) {
                retypePermissionState[1] = "ACCESS_WIFI_STATE failed";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                retypePermissionState[1] = "READ_PHONE_STATE failed";
            }
        }
        return retypePermissionState;
    }

    /**
     * Index 0 is "1" if either the GPS or the network provider is enabled; index 1 holds a message
     * only when neither is.
     */
    private static String[] getLocationServiceStatus(Context context) {
        String[] retypeLocationState = new String[2];
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean isLocationAvailable = (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

        if(!isLocationAvailable){
            retypeLocationState[1] = "locate service not available";
        }

        retypeLocationState[0] = isLocationAvailable ? "1" : "0";

        return retypeLocationState;
    }

    /**
     * A null context counts as disconnected; otherwise an active network must exist and report
     * isAvailable(). The array layout matches the other status helpers.
     */
    private static String[] getNetworkStatus(Context context) {
        String[] retypeNetworkState = new String[2];
        NetworkInfo activeNetwork;
        boolean isConnected = context != null
                && (activeNetwork = ((ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null
                && activeNetwork.isAvailable();
        if (!isConnected) {
            retypeNetworkState[1] = "network not available";
        }

        retypeNetworkState[0] = isConnected ? "1" : "0";
        return retypeNetworkState;
    }

    /**
     * Returns "none" unless the active network is connected. Wi-Fi gives "wifi"; mobile starts
     * from the subtype name, the listed subtypes become "3g" and LTE becomes "4g". Other
     * connection types stay "none".
     */
    private static java.lang.String getNetworkType(Context context) {
        String networkType = "none";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                    networkType = activeNetwork.getSubtypeName();
                    switch (activeNetwork.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3g";
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4g";
                            break;

                        // An unlisted subtype keeps its system name unless that name matches one
                        // of these, compared ignoring case; for example, an unlisted subtype named
                        // "wcdma" becomes "3g".
                        default:
                            if ((networkType.equalsIgnoreCase("TD-SCDMA")) || (networkType.equalsIgnoreCase("WCDMA"))
                                    || (networkType.equalsIgnoreCase("CDMA2000"))) {
                                networkType = "3g";
                            }
                            break;
                    }
                }
            }
        }

        return networkType;
    }
}
