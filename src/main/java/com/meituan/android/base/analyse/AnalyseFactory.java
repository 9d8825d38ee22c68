/*
 * Assembles the analytics pipeline. createAnalyzer builds an Analyzer with a Gson serializer and
 * the shared HTTP client, adds interceptors that put channel, device, city, user, session, carrier
 * and network fields into each event's parameter map, adds a report strategy keyed on a few event
 * names, and registers location, developer-log and start/quit listeners. SessionManager is both an
 * interceptor and the start/quit listener: it keeps the session id and launch channel in the
 * "status" preferences and starts a new session after more than 30 minutes away or on a launch
 * whose link carries an lch parameter. Starting a session sends a launch report, refreshes the
 * session listeners and may refresh the A/B tests.
 */
package com.meituan.android.base.analyse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.meituan.android.base.BaseAppInfo;
import com.meituan.android.base.Refreshable;
import com.meituan.android.base.abtestsupport.ABTestCache;
import com.meituan.android.base.util.WifiUtils;
import com.meituan.android.common.analyse.MtAnalyzer;
import com.meituan.android.common.analyse.mtanalyse.Analyzer;
import com.meituan.android.common.analyse.mtanalyse.EventListener;
import com.meituan.android.common.analyse.mtanalyse.StartQuitEventListener;
import com.meituan.android.common.analyse.mtanalyse.dao.Event;
import com.meituan.android.common.analyse.mtanalyse.interfaces.AnalyseInterceptor;
import com.meituan.android.common.analyse.mtanalyse.interfaces.JsonSerializer;
import com.meituan.android.common.analyse.mtanalyse.interfaces.ReportStrategy;
import com.meituan.android.common.fingerprint.FingerprintCollector;
import com.meituan.android.singleton.CallFactoryProvider;
import com.sankuai.android.spawn.locate.CellWifiCollector;
import com.sankuai.meituan.model.GsonProvider;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;

public class AnalyseFactory implements Analyzer.AnalyzerFactory {
    final HttpClient httpClient;
    final AnalyseUserInfo appInfo;
    final SessionManager sessionTracker;

    public AnalyseFactory(final HttpClient httpClient, final AnalyseUserInfo appInfo,
            SessionManager sessionTracker) {
        this.httpClient = httpClient;
        this.appInfo = appInfo;
        this.sessionTracker = sessionTracker;
    }

    @Override
    public Analyzer createAnalyzer(Context context) {
        // The SessionManager given to the constructor is added as an interceptor here and also
        // registered as the start/quit listener below, so the msid it stamps on events is the same
        // one it renews on start.
        List<AnalyseInterceptor> interceptors = new ArrayList<AnalyseInterceptor>();
        interceptors.add(new ChannelInterceptor());
        interceptors.add(new DeviceInfoInterceptor(context));

        interceptors.add(new CityInterceptor(appInfo));
        interceptors.add(new UserInterceptor(appInfo));
        interceptors.add(sessionTracker);
        interceptors.add(new CarrierInterceptor());
        interceptors.add(new NetworkTypeInterceptor(context));

        List<ReportStrategy> strategies = new ArrayList<ReportStrategy>();
        strategies.add(new ImportantEventStrategy());

        Analyzer analyzer = new Analyzer(context, new GsonSerializer(), httpClient);
        analyzer.addInterceptors(interceptors);
        analyzer.addReportStrategies(strategies);

        analyzer.registerEventListener(new LocationEventListener(context));
        analyzer.registerEventListener(new DevModeLogger(context));
        analyzer.registerStartQuitEventListener(sessionTracker);
        return analyzer;
    }

    static class ChannelInterceptor implements AnalyseInterceptor {

        @Override
        public void intercept(Map<String, Object> params) {
            // Copies BaseAppInfo.brand and BaseAppInfo.manufacturer as they stand at the moment
            // each event is intercepted.
            params.put("ch", BaseAppInfo.brand);
            params.put("subcid", BaseAppInfo.manufacturer);
        }

    }

    static class GsonSerializer implements JsonSerializer {
        @Override
        public String serialize(Object src) {
            try {
                // Any Throwable from serialization, Errors included, is caught and replaced by an
                // empty JSON object, so a failure does not propagate out of serialize.
                return GsonProvider.getInstance().getGson().toJson(src);
            } catch (Throwable e) {
                return "{}";
            }
        }
    }

    static class DeviceInfoInterceptor implements AnalyseInterceptor {

        private final String androidId;

        public DeviceInfoInterceptor(Context context) {
            // The ID is read only once per interceptor; if the resolver is missing or the lookup
            // throws, it stays empty, and Settings.Secure can also return null.
            String tempId = "";
            try {
                ContentResolver cr = context.getApplicationContext().getContentResolver();
                if (cr != null) {
                    tempId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                }
            } catch (Exception e) {
            }
            androidId = tempId;
        }

        @Override
        public void intercept(Map<String, Object> params) {
            // Device fields are read at intercept time from BaseAppInfo and android.os.Build, so
            // they carry whatever BaseAppInfo holds when the event is built.
            params.put("mac", BaseAppInfo.macAddress);
            params.put("iccid", BaseAppInfo.simSerial);
            params.put("imsi", BaseAppInfo.imsi);
            params.put("android_id", androidId);
            params.put("serial_number", Build.SERIAL);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
        }

    }

    public static class LocationEventListener implements EventListener {
        private final Context context;

        public LocationEventListener(Context context){
            this.context = context;
        }

        @Override
        public void onEvent(Event event) {
            // A new collector is created for every event, and its JSON result is attached to that
            // event's loc field.
            CellWifiCollector collector = new CellWifiCollector(context);
            event.setLoc(collector.collectJson());
        }
    }

    static class DevModeLogger implements EventListener {
        private SharedPreferences prefs;

        DevModeLogger(Context context) {
            prefs = context.getSharedPreferences("devmode", Context.MODE_PRIVATE);
        }

        @Override
        public void onEvent(Event event) {
            // The flag is read on every event, so switching developer mode on or off takes effect
            // without rebuilding the Analyzer; logging goes through roboguice's Ln at debug level.
            if (prefs.getBoolean("devmode", false))
                roboguice.util.Ln.d("Analyse: %s",
                        "Event logged: " + String.format("name:%s  id:%d   val:%s",
                                event.getNm(),
                                event.getId(),
                                event.getVal()));
        }
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        // apply() exists only from Gingerbread on and writes in the background, while commit()
        // blocks until the write is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * The SessionManager class is responsible for Launch/Quit reporting based
     * on the inactivity strategy. It also provides an interface to the session
     * attributes associated with the latest session. At the moment, MSID is the
     * only parameter being tracked. PushID and lch are added to each request
     * based on the values set during initialization.
     */
    public static class SessionManager implements StartQuitEventListener, AnalyseInterceptor {
        /**
         * Guarded by synchronizing on the list itself, so add, remove and notify never overlap;
         * notify calls refresh while still holding that lock.
         */
        private ArrayList<Refreshable> sessionListeners = new ArrayList<Refreshable>();
        private final FingerprintCollector fingerprintProvider;

        public void addListener(Refreshable listener) {
            synchronized (sessionListeners) {
                // Duplicates are skipped, so each listener is refreshed once per new session.
                if (!sessionListeners.contains(listener)) {
                    sessionListeners.add(listener);
                }
            }
        }

        public void removeListener(Refreshable listener) {
            if (listener != null) {
                synchronized (sessionListeners) {
                    int index = sessionListeners.indexOf(listener);
                    if (index != -1) {
                        sessionListeners.remove(index);
                    }
                }
            }
        }

        private void notifyListeners() {
            synchronized (sessionListeners) {
                for (Refreshable r : sessionListeners) {
                    r.refresh();
                }
            }
        }


        // 默认的session超时时间：30分钟
        private static final long SESSION_TIMEOUT_MS = 1800000;
        private static final String KEY_LAST_QUIT_TIME = "lastQuitTime";
        private static final String KEY_MSID = "msid";
        private static final String KEY_PUSH_ID = "pushid";
        private static final String KEY_LCH = "lch";

        private final SharedPreferences prefs;
        private long lastQuitTime;

        private final Context context;

        private final AnalyseUserInfo appInfo;

        /**
         * Restores the session state: the stored pushid goes into BaseAppInfo.defaultUserAgent,
         * lch into BaseAppInfo.groupKey (default "group") and msid into appInfo. The quit time
         * defaults to 0, so on a first start the time check fails and a new session begins.
         */
        public SessionManager(FingerprintCollector fingerprintProvider,Context context, AnalyseUserInfo info) {
            this.fingerprintProvider=fingerprintProvider;
            prefs = context.getSharedPreferences("status", Context.MODE_PRIVATE);
            this.appInfo = info;
            this.context = context;
            BaseAppInfo.defaultUserAgent = prefs.getString(KEY_PUSH_ID, "");
            BaseAppInfo.groupKey = prefs.getString(KEY_LCH, "group");
            appInfo.msid = prefs.getString(KEY_MSID, "");
            lastQuitTime = prefs.getLong(KEY_LAST_QUIT_TIME, 0);
        }

        public final String getMsid() {
            return appInfo.msid;
        }

        @Override
        public void intercept(Map<String, Object> params) {
            params.put("lch", BaseAppInfo.groupKey);
            params.put(KEY_PUSH_ID, BaseAppInfo.defaultUserAgent);
            params.put(KEY_MSID, appInfo.msid);
            // The fingerprint is fetched for every event and added only when it is non-empty.
            String fingerPrint = fingerprintProvider.getFingerprint();
            if (!TextUtils.isEmpty(fingerPrint)) {
                params.put("fingerprint", fingerPrint);
            }
        }

        @Override
        public void onStart(Event e, Activity activity) {
            // Defaults to true, so if reading the intent throws, the start still begins a new
            // session and keeps the current lch and push id instead of resetting them.
            boolean launchedByNotification = true;
            try {
                launchedByNotification = parseLaunchIntent(activity.getIntent());
            } catch (Exception e1) {
            }

            // A new session starts when the intent carried a fresh lch, whose values are kept, or
            // when the old session expired; in the expired case the channel is reset to "group"
            // and the push id cleared first. Example: a quit at time t followed by a start at t +
            // 1200000 ms keeps the session, while a start at t + 1860000 ms starts a new one.
            if (launchedByNotification || !isSessionValid()) {
                if (!launchedByNotification) {
                    BaseAppInfo.groupKey = "group";
                    BaseAppInfo.defaultUserAgent = "";
                    applyEditor(prefs.edit().putString(KEY_LCH, BaseAppInfo.groupKey)
                            .putString(KEY_PUSH_ID, BaseAppInfo.defaultUserAgent));
                }
                startNewSession();
            }
        }

        @Override
        public void onQuit(Event e, Activity activity) {
            // Only the quit time is saved here; expiry is decided on the next start.
            lastQuitTime = System.currentTimeMillis();
            applyEditor(prefs.edit().putLong(KEY_LAST_QUIT_TIME, lastQuitTime));
        }

        private boolean isSessionValid() {
            // Only null counts as a missing msid; an empty stored msid passes, and validity then
            // rests on the time check alone.
            if (appInfo.msid == null) {
                return false;
            }

            long now = System.currentTimeMillis();
            // The bound is inclusive: exactly 1800000 ms after the last quit still counts as the
            // same session.
            if (now - lastQuitTime <= SESSION_TIMEOUT_MS) {
                return true;
            }
            return false;
        }

        private void startNewSession() {
            // The session id is the IMEI string followed by the current epoch milliseconds, e.g.
            // imei "abc" at 1500000000000 gives "abc1500000000000".
            appInfo.msid = BaseAppInfo.imei + System.currentTimeMillis();
            applyEditor(prefs.edit().putString(KEY_MSID, appInfo.msid));
            // The new msid is stored before the launch report and the listener refresh, so both
            // see it.
            reportLaunch();
            notifyListeners();
            // A/B tests are refreshed only when cityId is not -1, using the "okhttp" call factory
            // and passing BaseAppInfo.userInfo as the uuid argument.
            if (appInfo.cityId != -1L) {
                RawCall.Factory factory = CallFactoryProvider.get("okhttp");
                ABTestCache.getInstance(context.getApplicationContext()).setCallFactory(factory)
                        .requestTests(appInfo.cityId, BaseAppInfo.userInfo);
            }
        }

        private void reportLaunch() {
            Map<String, Object> mapv = new HashMap<String, Object>();
            // dtk is added only when BaseAppInfo.userKey is non-empty.
            if (!TextUtils.isEmpty(BaseAppInfo.userKey)) {
                mapv.put("dtk", BaseAppInfo.userKey);
            }

            try {
                // Notification state is sent only on KitKat and later, as 7 when enabled and 0
                // when disabled; if the check throws, ps is simply left out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mapv.put("ps",
                            NotificationManagerCompat.from(context).areNotificationsEnabled() ? 7 : 0);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            mapv.put("pts", 0x7fff);
            mapv.put("pt", 560);

            // The launch report is sent before the separate "launch" event is logged.
            MtAnalyzer.getInstance().launchReport(mapv);
            MtAnalyzer.getInstance().logEvent("launch", null);
        }

        private boolean parseLaunchIntent(Intent intent) {
            // An activity reopened from recents does not count as a fresh tracked launch.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                return false;
            }

            try {
                if (intent.getBooleanExtra("analysed", false)) {
                    return false;
                }
            } catch (Exception e) {
            }

            Uri uri = intent.getData();
            // Only a data URI with an lch query parameter counts. lch=push together with a pushid
            // keeps that id, and any other lch clears it: ?lch=push&pushid=42 stores "push" and
            // "42", while ?lch=sms stores "sms" and an empty push id. Both values are persisted at
            // once.
            if (uri != null && uri.getQueryParameter(KEY_LCH) != null) {
                BaseAppInfo.groupKey = uri.getQueryParameter(KEY_LCH);
                if ("push".equals(BaseAppInfo.groupKey)
                        && uri.getQueryParameter(KEY_PUSH_ID) != null) {
                    BaseAppInfo.defaultUserAgent = uri.getQueryParameter(KEY_PUSH_ID);
                } else {
                    BaseAppInfo.defaultUserAgent = "";
                }
                applyEditor(prefs.edit().putString(KEY_LCH, BaseAppInfo.groupKey)
                        .putString(KEY_PUSH_ID, BaseAppInfo.defaultUserAgent));
                try {
                    // subsequent calls with the same intent should be ignored
                    // for the purpose of Analyzing
                    intent.putExtra("analysed", true);
                    return true;
                } catch (Exception e) {
                    // If marking the intent fails, the start is not counted as a tracked launch,
                    // although the lch and push id were already saved.
                    return false;
                }
            }

            return false;
        }
    }

    static class ImportantEventStrategy implements ReportStrategy {

        @Override
        public boolean shouldReport(Event event) {
            // Null events and events with empty names return false; among named events only
            // selectcity, order and pay return true.
            if (event == null || TextUtils.isEmpty(event.getNm())) {
                return false;
            }
            String nm = event.getNm();
            if ("selectcity".equals(nm) || "order".equals(nm)
                    || "pay".equals(nm)) {
                return true;
            }
            return false;
        }
    }

    static class UserInterceptor implements AnalyseInterceptor {
        final AnalyseUserInfo appInfo;
        public UserInterceptor(AnalyseUserInfo info) {
            this.appInfo = info;
        }
        @Override
        public void intercept(Map<String, Object> params) {
            // uid is added only when it is positive, while uuid is always put, even when it is
            // null.
            if (appInfo.uid > 0) {
                params.put("uid", appInfo.uid);
            }
            params.put("uuid", BaseAppInfo.userInfo);
        }
    }

    static class CityInterceptor implements AnalyseInterceptor {
        final AnalyseUserInfo appInfo;
        public CityInterceptor(AnalyseUserInfo info) {
            this.appInfo = info;
        }

        @Override
        public void intercept(Map<String, Object> params) {
            // A city id of zero or less is sent as an empty city name with id 0; lat and lng are
            // added only when a location is set.
            if (appInfo.cityId > 0) {
                params.put("city", appInfo.cityName);
                params.put("cityid", appInfo.cityId);
            } else {
                params.put("city", "");
                params.put("cityid", 0);
            }

            if (appInfo.location != null) {
                params.put("lat", appInfo.location.getLatitude());
                params.put("lng", appInfo.location.getLongitude());
            }
        }
    }

    static class CarrierInterceptor implements AnalyseInterceptor {

        @Override
        public void intercept(Map<String, Object> params) {
            params.put("mno", BaseAppInfo.operatorName);
            params.put("net", BaseAppInfo.getNetworkType());
        }
    }

    static class NetworkTypeInterceptor implements AnalyseInterceptor {
        private final Context context;

        public NetworkTypeInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public void intercept(Map<String, Object> params) {
            // apn carries whatever WifiUtils.getWifiSsids returns for this context, fetched again
            // for every event.
            params.put("apn", WifiUtils.getWifiSsids(context));
        }
    }
}
