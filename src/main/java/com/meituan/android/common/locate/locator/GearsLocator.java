/*
 * Obtains network-based location fixes by packing the current cell, wifi, device and recent GPS
 * state into a JSON request, posting it to a location server and turning the JSON reply into a
 * Location carrying address, city and indoor extras. Start-up, wifi and connectivity changes,
 * telephony callbacks, GPS updates and the handler's retry message all funnel into notifyChange.
 * notifyChange gates on request count, foreground state, a retry budget and the locating flag
 * before requestLocation runs an async task. The periodic timer and the post-load cache retry call
 * requestLocation directly. Replies are cached in memory and in a database under keys built from
 * cell and wifi identifiers, so a later request in the same radio environment can be answered
 * without the network, and cache reads and writes are serialized on cacheLock. Several device
 * providers and the last known fix are static fields shared by every instance.
 */
package com.meituan.android.common.locate.locator;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.babel.PerfKeys;
import com.meituan.android.common.locate.platform.babel.TimeMonitorContainer;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.sniffer.SnifferHelper;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter2;
import com.meituan.android.common.locate.log.ErrorLogger;
import com.meituan.android.common.locate.protocal.StrategyInfo;
import com.meituan.android.common.locate.provider.AppInfoProvider;
import com.meituan.android.common.locate.provider.ApplistProvider;
import com.meituan.android.common.locate.provider.CellInfo2;
import com.meituan.android.common.locate.provider.DualCellInfoProvider;
import com.meituan.android.common.locate.provider.DualTelephonyProvider;
import com.meituan.android.common.locate.provider.GpsProvider;
import com.meituan.android.common.locate.provider.LocationProvider;
import com.meituan.android.common.locate.provider.OfflineHolder;
import com.meituan.android.common.locate.provider.PerfStats;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.SdkInfo;
import com.meituan.android.common.locate.provider.WifiScanner;
import com.meituan.android.common.locate.remote.IGearsLocatorApi;
import com.meituan.android.common.locate.remote.RetrofitFactory;
import com.meituan.android.common.locate.reporter.ConfigManager;
import com.meituan.android.common.locate.reporter.ExtrasProvider;
import com.meituan.android.common.locate.reporter.LocationDbManager;
import com.meituan.android.common.locate.reporter.VersionInfo;
import com.meituan.android.common.locate.track.FilteredResult;
import com.meituan.android.common.locate.track.TrackRemoteHolder;
import com.meituan.android.common.locate.track.remote.TrackFilter;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.GzipUtils;
import com.meituan.android.common.locate.util.IntervalTimer;
import com.meituan.android.common.locate.util.LocationAsyncTask;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ThreadPool;
import com.meituan.android.common.locate.util.TimeFormats;
import com.meituan.android.common.locate.util.WifiUtils;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.Retrofit;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gears Android Location Provider. Responsible for handling requests for
 * locations using the Gears network request.
 */
public class GearsLocator extends BaseLocator implements LocatorControl, LocateListener, ConfigManager.ConfigListener {
    /**
     * Keys written into the result Location's extras bundle: INDOOR_TYPE_KEY is filled from the
     * reply in parseResponse, and TIME_GOT_LOCATION_KEY records when the fix was first obtained,
     * set in postProcess for network fixes and kept or back-filled for cache hits.
     */
    public static final String INDOOR_TYPE_KEY = "indoortype";
    public static final String TIME_GOT_LOCATION_KEY = "time_got_location";
    private static final String LOG_TAG = "GearsLocator ";
    private static final int DEFAULT_CITY_ID = 0;
    /**
     * notifyChange stops starting requests once tryCount reaches this, unless ignoresRetryLimit()
     * returns true; tryCount is only reset to 0 in onStop, so without that override at most three
     * notify-driven requests run per start.
     */
    private static final int RETRY_LIMIT = 3;
    /**
     * applyOfflineLocation prefers the offline pure-cell result when it lies closer than this many
     * meters to the network result.
     */
    private static final double OFFLINE_DISTANCE_METERS = 2000;
    private static final double MIN_DISTANCE_METERS = 1;
    /**
     * These statics are reassigned by every constructor call, so all instances, and the static
     * collectRequestRecord, see the providers of whichever locator was constructed last.
     */
    private static Context appContext;
    private static RadioInfoProvider radioInfo;
    private static WifiScanner wifiInfo;
    private static SharedPreferences prefs;
    private static AppInfoProvider appInfo;
    private static String authKey;
    /**
     * Last server fix, built from the reply's gps coordinates; restored from preferences in
     * onStart, updated by saveLastLocation, and sent in each request as "lastloc" with its age.
     */
    private static LastLocation lastLocation;
    public static final String MARS_LOCATE_URL = "https://locate-api.example/locate/v2/sdk/loc?";
    public final static String GEARS_PROVIDER = "gears";
    public final static String ADDRESS_KEY = "address";
    public final static String COUNTRY_KEY = "country";
    public final static String PROVINCE_KEY = "province";
    public final static String DISTRICT_KEY = "district";
    public final static String CITY_KEY = "city";
    public final static String ADCODE_KEY = "adcode";
    public final static String CITY_ID_MT_KEY = "cityid_mt";
    public final static String CITY_ID_DP_KEY = "cityid_dp";
    public final static String DETAIL_KEY = "detail";
    public final static String INDOORS_KEY = "indoors";
    //室内定位
    public final static String MALL_KEY = "mall";
    public final static String ID_KEY = "id";
    public final static String ID_TYPE_KEY = "idtype";
    public final static String NAME_KEY = "name";
    public final static String WEIGHT_KEY = "weight";
    public final static String TYPE_KEY = "type";
    public final static String FLOOR_KEY = "floor";
    public final static String FROM_WHERE_KEY = "fromWhere";
    public final static String LOC_TYPE_KEY = "loctype";
    public final static String IS_MOCK_KEY = "ismock";
    public final static String REQ_TYPE_KEY = "reqtype";
    /**
     * Set on the background thread in locate just before the network call and read by
     * parseResponse on that same thread to stamp the fix with the request time rather than the
     * reply time.
     */
    private static ThreadLocal<Long> requestTime = new InheritableThreadLocal<Long>();
    /**
     * Sent to the server as request_cityid; set by the constructor.
     */
    private static int cityId = DEFAULT_CITY_ID;
    private static DualTelephonyProvider simInfo = null;
    private static DualCellInfoProvider simSecondaryInfo = null;
    /**
     * Sent to the server as process_name; set by the constructor.
     */
    private static int processName = 0;
    private final OkHttpClient httpClient;
    private final TelephonyManager telephonyManager;
    private final String appKey;

    /**
     * Guards onStart and onStop so listeners and receivers are registered and unregistered only
     * once per start/stop pair.
     */
    private boolean started;//sdk启动状态
    /**
     * Set true by requestLocation before its task runs and cleared on locate's early exits and at
     * the end of postProcess; while true, notifyChange does not start another request.
     */
    private volatile boolean locating;//定位中标识
    private String accessToken;
    /**
     * Counts requests started by notifyChange; compared with RETRY_LIMIT and reset only in onStop.
     */
    private int tryCount = 0;//当前连续定位次数
    /**
     * Created on the constructing thread; GPS callbacks and stop are posted to it so they run one
     * at a time against lastGpsLocation, and parseResponse sends it message 3 to schedule a retry.
     */
    private LocatorHandler handler = new LocatorHandler(this);
    /**
     * Supplies request ids (incremented once per request) and, after the database load, is
     * advanced by the number of stored rows; initDb also reads it to see whether any request has
     * been made yet.
     */
    private AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Maximum age in milliseconds of a cache entry; 0 disables every age check in the cache
     * lookups. The default of 35 minutes gives 35 * 60 * 1000 = 2,100,000 ms.
     */
    private long cacheOverdueTime = 0;//cached location 失效时间
    private PhoneStateListener phoneStateListener;
    /**
     * In-memory copy of the cache, keyed by buildCacheKey strings ending in CGI, MIX or WIFI; each
     * list holds entries saved for that key, and the database is kept in step whenever entries are
     * added or removed.
     */
    private ConcurrentHashMap<String, ArrayList<GearsInfo>> gearsInfoMap;
    private LocationDbManager dbManager;
    private NetworkChangeTrigger networkChangeTrigger;
    private ApplistProvider cellCollector;
    private AutoLocTrigger autoLocTrigger;
    private long lastLocateTime = 0;
    private boolean uploadTrackList = false;
    private boolean useOffline = false;
    private TrackFilter trackFilter;
    private TrackRemoteHolder trackManager;
    /**
     * Becomes true in initDb's background finally block, even when loading failed; until then
     * cache lookup, size checks and storing are all skipped.
     */
    private volatile boolean cacheLoaded = false;
    /**
     * Placeholder passed to MtLocation together with an error code for every failure result.
     */
    private Location defaultLocation = createPlaceholderLocation();
    /**
     * Held for every read or change of gearsInfoMap made together with the database, and while the
     * database is opened or closed.
     */
    private Object cacheLock = new Object();
    /**
     * Most recent GPS fix seen by onLocation; cleared by setProvider once it is older than
     * gpsLostTime.
     */
    private Location lastGpsLocation = null;
    /**
     * Elapsed-realtime stamp of the last request forced by a GPS event; onLocation waits at least
     * 10 s after it before comparing positions again.
     */
    private long lastGpsNotifyTime = 0L;
    /**
     * Milliseconds after which the last GPS fix counts as lost in setProvider; updated from the
     * gps_lost_time preference.
     */
    private long gpsLostTime = 3000;

    /**
     * When true (the default), notifyChange and the timer skip requests while the app is in the
     * background and no request is registered, unless background locating is enabled globally.
     */
    private boolean disableBackgroundLocating = true;
    private Retrofit retrofit;
    private IGearsLocatorApi locatorApi;

    /**
     * Wires up the providers, loads the cache in the background and starts the periodic timer; the
     * timer is started here rather than in onStart, and onStop does not stop it.
     */
    public GearsLocator(Context c, OkHttpClient httpClient, final String key, String auth, int cityid, int processName) {
        appContext = c;
        this.httpClient = httpClient;
        cityId = cityid;
        retrofit = RetrofitFactory.getRetrofit();
        GearsLocator.processName = processName;

        // With no Retrofit instance locatorApi stays null, and sendRequest then falls back to
        // OkHttp.
        if (retrofit != null) {
            locatorApi = retrofit.create(IGearsLocatorApi.class);
        }

        // If the listener cannot be created it stays null, and onStart and onStop skip the
        // telephony listen calls.
        try {
            phoneStateListener = new PhoneStateHandler();
        } catch (Throwable e) {
            LogUtils.log(getClass(), e);
        }
        telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        radioInfo = new RadioInfoProvider(c);
        wifiInfo = WifiScanner.getInstance(c);
        appKey = key;
        // An empty auth key is replaced with a fixed default so the request field is never empty.
        authKey = TextUtils.isEmpty(auth) ? "defAuth" : auth;
        prefs = ConfigManager.getPrefs();
        appInfo = AppInfoProvider.getInstance(c);
        simInfo = new DualTelephonyProvider(appContext);
        // The secondary cell provider exists only on dual-SIM devices; locate checks for it before
        // appending the second SIM's cell data.
        if (simInfo.isDualSim()) {
            simSecondaryInfo = new DualCellInfoProvider(appContext, simInfo);
        }
        // The preference holds minutes; for example 35 becomes 35 * 60 * 1000 = 2,100,000 ms.
        cacheOverdueTime = ConfigManager.getPrefs().getLong("cache_overdue_time", 35) * 60 * 1000;
        LogUtils.d(LOG_TAG + "cacheOverdue : " + cacheOverdueTime);
        // initDb must run before any request so gearsInfoMap exists; ensureUuid then stores the id
        // that every request sends.
        initDb();
        ensureUuid(prefs);
        // Initial values only; useOffline is read again in postProcess and uploadTrackList in
        // every locate.
        useOffline = prefs.getBoolean("useOffline", false);
        uploadTrackList = prefs.getBoolean("uploadTrackList", false);
        networkChangeTrigger = new NetworkChangeTrigger(c);
        autoLocTrigger = new AutoLocTrigger();
        autoLocTrigger.start();
        cellCollector = ApplistProvider.getInstance(appContext);
        ConfigManager.addListener(this);

        // The first app-list collection is delayed 30 s; auto-locate requests collect it again
        // each time they run.
        ThreadPool.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                cellCollector.collectAppList();
            }
        }, 30 * 1000);

        trackManager = TrackRemoteHolder.getInstance();
        // May be null here; postProcess asks trackManager again before each filtering attempt.
        trackFilter = trackManager.getRemoteService();
    }

    @Override
    public void stop() {
        // Runs on the handler thread so it is ordered with onLocation and setProvider; when a GPS
        // fix has been seen it forces a new request and stamps lastGpsNotifyTime, which holds off
        // the distance trigger in onLocation for 10 s. lastGpsLocation is left as it is.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lastGpsLocation == null) {
                    return;
                } else {
                    LogUtils.d(LOG_TAG + "onGpsDisable notifyChange");
                    notifyChange(true);
                    lastGpsNotifyTime = SystemClock.elapsedRealtime();
                }
            }
        });
    }

    @Override
    public void onLocation(final Location location) {
        // Forces a new network request when the device has moved under GPS: all three conditions
        // must hold, for example a previous fix, 12 s since the last forced request and 40 s since
        // the last wifi scan, then a new fix 20 m away triggers notifyChange while one 8 m away
        // does not.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //gps距最后一次gears定位时间大于10s并且距离上一次扫描时间大于30s
                    if (lastGpsLocation != null
                            && SystemClock.elapsedRealtime() - lastGpsNotifyTime > 10 * 1000
                            && SystemClock.elapsedRealtime() - wifiInfo.getLastScanTime() > 30 * 1000) {
                        float[] results = new float[1];
                        Location.distanceBetween(lastGpsLocation.getLatitude(), lastGpsLocation.getLongitude(),
                                location.getLatitude(), location.getLongitude(), results);
                        if (results[0] > 15) {
                            LogUtils.d("onGpsResultGot notifyChange");
                            notifyChange(true);
                            lastGpsNotifyTime = SystemClock.elapsedRealtime();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("onGpsResultGot exception: " + e.getMessage());
                }
                // Stored after every update, including the first one, which only seeds the
                // comparison.
                lastGpsLocation = location;
            }
        });
    }

    @Override
    public void setProvider(final LocationProvider provider) {
        // Treats a stale GPS fix as lost and switches to a network request: statuses above 3 and
        // the case with no stored fix are ignored; otherwise a fix older than gpsLostTime, say
        // 5000 ms against the default 3000 ms, is cleared and a request is forced.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (provider.status > 3) {
                    return;
                }
                if (lastGpsLocation == null) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                long lastGpsLocationTime = lastGpsLocation.getTime();
                // Uses wall-clock time because Location.getTime() is a wall-clock value.
                long pastTime = currentTime - lastGpsLocationTime;
                LogUtils.d(LOG_TAG + "onGpsInfoRefresh currenTime: " + currentTime + " lastGpsLocationTime: " + lastGpsLocationTime + " pastTime: " + pastTime);
                if (pastTime < gpsLostTime) {
                    return;
                }
                LogUtils.d(LOG_TAG + "onGpsInfoRefresh post immediately");
                lastGpsNotifyTime = SystemClock.elapsedRealtime();
                lastGpsLocation = null;
                notifyChangeNow();
            }
        });
    }


    private void notifyChangeNow() {
        notifyChange(true);
        return;
    }

    @Override
    public void start() {
    }

    @Override
    public void onCollectConfigChange() {

    }

    /**
     * location config 修改后回调方法
     */
    @Override
    public void onLocateConfigChange() {
        prefs = ConfigManager.getPrefs();
        //更新 sdk 启动后的定位请求周期
        long currentInterval = autoLocTrigger.getInterval();
        long currIntervalFromConfig = (prefs.getInt("auto_loc_interval", 15) * (long) 60 * 1000);
        LogUtils.d(LOG_TAG + "currIntervalFromConfig is " + currIntervalFromConfig + " currentInterval is " + currentInterval);
        if (currentInterval != currIntervalFromConfig) {
            autoLocTrigger.setInterval(currIntervalFromConfig);
        }
        //更新 gps 失效周期
        long gpsLostTimeFromConfig = prefs.getLong("gps_lost_time", 3000);
        LogUtils.d(LOG_TAG + "gpsLostTime=" + gpsLostTime + ",gpsLostTimeFromConfig" + gpsLostTimeFromConfig);
        if (gpsLostTime != gpsLostTimeFromConfig) {
            gpsLostTime = gpsLostTimeFromConfig;
        }

        if (prefs != null) {
            disableBackgroundLocating = prefs.getBoolean("disable_background_locating", true);
        }

        cacheOverdueTime = prefs.getLong("cache_overdue_time", 35) * 60 * 1000;
    }

    @Override
    public void onTrackConfigChange() {

    }

    @Override
    public void onWifiChange() {
        // A wifi change triggers a request through the usual notifyChange gates.
        LogUtils.d(LOG_TAG + "[wifi] notifyChange");
        notifyChange(true);
    }

    @Override
    protected int onStart() {
        LocateLogger.log(" GearsLocator::onStart ");
        if (telephonyManager == null || radioInfo == null || wifiInfo == null || prefs == null || appInfo == null) {
            ErrorLogger.log("GearsLocator", "onStart", (telephonyManager == null ? "telephony" : "")
                    + (radioInfo == null ? " radioInfo" : "")
                    + (wifiInfo == null ? " wifiInfo" : "")
                    + (prefs == null ? " sp" : "")
                    + (appInfo == null ? " applicationInfo" : ""));
            notifyLocation(new MtLocation(defaultLocation, 8));
        }
        if (!started) {
            // The last fix is restored only when none is in memory and the flag is set; the
            // coordinates are stored as strings and the "age" key holds an absolute time, and a
            // parse failure leaves lastLocation null.
            if (lastLocation == null && prefs != null && prefs.getBoolean("lastloc", false)) {
                try {
                    lastLocation = new LastLocation(Double.parseDouble(prefs.getString("lastloc_lat", "0")),
                            Double.parseDouble(prefs.getString("lastloc_lon", "0")),
                            Double.parseDouble(prefs.getString("lastloc_accu", "0")), prefs.getLong("lastloc_age", 0));
                    LogUtils.d(LOG_TAG + "init lastloc");
                } catch (Exception e) {
                    LogUtils.d(LOG_TAG + "init lastloc exception: " + e.getMessage());
                }
            }
            if (wifiInfo != null) {
                wifiInfo.registerListener(this);
            }
            started = true;
            networkChangeTrigger.register();
            try {
                LogUtils.d("first onstart notifyChange");
                // The first request is triggered right away; the telephony listener is then
                // registered on a background executor.
                notifyChange(true);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (phoneStateListener != null) {
                                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
                                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                                        | PhoneStateListener.LISTEN_CELL_LOCATION);
                            }
                        } catch (Exception e) {
                            LogUtils.log(getClass(), e);
                            ErrorLogger.log("GearsLocator", "onStart", e);
                        }
                    }
                });
            } catch (Throwable e) {
                LogUtils.log(getClass(),e);
                notifyLocation(new MtLocation(defaultLocation, 8));
            }
        }
        return 1;
    }

    @Override
    protected void onStop() {
        // Undoes onStart: stops telephony callbacks, closes the database, saves the last fix, and
        // unregisters the network receiver and wifi listener; resetting tryCount gives the next
        // start a fresh retry budget.
        LocateLogger.log(" GearsLocator::onStop::running = " + started);
        if (started) {
            started = false;
            tryCount = 0;
            LogUtils.d(LOG_TAG + "tryCount is 0");
            try {
                if (phoneStateListener != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            } catch (Exception e) {
                LogUtils.log(getClass(), e);
                ErrorLogger.log("GearsLocator", "onStop", e);
            }
            try {
                if (dbManager != null) {
                    // Closing under cacheLock prevents a lookup or store from running against the
                    // database while it is closed.
                    synchronized (cacheLock) {
                        dbManager.close();
                        LogUtils.d("Gears close database success");
                    }
                }
            } catch (Exception e) {
                LogUtils.d("Gears close database exception: " + e.getMessage());
                ErrorLogger.log("GearsLocator", "onStop", e);
            }
            try {
                if (lastLocation != null) {
                    persistLastLocation();
                }
            } catch (Exception e) {
                LogUtils.d(LOG_TAG + "record lastloc exception: " + e.getMessage());
            }

            networkChangeTrigger.unregister();
            if (wifiInfo != null) {
                wifiInfo.unregisterListener(GearsLocator.this);
            }
        }
    }

    private void initDb() {
        // Creates the in-memory map first so it is never null, then loads stored entries on a
        // background thread; if the database manager cannot be created the method returns early
        // and cacheLoaded stays false, so the cache is never used.
        final long startTime = System.currentTimeMillis();
        gearsInfoMap = new ConcurrentHashMap<String, ArrayList<GearsInfo>>();
        try {
            dbManager = new LocationDbManager(appContext);
        } catch (Throwable e) {
            LogUtils.d(LOG_TAG + "get LocationDbManager exception: " + e.getMessage());
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                try {
                    synchronized (cacheLock) {
                        if (dbManager != null) {
                            // The row count is taken before loading and decides below whether a
                            // cache-only retry is worthwhile.
                            count = dbManager.count();
                            dbManager.open();
                            dbManager.loadGearsInfo(gearsInfoMap);
                            LogUtils.d("Gears load locations from database success");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(LOG_TAG + "create LocationDbManager exception: " + e.getMessage());
                    ErrorLogger.log("GearsLocator", "initDb", e);
                    notifyLocation(new MtLocation(defaultLocation, 8));
                } finally {
                    // Marks the cache usable even after a load error so requests are not blocked
                    // on it.
                    cacheLoaded = true;
                    //cache加载完毕后立即定位
                    if (count > 0 && requestCounter.get() > 0 && locating) {
                        LogUtils.d(LOG_TAG + "onCacheLoadFinish and post new request");
                        requestLocation(false, true, true);
                    }
                    requestCounter.getAndAdd(count);
                }
                LogUtils.d(LOG_TAG + "initDb successful");
                long endTime = System.currentTimeMillis();
                PerfStats.getInstance().dispatchTiming(
                        "type_db_init_time", endTime - startTime);
            }
        });
    }

    /**
     * 仅仅放置一个occupy用的location，供外部使用
     */
    private Location createPlaceholderLocation() {
        // Empty-provider location carrying the same step and type extras that postProcess puts on
        // real fixes.
        Location location = new Location("");
        try {
            Bundle buddle = new Bundle();
            buddle.putInt("step", 1);
            buddle.putInt("type", 1);
            location.setExtras(buddle);
        } catch (final Throwable e) {
            LogUtils.log(getClass(), e);
        }
        return location;
    }

    /**
     * withinThreshold becomes requestLocation's needEncrypt argument, so passing false, as the
     * handler does after a 400 decode error, sends the next request body as plain JSON.
     */
    private void notifyChange(boolean withinThreshold) {
        LogUtils.d("notifyChange time:" + SystemClock.elapsedRealtime());
        LogUtils.d("notifyChange request number is " + (requestManager != null ? requestManager.getRequestCount() : 0));
        // First gate: with at least one registered request, or no request manager, it passes; with
        // none registered it passes only if background locating is enabled, the app is in the
        // foreground, or disableBackgroundLocating is false.
        if (requestManager == null || requestManager.getRequestCount() > 0) {
            //do nothing, 有定位请求，正常逻辑往下走
        } else {
            LogUtils.d("notifyChange no location request");
            if (LocationUtils.sEnableBackgroundLocate
                    || LocationUtils.isAppForeground()
                    || !disableBackgroundLocating) {
                //app在非禁用后台定位状态 或在前台，正常逻辑往下走
            } else {
                LogUtils.d("notifyChange disabled the background locating, current in background");
                return;
            }
        }
        LogUtils.d("notifyChange start...");
        // Second gate: the retry budget; third gate: no request already running. Example: after
        // three requests tryCount is 3 and further triggers are dropped until onStop.
        if (ignoresRetryLimit() || tryCount < RETRY_LIMIT) {
            //do nothing, 未达到重试上限，正常逻辑往下走
        } else {
            LogUtils.d("trycount:" + tryCount);
            return;
        }
        if (!locating) {
            tryCount++;
            requestLocation(false, withinThreshold, false);
        }
    }

    /**
     * isAutoLocate skips the cache lookup, the cache key and the stored entry; needEncrypt selects
     * the gzipped body; onlyCache ends the task right after a cache miss without going to the
     * network.
     */
    private void requestLocation(final boolean isAutoLocate, final boolean needEncrypt,
                                 final boolean onlyCache) {
        // Set synchronously, before the task is queued, so triggers arriving in between do not
        // start a second request.
        locating = true;
        TimeMonitorContainer.getInstance()
                .getTimer("locator_first_locate")
                .record(new PerfKeys.GearsLocatePerf().requestStartKey(), String.valueOf(System.currentTimeMillis()));

        new LocationAsyncTask() {

            // Each task takes the next counter value; it is sent as reqid and becomes the
            // GearsInfo type of the stored cache entry.
            private int requestId = requestCounter.addAndGet(1);
            GearsInfo gearsInfo;
            RequestRecord requestRecord = null;
            String cacheKey, pureCgiKey;

            @Override
            protected void onError(Throwable e) {
            }

            @Override
            protected void onPostExecute(Object resultLocation) {
                postProcess((Location) resultLocation);
            }

            @SuppressLint("NewApi")
            @Override
            protected Object doInBackground(Void[] params) {
                return locate(params);
            }

            @SuppressLint("NewApi")
            protected Location locate(Void... params) {
                LogUtils.d(LOG_TAG + "post isAutoLocate" + isAutoLocate);
                TimeMonitorContainer.getInstance()
                        .getTimer("locator_first_locate")
                        .record(PerfKeys.FirstLocatePerf.gpsLocateSpan.getStartKey(), String.valueOf(System.currentTimeMillis()));
                // One snapshot of cell and wifi state; the cache key, stored entry and extras all
                // use it, while the body's wifi list is read again below after a scan request.
                requestRecord = collectRequestRecord();
                LocateLogger.log(" post::doInbackground() ");
                Location validCacheLocation = null;
                try {
                    // Only foreground-style requests consult the cache, and only after the
                    // database load, under cacheLock.
                    if (!isAutoLocate && cacheLoaded) {
                        synchronized (cacheLock) {
                            validCacheLocation = getValidCachedLocation(requestRecord);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.log(e);
                }
                if (isAutoLocate) {
                    cellCollector.collectAppList();
                }
                // A cache hit is returned with code 0 and no network call; postProcess still runs
                // on it, but cacheKey and gearsInfo stay null so nothing is stored again.
                if (validCacheLocation != null) {
                    LogUtils.d(LOG_TAG + "notify Valid Cached");
                    SnifferHelper.report(new SnifferReporter2.SnifferEvent("gears_location_hit_cache", "success"));
                    locating = false;
                    LocateLogger.log("locatesdk return mtlocation from cachedLocation");
                    return new MtLocation(validCacheLocation, 0);
                } else {
                    SnifferHelper.reportFailure(new SnifferReporter2.SnifferEvent("gears_location_hit_cache", "failed"));
                    // Cache-only requests end here on a miss, returning null after cancelling the
                    // task.
                    if (onlyCache) {
                        this.cancel();
                        locating = false;
                        return null;
                    }
                }
                // Missing connectivity is only logged; the request is still built and sent.
                if (!LocationUtils.isNetworkConnected(appContext)) {
                    LogUtils.d("network unconnected!");
                    locating = false;
                    ErrorLogger.log("GearsLocator", "post", "network unconnected, but still continue networking");
                }
                // Gaps under 300 ms are only logged, not throttled.
                if (SystemClock.elapsedRealtime() - lastLocateTime < 300) {
                    LogUtils.d("post gap is too short");
                }
                lastLocateTime = SystemClock.elapsedRealtime();
                LogUtils.d("lastLocateTime: " + lastLocateTime);
                JSONObject holder;
                LogUtils.d("Gears notify post");
                long startTime = System.currentTimeMillis();
                try {
                    // Request body fields; the server reply is parsed in parseResponse.
                    holder = new JSONObject();
                    holder.put("version", "2.1.6");
                    holder.put("request_address", true);
                    holder.put("request_indoor", true);
                    holder.put("process_name", processName);
                    holder.put("appname", appInfo.appName);
                    holder.put("appver", appInfo.appVersion);
                    holder.put("auth_key", authKey);
                    holder.put("model", Build.MODEL);
                    holder.put("osver", Build.VERSION.RELEASE);
                    holder.put("oslevel", String.valueOf(Build.VERSION.SDK_INT));
                    holder.put("nettype", requestRecord.getConnectedWifi() == null ? "mobile" : "wifi");
                    String permission = LocationUtils.checkLocateLackPermission(appContext);
                    String serviceStatus = LocationUtils.checkLocationServiceStatus(appContext);
                    int wifiScanStatus = LocationUtils.checkWifiScanStatus(appContext);
                    // Format is "<permission>;<service status>;" followed by "notscan" when the
                    // wifi scan status is anything other than 1.
                    holder.put("lackperm", permission + ";" + serviceStatus + ";" + (wifiScanStatus == 1 ? "" : "notscan"));
                    LogUtils.d(LOG_TAG + "lackperm= " + permission + ";serviceStatus=" + serviceStatus + "; wifiScanStatus=" + wifiScanStatus);
                    holder.put("app_bg", LocationUtils.isAppRunningInBackground(appContext) ? "1" : "0");
                    holder.put("roaming", WifiUtils.isRoaming(appContext) ? "1" : "0");
                    holder.put("wifi_enabled", WifiUtils.isWifiEnabled(appContext) ? "1" : "0");
                    holder.put("request_cityid", cityId);
                    //获取设备IMEI和IMSI
                    try {
                        if (simInfo != null) {
                            holder.put("deviceid", simInfo.getDeviceId(0));
                            holder.put("imsi1", simInfo.getImsi(0));
                            LogUtils.d("IMEI1: " + simInfo.getDeviceId(0));
                            LogUtils.d("IMSI1: " + simInfo.getImsi(0));
                            LogUtils.d("support dual sim？" + simInfo.isDualSim());
                            if (simInfo.isDualSim()) {
                                holder.put("deviceid2", simInfo.getDeviceId(1));
                                holder.put("imsi2", simInfo.getImsi(1));
                                LogUtils.d("IMEI2: " + simInfo.getDeviceId(1));
                                LogUtils.d("IMSI2: " + simInfo.getImsi(1));
                            }
                            if (simInfo.getSimCount() > 2) {
                                holder.putOpt("deviceid3", simInfo.getDeviceId(2));
                                LogUtils.d("IMEI3: " + simInfo.getDeviceId(2));
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.d("getDeviceId exception: " + e.getMessage());
                        ErrorLogger.log("GearsLocator", "doInBackground", e);
                    }

                    try {
                        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                        if (powerManager != null) {
                            holder.put("isScreenOn", powerManager.isScreenOn() ? 1 : 0);
                        }
                    } catch (Exception e) {
                        LogUtils.d("isScreenOn exception : " + e.getMessage());
                    }

                    try {
                        // Below Android O the value comes from Build.SERIAL, on O through P from
                        // AppUtil.getSerial, and on later releases a fixed marker string is sent.
                        String buildSerial;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            buildSerial = Build.SERIAL;
                        } else if (TextUtils.isEmpty("") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            buildSerial = AppUtil.getSerial(appContext);
                        } else {
                            buildSerial = "unknow";
                        }
                        LogUtils.d(LOG_TAG + "buildSerial " + buildSerial);
                        holder.put("buildserial", buildSerial);
                    } catch (Exception e) {
                        LogUtils.d("buildserial exception: " + e.getMessage());
                    }

                    holder.put("sdkver", SdkInfo.getInstance().getVersion());
                    // Must be set on this thread before doRequest, because parseResponse reads it
                    // on the same thread to timestamp the fix.
                    requestTime.set(System.currentTimeMillis());
                    holder.put("reqid", requestId);
                    holder.put("vpn", LocationUtils.checkVPNConnected(appContext) ? 1 : 0);
                    holder.put("request_from", isAutoLocate ? "autoloc" : "");
                    LogUtils.d(LOG_TAG + "authKey :***");
                    // Single-element array passed to both fillJson calls; its first element is
                    // checked below, and a value under 1 ends the request with code 1 and no
                    // network call.
                    int[] hasSignal = {0};
                    radioInfo.fillJson(holder, requestRecord.getCellList(), hasSignal);
                    if (hasSignal.length > 0) {
                        LogUtils.d("radio data validation number :" + hasSignal[0]);
                    }
                    if (simInfo.isDualSim() && simSecondaryInfo != null) {
                        simSecondaryInfo.appendCellInfoJson(holder, 1);
                    }
                    requestRecord.getWifiScanList();
                    // A scan is requested and then the current results are read and written into
                    // the body; this list can differ from the snapshot taken in
                    // collectRequestRecord.
                    wifiInfo.requestScan(false);
                    List<ScanResult> wifiList = wifiInfo.getScanResults();
                    LogUtils.d(LOG_TAG + "get now wifiage");
                    LogUtils.showWifiListLog(LOG_TAG, wifiList);
                    boolean wifiHasSignal = wifiInfo.fillJson(holder, wifiList, hasSignal);
                    if (hasSignal.length > 0) {
                        LogUtils.d("wifi data validation number :" + hasSignal[0]);
                    }

                    GpsProvider.GpsSnapshot gpsSnapshot = GpsProvider.getLastGps();
                    holder.put("ismock", LocationUtils.isMockGps(appContext, gpsSnapshot != null ? gpsSnapshot.location : null) ? 1 : 0);
                    holder.put("colver", VersionInfo.getVersion());
                    if (gpsSnapshot != null && gpsSnapshot.location != null) {
                        JSONObject gpsObj = new JSONObject();
                        gpsObj.put("glat", gpsSnapshot.location.getLatitude());
                        gpsObj.put("glon", gpsSnapshot.location.getLongitude());
                        gpsObj.put("gaccu", gpsSnapshot.location.getAccuracy());
                        gpsObj.put("gspeed", gpsSnapshot.location.getSpeed());
                        holder.put("gps", gpsObj);
                    }
                    // Age is wall-clock milliseconds since the fix was saved; a fix stored 60,000
                    // ms ago is sent with age 60000.
                    if (lastLocation != null) {
                        JSONObject lastObj = new JSONObject();
                        lastObj.put("lat", lastLocation.lat);
                        lastObj.put("lon", lastLocation.lon);
                        lastObj.put("accu", lastLocation.accuracy);
                        lastObj.put("age", System.currentTimeMillis() - lastLocation.time);
                        holder.put("lastloc", lastObj);
                    }
                    // Re-read on every request so a configuration change takes effect without a
                    // restart; the shared track list is locked while it is copied into JSON.
                    uploadTrackList = prefs.getBoolean("uploadTrackList", false);
                    LogUtils.d(LOG_TAG + "isUploadTrackList: " + uploadTrackList);
                    if (uploadTrackList) {
                        LogUtils.d(LOG_TAG + "upload trasklist");
                        JSONArray tracks = new JSONArray();
                        long cur_time = System.currentTimeMillis();
                        ArrayList<LocationUtils.TrackPoint> list = LocationUtils.getTrackList();
                        synchronized (list) {
                            for (LocationUtils.TrackPoint point : list) {
                                JSONObject trackObj = new JSONObject();
                                trackObj.put("track_ver", "3");
                                trackObj.put("lat", point.lat);
                                trackObj.put("lon", point.lon);
                                trackObj.put("provider", point.provider);
                                trackObj.put("sub_provider", point.subProvider);
                                trackObj.put("accu", point.accuracy);
                                trackObj.put("age", cur_time - point.time);
                                trackObj.put("use_age", SystemClock.elapsedRealtime() - point.useTime);
                                trackObj.put("coord_type", point.coordType);
                                tracks.put(trackObj);
                            }
                        }
                        holder.put("tracks", tracks);
                    }
                    //gpsage -> 距离上次GPS定位时间
                    if (gpsSnapshot != null) {
                        // Elapsed milliseconds since the GPS snapshot, sent as a string.
                        holder.put("gpsage", String.valueOf(SystemClock.elapsedRealtime() - gpsSnapshot.time));
                    }
                    //蓝牙开启状态 BT's state == on
                    try {
                        // Any failure reading the adapter is swallowed and the bht field is then
                        // left out.
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                            holder.put("bht", "1");
                        } else {
                            holder.put("bht", "0");
                        }
                    } catch (final Throwable e) {
                    }
                    StrategyInfo strategies = new StrategyInfo();
                    strategies.newStrategy = ExtrasProvider.getInstance(appContext).getStrategy();
                    holder.put("extras", strategies.toJson());
                    if (hasSignal.length > 0) {
                        if (hasSignal[0] < 1) {
                            LogUtils.d("error: no hasRadioInfo or hasWifiInfo,so no request");
                            SnifferReporter.report("no request", 1);
                            LocationUtils.addLocErrorInfo("no radioInfo and wifiInfo");
                            LocationUtils.recordHolderHasSignal(holder);
                            return new MtLocation(defaultLocation, 1);
                        }
                    } else {
                        throw new IllegalArgumentException("error in the data validation");
                    }

                    long elapstime = SystemClock.elapsedRealtime();
                    LogUtils.d("Gears elapstime: " + elapstime);
                    // Seconds since the last radio update, capped at 127; for example 300,000 ms
                    // gives 300 s, sent as 127. wifiage below follows the same rule using the last
                    // scan time.
                    long cgiage = (elapstime - radioInfo.getLastUpdateTime()) / 1000;
                    if (cgiage > 127) {
                        cgiage = 127;
                    }
                    holder.put("cgiage", (int) cgiage);
                    long wifiage = (elapstime - wifiInfo.getLastScanTime()) / 1000;
                    if (wifiage > 127) {
                        wifiage = 127;
                    }
                    holder.put("wifiage", (int) wifiage);
                    LogUtils.d("Gears cgiage: " + cgiage);
                    LogUtils.d("Gears wifiage: " + wifiage);
                    // Only non-auto requests prepare a cache slot and a GearsInfo to save;
                    // auto-locate replies are never cached.
                    if (!isAutoLocate) {
                        if (cacheLoaded) {
                            synchronized (cacheLock) {
                                checkCacheSize();
                                cacheKey = buildCacheKey(wifiHasSignal, requestRecord.getCellList(), requestRecord);
                                // A MIX or WIFI key also gets a pure-cell key for storing the
                                // cell-only coordinates later; with no cells that key comes out
                                // empty and postProcess skips it.
                                if (!cacheKey.endsWith("CGI")) {
                                    //如果有wifi，同时组装纯cgi数据，只存储，不上传
                                    pureCgiKey = buildCacheKey(false, requestRecord.getCellList(), requestRecord);
                                }
                                if (!gearsInfoMap.containsKey(cacheKey)) {
                                    gearsInfoMap.put(cacheKey, new ArrayList<GearsInfo>());
                                    LogUtils.d("gearsInfoMap put new key : " + cacheKey);
                                } else {
                                    // A key with more than 50 entries is cleared in memory and in
                                    // the database before the new entry is added.
                                    List<GearsInfo> gearsInfos = gearsInfoMap.get(cacheKey);
                                    if (gearsInfos != null && gearsInfos.size() > 50) {
                                        gearsInfos.clear();
                                        dbManager.deleteKey(cacheKey);
                                    }
                                }
                            }
                        }
                        List<ScanResult> wifiScanResults = requestRecord.getWifiList();
                        // With no usable scan list but a connected network, the entry is built
                        // from the connected access point alone, using its BSSID as both key and
                        // bssid; frequency is read only on Lollipop and later, otherwise 0.
                        if ((wifiScanResults == null || wifiScanResults.size() == 0) && requestRecord.isWifiConnected()) {
                            WifiInfo connectedWifiInfo = requestRecord.getConnectedWifi();
                            List<GearsInfo.ScanEntry> entries = new ArrayList<GearsInfo.ScanEntry>();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                entries.add(new GearsInfo.ScanEntry(connectedWifiInfo.getBSSID(), connectedWifiInfo.getBSSID(), "",
                                        connectedWifiInfo.getRssi(), connectedWifiInfo.getFrequency()));
                            } else {
                                entries.add(new GearsInfo.ScanEntry(connectedWifiInfo.getBSSID(), connectedWifiInfo.getBSSID(), "",
                                        connectedWifiInfo.getRssi(), 0));
                            }
                            gearsInfo = new GearsInfo(requestId, entries, requestRecord.getCellList(), GearsInfo.ScanEntry.class);

                        } else {
                            gearsInfo = new GearsInfo(requestId, requestRecord.getWifiList(), requestRecord.getCellList(), ScanResult.class);
                        }
                    }

                } catch (final Throwable e) {
                    // Any failure while building the body ends the request with code 2.
                    locating = false;
                    LogUtils.log(getClass(), e);
                    ErrorLogger.log("GearsLocator", "doInBackground", e);
                    LocationUtils.addLocErrorInfo("get parameters exception: " + e.getMessage());
                    return new MtLocation(defaultLocation, 2);
                }
                // A body with no cell, wifi list or connected wifi also ends with code 2.
                if (!LocationUtils.checkHolderHasSignal(holder)) {
                    LogUtils.d("error checkHolderHasSignal false");
                    LocationUtils.addLocErrorInfo("not connected wifi, cell list and wifi list are empty!");
                    return new MtLocation(defaultLocation, 2);
                }
                long endTime = System.currentTimeMillis();
                LogUtils.d(LOG_TAG + "post time interval is" + (endTime - startTime));
                PerfStats.getInstance().dispatchTiming("type_compose_json_holder_time", endTime - startTime);
                String uuid;
                // The id from ensureUuid, or a fixed default when preferences are missing.
                if (prefs == null) {
                    uuid = "defaultUserId";
                } else {
                    uuid = prefs.getString("uuid", "defaultUserId");
                }
                LogUtils.d(LOG_TAG + " uuid before request " + uuid);
                // Synchronous network call on this background thread; its result goes to
                // postProcess.
                Location resultLocation = doRequest(needEncrypt, locatorApi, httpClient, uuid, holder);
                return resultLocation;
            }

            // Enriches and caches a good fix, then always notifies listeners and clears locating;
            // results failing locCorrect skip everything up to the notify.
            protected void postProcess(Location location) {
                if (LocationUtils.locCorrect(location)) {
                    try {
                        Bundle buddle = location.getExtras();
                        if (buddle == null) {
                            buddle = new Bundle();
                            location.setExtras(buddle);
                        }
                        buddle.putInt("step", 1);
                        buddle.putInt("type", 1);
                        // Cache hits already carry "from" = "db", so only network fixes are marked
                        // "post" and timestamped here.
                        if (TextUtils.isEmpty(buddle.getString("from"))) {
                            buddle.putString("from", "post");
                            buddle.putLong(TIME_GOT_LOCATION_KEY, System.currentTimeMillis());
                        }

                        //把Wifi列表加进去
                        buddle.putParcelableArrayList("wifiInfo", (ArrayList<? extends Parcelable>) requestRecord.getWifiList());
                        buddle.putParcelable("connectWifi", requestRecord.getConnectedWifi());
                        // locationCopy is the same object held in a final variable for the
                        // runnable.
                        final Location locationCopy = location;
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogUtils.d(LOG_TAG + "addGeoHashFromGears");
                                    LocationUtils.addGeoHashFromGears(appContext, locationCopy);
                                } catch (final Throwable e) {
                                    LogUtils.log(getClass(), e);
                                }
                            }
                        });

                        //计算罗盘角度,滤波
                        try {
                            // The filter service is fetched lazily, and its output is added to
                            // extras under filtered_* and yaw keys; any failure is only logged.
                            if (trackFilter == null) {
                                trackFilter = trackManager.getRemoteService();
                            }
                            if (trackFilter != null) {
                                FilteredResult filteredResult = trackFilter.filter(location);

                                if (filteredResult != null) {
                                    buddle.putDouble("filtered_lat", filteredResult.getLatitude());
                                    buddle.putDouble("filtered_lng", filteredResult.getLongitude());
                                    buddle.putDouble("filtered_accuracy", filteredResult.getAccuracy());
                                    buddle.putDouble("filtered_confidence", filteredResult.getConfidence());
                                    buddle.putDouble("rawYaw", filteredResult.getRawYaw());
                                    buddle.putDouble("reckonYaw", filteredResult.getReckonYaw());
                                    buddle.putDouble("reckonyawConf", filteredResult.getReckonYawConf());
                                    LogUtils.d(LOG_TAG + "filtered_coordinate : " + filteredResult.getLatitude() + "/" + filteredResult.getLongitude());
                                    LogUtils.d(LOG_TAG + "HeadingSmooth: rawYaw: " + filteredResult.getRawYaw()
                                            + " reckonYaw: " + filteredResult.getReckonYaw()
                                            + " reckonyawConf: " + filteredResult.getReckonYawConf());
                                }
                            }
                        } catch (Throwable e) {
                            LogUtils.log(e);
                        }

                        // When the offline flag is set, the offline listener is given each good
                        // fix and the first cell's radio type; a missing listener is logged
                        // through the thrown exception.
                        useOffline = prefs.getBoolean("useOffline", false);
                        LogUtils.d(LOG_TAG + "useOffline: " + useOffline);
                        if (useOffline) {
                            try {
                                List<CellInfo2> cells = requestRecord.getCellList();
                                String cellType = (cells == null || cells.size() == 0) ? null : cells.get(0).radioType;
                                LogUtils.d(LOG_TAG + "IOfflineDataDownloader onLocationGot start");
                                if (OfflineHolder.getOfflineListener() != null) {
                                    OfflineHolder.getOfflineListener().onLocationGot(appContext, httpClient, location, cellType);
                                    LogUtils.d("onPostExecute() getOfflineDataDownloader != null");
                                    LogUtils.d(LOG_TAG + "IOfflineDataDownloader onLocationGot end");
                                } else {
                                    LogUtils.d(LOG_TAG + "IOfflineDataDownloader = null");
                                    throw new Exception(LOG_TAG + "IOfflineDataDownloader = null");
                                }
                            } catch (final Throwable e) {
                                LogUtils.d("IOfflineDataDownloader onLocationGot exception: " + e.getMessage());
                            }
                        }
                        // Saves the fix under this request's key; both the in-memory change and
                        // the database write are ordered by cacheLock, with the write itself on a
                        // background executor.
                        if (gearsInfoMap != null && cacheLoaded) {
                            synchronized (cacheLock) {
                                long startSaveTime = System.currentTimeMillis();
                                if (!TextUtils.isEmpty(cacheKey)) {
                                    List<GearsInfo> gearsInfos = gearsInfoMap.get(cacheKey);
                                    // Requires the key's list, a prepared GearsInfo and a provider
                                    // of gears, so cache hits and placeholder results are never
                                    // stored.
                                    if (gearsInfos != null && gearsInfo != null && location != null && GEARS_PROVIDER.equalsIgnoreCase(location.getProvider())) {
                                        gearsInfo.setLocation(location);
                                        //如果为 CGI 缓存，应该只包含一条记录
                                        if (cacheKey.endsWith("CGI") && gearsInfos.size() != 0) {
                                            gearsInfos.clear();
                                            LogUtils.d("GearsInfo list clear");
                                        }
                                        gearsInfos.add(gearsInfo);
                                        if (dbManager != null) {
                                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogUtils.d("addInfo");
                                                    dbManager.saveGearsInfo(gearsInfo, cacheKey);

                                                }
                                            });
                                        }
                                    }
                                }
                                //写入纯基站缓存.
                                if (!TextUtils.isEmpty(pureCgiKey) && !gearsInfoMap.containsKey(pureCgiKey)) {
                                    //从location 里取出基站位置然后转成一个location
                                    final Bundle subBundle = location.getExtras();
                                    final Bundle cgiBundle = subBundle.getBundle("cgiCoord");
                                    if (subBundle != null && cgiBundle != null) {
                                        ArrayList<GearsInfo> list = gearsInfoMap.get(pureCgiKey);
                                        if (list == null) {
                                            list = new ArrayList<GearsInfo>();
                                            gearsInfoMap.put(pureCgiKey, list);
                                        }
                                        // The cell-only position becomes its own gears Location
                                        // stamped with the current time, so its cache age starts
                                        // now.
                                        final Location cgiLocation = new Location(GEARS_PROVIDER);
                                        cgiLocation.setLatitude(cgiBundle.getDouble("lat"));
                                        cgiLocation.setLongitude(cgiBundle.getDouble("lng"));
                                        cgiLocation.setAccuracy(cgiBundle.getFloat("accuracy"));
                                        // 重置为当前时间
                                        cgiLocation.setTime(System.currentTimeMillis());
                                        Bundle buddleTemp = cgiLocation.getExtras();
                                        if (buddleTemp == null) {
                                            buddleTemp = new Bundle();
                                            cgiLocation.setExtras(buddleTemp);
                                        }
                                        buddleTemp.putInt("step", 1);
                                        buddleTemp.putInt("type", 1);
                                        if (TextUtils.isEmpty(buddleTemp.getString("from"))) {
                                            buddleTemp.putString("from", "post");
                                        }
                                        // No wifi entries, only the cell list, matching a CGI key.
                                        final GearsInfo cgiGearsInfo = new GearsInfo(requestId, null, requestRecord.getCellList(), ScanResult.class);
                                        cgiGearsInfo.setLocation(cgiLocation);

                                        // Same 50-entry cap as in locate.
                                        if (list != null && list.size() > 50) {
                                            list.clear();
                                            dbManager.deleteKey(pureCgiKey);
                                        }
                                        list.add(cgiGearsInfo);
                                        gearsInfoMap.put(pureCgiKey, list);
                                        if (dbManager != null) {
                                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogUtils.d("addPureGCInfo to db");
                                                    dbManager.saveGearsInfo(cgiGearsInfo, pureCgiKey);
                                                }
                                            });
                                        }

                                        LogUtils.d("gearsInfoMap put pure cgi new key : " + pureCgiKey);
                                    }
                                }
                                long endSaveTime = System.currentTimeMillis();
                                PerfStats.getInstance().dispatchTiming("type_save_db_time", endSaveTime - startSaveTime);
                            }
                        }
                    } catch (final Throwable e) {
                        LogUtils.log(getClass(), e);
                    }
                }
                if (location != null) {
                    LogUtils.d(LOG_TAG + "latitude/longitude:" + location.getLatitude() + "/" + location.getLongitude()
                            + " provider:" + location.getProvider() + " time:" + location.getTime() + " currentTime:" + System.currentTimeMillis());
                    ErrorLogger.log("GearsLocator", "onPostExecute", "wifi id is : " + requestRecord.wifiId + "cell id is : " + requestRecord.cellId);
                }
                LocateLogger.log(location, "gearslocator", null);
                // With offline mode on, applyOfflineLocation may replace the network result with
                // an offline pure-cell result.
                notifyLocation(useOffline ? applyOfflineLocation(location, requestRecord) : location);
                locating = false;
            }

        }.execute();
        LogUtils.d(LOG_TAG + "networkType:" + LocationUtils.getNetworkType(appContext));

    }

    /**
     * sync request: execute retrofit or okhttp
     */
    public Location doRequest(final boolean needEncrypt, final IGearsLocatorApi locatorApi
            , final OkHttpClient httpClient, String uuid, final JSONObject holder) {
        Location finalLocation = null;
        Object result = null;
        try {
            ErrorLogger.log("GearsLocator", "requestLocation", "request location start : "
                    + TimeFormats.DATE_TIME.format(new Date()));
            result = sendRequest(needEncrypt, locatorApi, httpClient, uuid, holder);
        } catch (SocketException se) {
            LogUtils.d(LOG_TAG + "http operator Hijack: " + se.getMessage());
            SnifferReporter.report("retrofit socketException " + se.getMessage(), 10);
            LocationUtils.addLocErrorInfo("retrofit socketException " + se.getMessage());
            return new MtLocation(defaultLocation, 10);
        } catch (final Throwable e) {
            LogUtils.log(e);
            LogUtils.d(LOG_TAG + "retrofit request error: " + e.getMessage());
            SnifferReporter.report("retrofit request error " + e.getMessage(), 3);
            LocationUtils.addLocErrorInfo("retrofit request error " + e.getMessage());
            return new MtLocation(defaultLocation, 3);
        }

        if (result != null) {
            try {
                // The reply type shows which client sent it: Retrofit replies carry a success flag
                // and are parsed through parseHttpResponse, OkHttp replies are parsed directly
                // from their body string.
                if (result instanceof Response) {
                    Response<ResponseBody> response = (Response<ResponseBody>) result;
                    if (((Response) result).isSuccessful()) {
                        finalLocation = parseHttpResponse(response);
                    } else {
                        LogUtils.d(LOG_TAG + "retrofit response failed");
                        SnifferReporter.report("retrofit response fail " + response.message(), 5);
                        LocationUtils.addLocErrorInfo("retrofit response fail " + response.message());
                        finalLocation = new MtLocation(defaultLocation, 5);
                    }
                } else if (result instanceof okhttp3.Response) {
                    String responseStr = ((okhttp3.Response) result).body().string();
                    finalLocation = parseResponse(responseStr);
                }

            } catch (Exception e) {
                finalLocation = new MtLocation(defaultLocation, 5);
                LogUtils.log(e);
            }
        }
        return finalLocation;
    }

    /**
     * On API 23 (Marshmallow) the request always goes through OkHttp, using a new client when none
     * was given; on other versions Retrofit is used when an API instance exists, otherwise the
     * supplied OkHttp client. A failed encryption leaves gzippedHolder null, which makes both
     * senders fall back to the plain body.
     */
    public static <T> T sendRequest(boolean needEncrypt, IGearsLocatorApi api, OkHttpClient httpClient, String uuid, JSONObject holder) throws Exception {
        byte[] gzippedHolder = null;
        String holderStr = holder.toString();
        LogUtils.d("V2 holder string: " + holderStr);
        if (needEncrypt) {
            gzippedHolder = encryptRequest(holderStr);
        }

        T response;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (httpClient != null) {
                LogUtils.d(LOG_TAG + "OKHTTP --- ");
                response = (T) sendWithOkHttp(needEncrypt, httpClient, holder, gzippedHolder, uuid);
            } else {
                LogUtils.d(LOG_TAG + "NEW OKHTTP --- ");
                response = (T) sendWithOkHttp(needEncrypt, new OkHttpClient(), holder, gzippedHolder, uuid);
            }
        } else {
            if (api != null) {
                LogUtils.d(LOG_TAG + "RETROFIT --- ");
                response = (T) sendWithRetrofit(needEncrypt, api, holder, gzippedHolder, uuid);
            } else {
                response = (T) sendWithOkHttp(needEncrypt, httpClient, holder, gzippedHolder, uuid);
            }
        }

        ErrorLogger.log("GearsLocator", "requestLoc", "request location end : " + TimeFormats.DATE_TIME.format(new Date()));
        return response;
    }

    /**
     * sync request with retrofit
     *
     * @param api         api
     * @param holder      data
     * @param gzippedData data gzipped
     * @return response
     */
    private static Response sendWithRetrofit(boolean needEncrypt, IGearsLocatorApi api, JSONObject holder, byte[] gzippedData, String uuid) throws Exception {
        // Picks the gzipped or plain API method; both send the body as text/plain with the uuid.
        Call<ResponseBody> apiCall;
        String holderStr = holder.toString();
        long startTime = System.currentTimeMillis();
        if (needEncrypt && gzippedData != null) {
            apiCall = api.sendWithGzipped(uuid, RequestBodyBuilder.build(gzippedData, "text/plain"));
        } else {
            apiCall = api.sendWithPlain(uuid, RequestBodyBuilder.build(holderStr.getBytes(), "text/plain"));
        }

        long start = System.currentTimeMillis();
        Response response = apiCall.execute();
        long end = System.currentTimeMillis();

        // This timer spans body building plus the call, while the PerfStats value covers the call
        // alone.
        TimeMonitorContainer.getInstance()
                .getTimer("locator_first_locate")
                .record(new PerfKeys.GearsLocatePerf().networkTimeKey(), String.valueOf(end - startTime));

        PerfStats.getInstance().dispatchTiming("type_network_time", end - start);
        return response;
    }

    private static okhttp3.Response sendWithOkHttp(boolean needEncrypt, OkHttpClient okHttpClient, JSONObject holder, byte[] gzippedData, String uuid) throws Exception {
        // The uuid is appended to the URL as the ci query parameter; gzipped bodies go as
        // octet-stream with gzipped=1 and encryptv=1 headers, plain ones as JSON with gzipped=0.
        Request request = null;
        StringBuilder urlBuilder = new StringBuilder(MARS_LOCATE_URL);
        urlBuilder.append("ci=").append(uuid);
        LogUtils.d(LOG_TAG + "post URI: " + urlBuilder.toString());
        long startTime = System.currentTimeMillis();
        if (needEncrypt && gzippedData != null) {
            //gzipped
            MediaType mediaType = MediaType.parse("application/octet-stream");
            Request.Builder requestBuilder = new Request.Builder()
                    .url(urlBuilder.toString())
                    .post(RequestBody.create(mediaType, gzippedData))
                    .addHeader("gzipped", "1")
                    .addHeader("encryptv", "1");
            LocationUtils.addUserInfoInRequestBuilder(requestBuilder);
            request = requestBuilder.build();
        } else {
            //plain
            MediaType mediaType = MediaType.parse("application/json");
            Request.Builder requestBuilder = new Request.Builder()
                    .url(urlBuilder.toString())
                    .post(RequestBody.create(mediaType, holder.toString()))
                    .addHeader("gzipped", "0");
            LocationUtils.addUserInfoInRequestBuilder(requestBuilder);
            request = requestBuilder.build();
        }

        long start = System.currentTimeMillis();
        okhttp3.Response response = okHttpClient.newCall(request).execute();
        long end = System.currentTimeMillis();

        TimeMonitorContainer.getInstance()
                .getTimer("locator_first_locate")
                .record(new PerfKeys.GearsLocatePerf().networkTimeKey(), String.valueOf(System.currentTimeMillis() - startTime));

        PerfStats.getInstance().dispatchTiming("type_network_time", end - start);
        return response;
    }

    private Location applyOfflineLocation(Location location, RequestRecord requestRecord) {
        // Offline results are considered only for pure-cell snapshots with cells and no usable
        // wifi. An invalid network fix is replaced outright; otherwise the offline one wins only
        // within 2000 m, so 1500 m uses offline and 2500 m keeps the network fix.
        List<CellInfo2> cellInfos = requestRecord.getCellList();
        boolean isPureCell = cellInfos != null && cellInfos.size() != 0 && !WifiScanner.isWifiAvailable(requestRecord);
        if (isPureCell) {
            LogUtils.d("requestOffline()初始化时 isPureCell = true 即将使用离线获取定位结果");
            MtLocation offlineUserLocation = null;
            if (OfflineHolder.getOfflineLocator() != null) {
                offlineUserLocation = OfflineHolder.getOfflineLocator().locate(appContext, cellInfos,
                        requestRecord.getWifiList());
                LogUtils.d("requestOffline()初始化时iOfflineUserDataDownloader != null");
            } else {
                LogUtils.d("requestOffline()初始化时iOfflineUserDataDownloader == null");
            }
            if (offlineUserLocation != null) {
                if (!LocationUtils.locCorrect(location)) {
                    return offlineUserLocation;
                }
                double distance = LocationUtils.meterDistanceBetweenPoints(location.getLatitude(), location.getLongitude(),
                        offlineUserLocation.getLatitude(), offlineUserLocation.getLongitude());
                if (distance < OFFLINE_DISTANCE_METERS) {
                    LogUtils.d(LOG_TAG + "offlineUserLocation is used");
                    return offlineUserLocation;
                }
            }
        } else {
            LogUtils.d("requestOffline()初始化时 isPureCell = false 未使用离线纯基站获取结果");
        }
        LogUtils.d(LOG_TAG + "after requestOffline location = " + location);
        return location;
    }

    private Location parseResponse(String responseStr) {

        Location location = null;
        try {
            LogUtils.d("response str is: " + responseStr);
            long startTime = System.currentTimeMillis();
            JSONObject response = new JSONObject(responseStr);
            // Keeps the previous token when the reply has none.
            accessToken = response.optString("access_token", accessToken);
            int code = response.getInt("code");
            if (code == 5 || code == 6) {
                SnifferReporter.report("server error or auth failedstatusCode: " + code, 5);
                LocationUtils.markErrorInfo(response);
                location = new MtLocation(defaultLocation, code);
                return location;
            }
            JSONObject data = response.getJSONObject("data");
            JSONObject coords = null;
            if (data.has("coords")) {
                coords = data.getJSONObject("coords");
            }
            if (coords != null) {
                location = new Location(GEARS_PROVIDER);
                location.setLatitude(coords.getDouble("lat"));
                location.setLongitude(coords.getDouble("lng"));
                if (coords.has("altitude")) {
                    location.setAltitude(coords.optDouble("altitude"));
                }
                // Accuracy is truncated to whole meters, so 35.7 becomes 35.
                location.setAccuracy(Double.valueOf(coords.getDouble("accuracy")).intValue());
                // Uses the request start time recorded in locate on this thread.
                location.setTime(requestTime.get());
                Bundle buddle = new Bundle();
                buddle.putString("locationType", "mars");
                buddle.putDouble("gpslat", coords.has("gpslat") ? coords.getDouble("gpslat") : 0.0);
                buddle.putDouble("gpslng", coords.has("gpslng") ? coords.getDouble("gpslng") : 0.0);
                buddle.putString(FROM_WHERE_KEY, coords.has(FROM_WHERE_KEY) ? coords.getString(FROM_WHERE_KEY) : "");
                buddle.putInt(LOC_TYPE_KEY, coords.has(LOC_TYPE_KEY) ? coords.getInt(LOC_TYPE_KEY) : 0);
                buddle.putInt(REQ_TYPE_KEY, coords.has(REQ_TYPE_KEY) ? coords.getInt(REQ_TYPE_KEY) : 0);
                buddle.putBoolean(IS_MOCK_KEY, coords.has(IS_MOCK_KEY) && coords.getBoolean(IS_MOCK_KEY));
                LogUtils.d("Gears gps coordinates: " + buddle.getDouble("gpslat") + " " + buddle.getDouble("gpslng"));
                try {
                    // Cell-only coordinates are kept as a nested bundle, with radius stored as
                    // accuracy, for the pure-cell cache entry written in postProcess.
                    JSONObject cgiCoords = data.optJSONObject("cgiCoords");
                    if (cgiCoords != null) {
                        Bundle cgiBuddle = new Bundle();
                        cgiBuddle.putDouble("lng", cgiCoords.getDouble("lng"));
                        cgiBuddle.putDouble("lat", cgiCoords.getDouble("lat"));
                        cgiBuddle.putDouble("gpslng", cgiCoords.getDouble("gpslng"));
                        cgiBuddle.putDouble("gpslat", cgiCoords.getDouble("gpslat"));
                        cgiBuddle.putFloat("accuracy", (float) cgiCoords.getDouble("radius"));
                        buddle.putBundle("cgiCoord", cgiBuddle);
                    }
                } catch (final Exception e) {
                    LogUtils.log(getClass(), e);
                }
                //address
                try {
                    // getJSONObject throws when address is absent, so the address keys are then
                    // simply left out.
                    JSONObject address = data.getJSONObject(ADDRESS_KEY);
                    if (address != null) {
                        buddle.putString(ADDRESS_KEY, "country: " + address.optString(COUNTRY_KEY, "")
                                + "province: " + address.optString(PROVINCE_KEY, "") + " district: " + address.optString(DISTRICT_KEY, "")
                                + " city: " + address.optString(CITY_KEY, "") + " detail: " + address.optString(DETAIL_KEY, ""));
                        buddle.putString(COUNTRY_KEY, address.optString(COUNTRY_KEY, ""));
                        buddle.putString(PROVINCE_KEY, address.optString(PROVINCE_KEY, ""));
                        buddle.putString(DISTRICT_KEY, address.optString(DISTRICT_KEY, ""));
                        buddle.putString(CITY_KEY, address.optString(CITY_KEY, ""));
                        buddle.putString(DETAIL_KEY, address.optString(DETAIL_KEY, ""));
                        buddle.putString(ADCODE_KEY, address.optString(ADCODE_KEY, ""));
                    }
                } catch (final Exception e) {
                    LogUtils.d("Gears Locator get address failed " + e.getMessage());
                }
                try {
                    // City ids default to -1 when missing.
                    buddle.putLong(CITY_ID_MT_KEY, data.optLong(CITY_ID_MT_KEY, -1));
                    buddle.putLong(CITY_ID_DP_KEY, data.optLong(CITY_ID_DP_KEY, -1));
                } catch (final Throwable e) {
                    LogUtils.log(getClass(), e);
                }

                try {
                    buddle.putInt(INDOOR_TYPE_KEY, data.optInt(INDOOR_TYPE_KEY, -1));
                } catch (Throwable e) {
                    LogUtils.log(e);
                }

                //indoors
                try {
                    buddle.putString(INDOORS_KEY, data.getString(INDOORS_KEY));
                } catch (final Exception e) {
                    LogUtils.d("Gears Locator get indoors failed " + e.getMessage());
                }
                //indoors location
                try {
                    JSONObject indoorMall = data.getJSONObject(MALL_KEY);
                    if (indoorMall != null) {
                        buddle.putString(ID_KEY, indoorMall.optString(ID_KEY, ""));
                        buddle.putString(ID_TYPE_KEY, indoorMall.optString(ID_TYPE_KEY, ""));
                        buddle.putString(NAME_KEY, indoorMall.optString(NAME_KEY, ""));
                        buddle.putDouble(WEIGHT_KEY, indoorMall.optDouble(WEIGHT_KEY, 0.0));
                        buddle.putInt(TYPE_KEY, indoorMall.optInt(TYPE_KEY, -1));
                        buddle.putInt(FLOOR_KEY, indoorMall.optInt(FLOOR_KEY, -1));
                    }
                } catch (Exception e) {
                    LogUtils.d("Gears Locator get mall info failed " + e.getMessage());
                }

                location.setExtras(buddle);
                // Only code 0 records the last fix and returns the result; any other code falls
                // through to the code-5 result after the catch blocks.
                if (code == 0) {
                    saveLastLocation(coords);
                    long endTime = System.currentTimeMillis();
                    PerfStats.getInstance().dispatchTiming("type_json_parse_time", endTime - startTime);
                    return new MtLocation(location, code);
                }
            }
        } catch (JSONException e) {
            // A reply whose error object has code 400 triggers message 3, whose
            // notifyChange(false) retries with a plain body; locating is cleared first so that
            // retry is not blocked.
            LogUtils.d("Gears Locator handle response JsonException : " + e.getMessage());
            SnifferReporter.report("handle response JsonException" + e.getMessage() + responseStr, 4);
            try {
                JSONObject error = new JSONObject(responseStr).getJSONObject("error");
                if (error.getInt("code") == 400) {
                    ErrorLogger.log("GearsLocator", "handleJsonString", "decode error response:" + responseStr);
                    locating = false;
                    handler.sendEmptyMessage(3);
                }
            } catch (final Exception ex) {
                ErrorLogger.log("GearsLocator", "handleJsonString", ex);
                LogUtils.d("Gears handle JSONException exception: " + ex.getMessage() + "response:" + responseStr);
            }
            location = new MtLocation(defaultLocation, 4);
            return location;
        } catch (final Throwable e) {
            LogUtils.d("Gears Locator handle response exception " + e.getMessage());
            SnifferReporter.report("handle response error" + e.getMessage() + responseStr, 7);
            location = new MtLocation(defaultLocation, 7);
            return location;
        }
        ErrorLogger.log("GearsLocator", "handleJsonString", "server error" + "response:" + responseStr);
        location = new MtLocation(defaultLocation, 5);
        return location;
    }

    private void saveLastLocation(JSONObject coords) {
        // Stores the reply's gpslat and gpslng, not lat and lng, defaulting each to 0, with the
        // current wall-clock time; an existing object is updated in place and then persisted.
        try {
            double lat = coords.has("gpslat") ? coords.getDouble("gpslat") : 0d;
            double lon = coords.has("gpslng") ? coords.getDouble("gpslng") : 0d;
            double accuracy = coords.has("accuracy") ? coords.getDouble("accuracy") : 0d;
            long nowTime = System.currentTimeMillis();
            if (lastLocation == null) {
                lastLocation = new LastLocation(lat, lon, accuracy, nowTime);
            } else {
                lastLocation.accuracy = accuracy;
                lastLocation.lat = lat;
                lastLocation.lon = lon;
                lastLocation.time = nowTime;
            }
            LogUtils.d("lastloc.lat: " + lastLocation.lat + " lastloc.lon: " + lastLocation.lon + " lastloc.accu: " + lastLocation.accuracy + " lastloc.age: " + lastLocation.time);
            persistLastLocation();
        } catch (final Throwable e) {
            LogUtils.log(e);
        }
    }

    private void persistLastLocation() {
        // The write runs later on a background executor and reads lastLocation's fields at that
        // moment, so a newer update made before it runs is what gets saved.
        try {
            if (lastLocation != null) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("lastloc", true);
                            editor.putString("lastloc_lat", String.valueOf(lastLocation.lat));
                            editor.putString("lastloc_lon", String.valueOf(lastLocation.lon));
                            editor.putString("lastloc_accu", String.valueOf(lastLocation.accuracy));
                            editor.putLong("lastloc_age", lastLocation.time);
                            editor.apply();
                            LogUtils.d(LOG_TAG + "record lastloc");
                        } catch (final Throwable e) {
                            LogUtils.log(e);
                        }
                    }
                });
            }
        } catch (final Throwable e) {
            LogUtils.log(e);
        }
    }

    private Location parseHttpResponse(Response<ResponseBody> response) {

        Location location = null;
        String responseStr = response.body().string();
        location = parseResponse(responseStr);
        return location;
    }

    /**
     * Inverts each byte, xors it with 0x7F and compresses the result.
     */
    public static byte[] encryptRequest(String holderJsonStr) {
        // Inverting a byte and then XOR-ing with 0x7F flips only its top bit, for example 0x41
        // becomes 0xBE and then 0xC1. An empty string returns null, which makes the senders use
        // the plain body.
        byte[] dataBytesTmp = null;
        if (TextUtils.isEmpty(holderJsonStr)) {
            return null;
        }
        try {
            dataBytesTmp = holderJsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e2) {
            LogUtils.d("encryptRequestStr exception: " + e2.getMessage());
            return null;
        }
        for (int i = 0; i < dataBytesTmp.length; i++) {
            dataBytesTmp[i] = (byte) (((byte) ~dataBytesTmp[i]) ^ 0x7F);
        }
        return GzipUtils.compress(dataBytesTmp);
    }


    private void ensureUuid(SharedPreferences prefs) {
        // Creates a random id only when none is stored, so it stays stable across starts; it is
        // sent with every request.
        if (TextUtils.isEmpty(prefs.getString("uuid", ""))) {
            try {
                String uuid = UUID.randomUUID().toString();
                LogUtils.d("uuid has been generated: " + uuid);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("uuid", uuid);
                editor.apply();
            } catch (final Exception e) {
                LogUtils.log(getClass(), e);
                notifyLocation(new MtLocation(defaultLocation, 8));
            }
        }
    }

    /**
     * Synchronized on this instance and called under cacheLock; above 50 keys, say 51, the whole
     * cache is dropped in memory and in the database.
     */
    private synchronized void checkCacheSize() {
        if (!cacheLoaded) {
            return;
        }
        if (gearsInfoMap.size() > 50) {
            clearCache();
        }
    }

    private void clearCache() {
        gearsInfoMap.clear();
        dbManager.clearAll();
    }

    /**
     * Looks up a fresh cached fix for the current snapshot: pure-cell keys use the single stored
     * entry, MIX and WIFI keys compare wifi lists, invalid or overdue entries are deleted, and a
     * hit is returned as a new Location stamped with the current time.
     */
    private Location getValidCachedLocation(final RequestRecord requestRecord) {
        if (!cacheLoaded) {
            LogUtils.d(LOG_TAG + "getValidCachedLocation is null");
            return null;
        }

        boolean isWifiAvailable = WifiScanner.isWifiAvailable(requestRecord);
        List<CellInfo2> cellInfoList = requestRecord.getCellList();
        String key = buildCacheKey(isWifiAvailable, cellInfoList, requestRecord);
        LogUtils.d("Gears getValidCachedLocation key: " + key);

        ArrayList<GearsInfo> gearsInfos = null;
        Location location = null;
        // Snapshots with cells use CGI or MIX keys; without cells only a WIFI key can match.
        if (radioInfo.hasCellList(cellInfoList)) { // mix or pure cell
            if (gearsInfoMap.isEmpty() || !gearsInfoMap.containsKey(key)) {
                if (gearsInfoMap.isEmpty()) {
                    LogUtils.d("gearsinfoMap is empty");
                }
                if (!gearsInfoMap.containsKey(key)) {
                    LogUtils.d("gearsInfoMap not contain key: " + key);
                }
                location = null;
            } else {
                gearsInfos = gearsInfoMap.get(key);
                if (key.endsWith("CGI")) {//纯基站
                    LogUtils.d("Gears pure cell Location");
                    if (gearsInfos != null && gearsInfos.size() != 0) {
                        GearsInfo info = gearsInfos.get(0);
                        if (info == null) {
                            return null;
                        }
                        location = info.getLocation();
                        // Example with the default 2,100,000 ms limit: an entry saved 40 minutes
                        // ago (2,400,000 ms) is removed from memory and the database and the
                        // lookup misses.
                        if (location == null || (cacheOverdueTime != 0 && (System.currentTimeMillis() - location.getTime()) > cacheOverdueTime)) {
                            gearsInfos.clear();
                            dbManager.deleteKey(key);
                            location = null;
                        }
                    }
                } else if (key.endsWith("MIX")) { //mix
                    LogUtils.d("Gears mix Location");
                    location = getValidWifiCacheLocation(gearsInfos, requestRecord);
                    if (location == null) {
                        SnifferHelper.reportFailure(new SnifferReporter2.SnifferEvent("wifi_score_percent", "score_diff", "", ""));
                    }
                }
            }

        } else {  //pure wifi or no location
            if (isWifiAvailable && !gearsInfoMap.isEmpty() && gearsInfoMap.containsKey(key)) {//pure wifi
                gearsInfos = gearsInfoMap.get(key);
                if (key.endsWith("WIFI")) {
                    LogUtils.d("Gears pure wifi Location");
                    location = getValidWifiCacheLocation(gearsInfos, requestRecord);
                    if (location == null) {
                        SnifferHelper.reportFailure(new SnifferReporter2.SnifferEvent("wifi_score_percent", "score_diff", "", ""));
                    }

                }
            }
        }
        // A cached fix that fails locCorrect is purged under its whole key.
        if (location != null && !LocationUtils.locCorrect(location) && gearsInfos != null && dbManager != null) {
            gearsInfos.clear();
            dbManager.deleteKey(key);
            location = null;
        }
        String from = "";
        long gotLocationTime = 0;
        if (location != null) {
            from = "db";
            // A new Location is built so that resetting its time to now does not change the time
            // stored in the cache entry, which the overdue checks rely on.
            location = new Location(location);
            gotLocationTime = location.getTime();
            location.setTime(System.currentTimeMillis());
            LogUtils.d(LOG_TAG + "db postion time is " + gotLocationTime);
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                bundle.putString("from", from);
                bundle.putParcelableArrayList("wifiInfo", (ArrayList<? extends Parcelable>) requestRecord.getWifiList());
                bundle.putParcelable("connectWifi", requestRecord.getConnectedWifi());
                // Keeps the original fetch time if the entry has one, otherwise uses the cached
                // fix time.
                long timeGotLocation = bundle.getLong(TIME_GOT_LOCATION_KEY, 0);
                if (timeGotLocation == 0) {
                    bundle.putLong(TIME_GOT_LOCATION_KEY, gotLocationTime);
                }
            }
        }

        // With overdue checking on, a found fix must also pass locCorrect to be returned.
        if (cacheOverdueTime == 0 || location == null || (System.currentTimeMillis() - location.getTime()) <= cacheOverdueTime && LocationUtils.locCorrect(location)) {
            return location;
        }
        return null;
    }


    private String buildCacheKey(boolean isWifiAvailable, List<CellInfo2> cellInfoList, final RequestRecord requestRecord) {
        // Builds "<cellId>#<wifiId>#" then GSM lac#cid# or CDMA sid#nid#bid#, ending in MIX or
        // CGI; with no cells it is "WIFI" or empty. Example: ids {"7","9"}, GSM lac 100 and cid
        // 200 with wifi gives "7#9#100#200#MIX". Radio types other than gsm and cdma get no middle
        // part.
        StringBuilder stringBuilder = new StringBuilder();
        if (radioInfo.hasCellList(cellInfoList)) {//基站存在
            CellLocation cellLocation = null;
            try {
                if (cellInfoList != null && cellInfoList.size() != 0) {
                    CellInfo2 cellInfo = cellInfoList.get(0);
                    if ("gsm".equals(cellInfo.radioType)) {
                        GsmCellLocation gsmLocation = new GsmCellLocation();
                        gsmLocation.setLacAndCid((int) cellInfo.lac, (int) cellInfo.cid);
                        cellLocation = gsmLocation;
                    } else if ("cdma".equals(cellInfo.radioType)) {
                        CdmaCellLocation cdmaLocation = new CdmaCellLocation();
                        cdmaLocation.setCellLocationData((int) cellInfo.baseStationId,//bid
                                0, 0, (int) cellInfo.systemId, (int) cellInfo.networkId);//sid//nid
                        cellLocation = cdmaLocation;
                    }
                }
                if (cellLocation == null) {
                    LogUtils.d("cellLocation is null");
                }
            } catch (Exception e) {
                LogUtils.d("get cellLocation exception: " + e.getMessage());
                // If building the cell location throws, the key is just MIX or CGI.
                stringBuilder.append(isWifiAvailable ? "MIX" : "CGI");
                return stringBuilder.toString();
            }
            String wifiId = "0", cellId = "0";
            // Missing or short id arrays leave both parts as "0"; an array with one element also
            // gives "0#0#", because the catch resets cellId.
            try {
                String[] cellIds = requestRecord.getCellIds();
                cellId = cellIds[0];
                wifiId = cellIds[1];
            } catch (Exception e) {
                cellId = "0";
            }
            stringBuilder.append(cellId).append("#");
            stringBuilder.append(wifiId).append("#");
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = ((GsmCellLocation) cellLocation);
                stringBuilder.append(gsmCellLocation.getLac()).append("#");
                stringBuilder.append(gsmCellLocation.getCid()).append("#");
            }
            if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = ((CdmaCellLocation) cellLocation);
                stringBuilder.append(cdmaCellLocation.getSystemId()).append("#");//sid
                stringBuilder.append(cdmaCellLocation.getNetworkId()).append("#");//nid
                stringBuilder.append(cdmaCellLocation.getBaseStationId()).append("#");//bid
            }
            stringBuilder.append(isWifiAvailable ? "MIX" : "CGI");
        } else if (isWifiAvailable) {
            stringBuilder.append("WIFI");
        }

        return stringBuilder.toString();

    }

    /**
     * Returns the location of the first cached entry whose wifi list matches the current one
     * and is not overdue; matching entries that are overdue are removed.
     */
    private Location getValidWifiCacheLocation(ArrayList<GearsInfo> gearsInfos, RequestRecord record) {
        if (gearsInfos == null || gearsInfos.size() == 0) {
            return null;
        }
        // An explicit iterator lets overdue entries be removed in place; null entries are skipped.
        for (Iterator<GearsInfo> ite = gearsInfos.iterator(); ite.hasNext(); ) {
            GearsInfo aGearsInfo = ite.next();
            if (aGearsInfo == null) {
                continue;
            }
            List<GearsInfo.ScanEntry> scanInfos = aGearsInfo.getEntries();
            List<ScanResult> scanResultList = record.getWifiList();
            boolean b = WifiScanner.getInstance(appContext).isSimilar(scanInfos, scanResultList);
            LogUtils.d("Gears flag =  " + b);
            if (!b) {
                LogUtils.d("Gears wifi similar " + aGearsInfo.getType());
                Location location = aGearsInfo.getLocation();
                // An entry older than cacheOverdueTime is dropped, for example one 40 minutes old
                // under the 35-minute default; with cacheOverdueTime 0 any age is accepted.
                if (scanInfos != null && (cacheOverdueTime == 0 || (System.currentTimeMillis() - location.getTime()) <= cacheOverdueTime)) {
                    return aGearsInfo.getLocation();
                }
                LogUtils.d("getValidWifiCacheLocation cacheOverdue : " + cacheOverdueTime);
                ite.remove();
            }
        }
        return null;
    }

    private void logWifiHitDetail(List<GearsInfo.ScanEntry> cachedList, List<ScanResult> currList) {
        // Logs current SSIDs beside cached entry keys, only when logging is on and both lists are
        // present.
        if (!LogUtils.isLogEnabled()) {
            return;
        }
        if (cachedList == null) {
            return;
        }
        if (currList == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("wifi hit cache detail:\n");
        sb.append("current wifi list:\n");
        for (ScanResult result : currList) {
            sb.append(result.SSID + ",");
        }
        sb.append("\ncached wifi list:\n");
        for (GearsInfo.ScanEntry entry : cachedList) {
            sb.append(entry.key + ",");
        }
        LogUtils.d(sb.toString());
    }


    static RequestRecord collectRequestRecord() {
        // Each provider call is guarded separately, so one failure leaves just that field at its
        // default (null, false or 0) and the rest still filled.
        RequestRecord record = new RequestRecord();
        try {
            record.cellInfos = radioInfo.getCellInfoList();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        try {
            record.rawWifiList = wifiInfo.getScanResults();
            if (record.rawWifiList.size() == 0) {
                LogUtils.d(LOG_TAG + "requestRecord.rawWifiScanResult.size() == 0");
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        try {
            record.cellIds = radioInfo.getCellIds();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        try {
            record.connectedWifi = wifiInfo.getConnectedWifi();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        try {
            record.wifiConnected = WifiUtils.isWifiConnected(appContext);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        try {
            record.wifiId = wifiInfo.getWifiId();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        try {
            record.cellId = radioInfo.getCellId();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        return record;
    }

    static class LocatorHandler extends Handler {
        /**
         * Holds the locator weakly so queued messages do not keep it alive; messages arriving
         * after it is collected are only logged.
         */
        WeakReference<GearsLocator> owner;

        LocatorHandler(GearsLocator locator) {
            owner = new WeakReference<GearsLocator>(locator);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GearsLocator locator = owner.get();
            if (locator == null) {
                LogUtils.d(LOG_TAG + "is null");
            } else {
                // Message 3 comes from parseResponse after a 400 decode error and retries with a
                // plain body.
                if (msg.what == 3) {
                    locator.notifyChange(false);
                    LogUtils.d("decode error notifyChange");
                }
            }
        }
    }

    public class NetworkChangeTrigger {

        private String logPrefix = "NetworkChangeTrigger ";
        private BroadcastReceiver receiver = new ConnectivityReceiver();
        private IntentFilter intentFilter = new IntentFilter();
        private Context context;

        public NetworkChangeTrigger(Context context) {
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context = context;
        }

        public void register() {
            LogUtils.d(logPrefix + "onStart");
            try {
                context.registerReceiver(receiver, intentFilter);
                LogUtils.d(("registerReceiver GearsLocator onStart NetworkConnectChangedReceiver "));
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }

        public void unregister() {
            LogUtils.d(logPrefix + "onstop");
            try {
                context.unregisterReceiver(receiver);
                LogUtils.d(("unregisterReceiver GearsLocator onStart NetworkConnectChangedReceiver "));
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }

        private class ConnectivityReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Handled on the thread pool; a request is triggered only when a wifi or mobile
                // network has become connected and available.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String action = intent.getAction();
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                            if (info != null
                                    && NetworkInfo.State.CONNECTED == info.getState()
                                    && info.isAvailable() &&
                                    ((info.getType() == ConnectivityManager.TYPE_WIFI)
                                            || (info.getType() == ConnectivityManager.TYPE_MOBILE))) {
                                LogUtils.d(logPrefix + "CONNECTIVITY_ACTION notifyChange");
                                notifyChange(true);
                            }
                        }
                    }
                });
            }

        }

    }

    public class AutoLocTrigger {

        private long defaultInterval = 15 * 60 * 1000L;
        private long interval = defaultInterval;
        private IntervalTimer timer = new IntervalTimer();

        public AutoLocTrigger() {
            timer.setInterval(interval)
                    .setTask(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("autoLocTriggerJob time:" + SystemClock.elapsedRealtime());
                            LogUtils.d("autoLocTriggerJob request number is " + (requestManager != null ? requestManager.getRequestCount() : 0));
                            // Applies the same foreground/background gate as notifyChange but
                            // ignores the retry budget and the locating flag, and calls
                            // requestLocation as an auto-locate, so the cache is neither read nor
                            // written.
                            if (requestManager == null || requestManager.getRequestCount() > 0) {
                                //do nothing, 有定位请求，正常逻辑往下走
                            } else {
                                LogUtils.d("autoLocTriggerJob no location request");
                                if (LocationUtils.sEnableBackgroundLocate
                                        || LocationUtils.isAppForeground()
                                        || !disableBackgroundLocating) {
                                    //app在非禁用后台定位状态 或在前台，正常逻辑往下走
                                } else {
                                    LogUtils.d("autoLocTriggerJob disabled the background locating, current in background");
                                    return;
                                }
                            }
                            LogUtils.d("AutoLocTrigger run post");
                            requestLocation(true, true, false);
                        }
                    });
        }

        public void stop() {
            LogUtils.d("AutoLocTrigger stop");
            if (timer != null) {
                timer.stop();
            }
        }

        public void start() {
            LogUtils.d("AutoLocTrigger start, internal is " + getInterval());
            timer.start();
        }

        /**
         * Updates the timer and the stored value together so getInterval reflects what the timer
         * uses.
         */
        public void setInterval(long interval) {
            LogUtils.d("AutoLocTrigger setinterval" + interval);
            timer.setInterval(interval);
            this.interval = interval;
        }

        public long getInterval() {
            return interval;
        }
    }

    private class LastLocation {
        /**
         * Last fix coordinates, accuracy in meters and wall-clock save time, from which request
         * ages are computed.
         */
        double lat, lon;
        double accuracy;
        long time;

        public LastLocation(double lat, double lon, double accuracy, long time) {
            this.lat = lat;
            this.lon = lon;
            this.accuracy = accuracy;
            this.time = time;
        }

    }

    public static class GearsInfo {
        /**
         * One cache entry: the wifi scan entries and cell list seen at request time together with
         * the resulting Location; type holds the request id it was created with.
         */
        private static final int MAX_ENTRIES = 50;
        private int type;
        private Location location;
        private List<ScanEntry> entries;
        private List<CellInfo2> cellList;

        /**
         * objClass selects how scanList is converted: ScanResult items use WifiUtils.getWifiKey as
         * key, ScanEntry items are copied field by field, and any other class or a null list gives
         * no entries.
         */
        public <T> GearsInfo(int type, List<T> scanList, List<CellInfo2> cellList, Class objClass) {
            this.type = type;
            entries = new ArrayList<ScanEntry>();
            if (ScanResult.class == objClass) {
                if (scanList != null) {
                    List<ScanResult> fixedList = (List<ScanResult>) scanList;
                    for (ScanResult result : fixedList) {
                        String wifiKey = WifiUtils.getWifiKey(result);
                        entries.add(new ScanEntry(wifiKey, result.BSSID, result.capabilities, result.level, result.frequency));
                    }
                }
            }
            if (ScanEntry.class == objClass) {
                if (scanList != null) {
                    List<ScanEntry> fixedList = (List<ScanEntry>) scanList;
                    for (ScanEntry result : fixedList) {
                        entries.add(new ScanEntry(result.key, result.bssid, result.capabilities, result.level, result.frequency));
                    }
                }
            }
            this.cellList = cellList;
        }

        /**
         * @param location the location to set
         */
        public void setLocation(Location location) {
            this.location = location;
        }

        /**
         * @return the location
         */
        public Location getLocation() {
            return location;
        }

        public int getType() {
            return type;
        }

        public List<ScanEntry> getEntries() {
            return this.entries;
        }

        public List<CellInfo2> getCellList() {
            return cellList;
        }

        public static class ScanEntry {
            /**
             * Stored form of one access point: key from WifiUtils.getWifiKey or a BSSID, BSSID,
             * capabilities, signal level and frequency.
             */
            public String key;
            public String bssid;
            public String capabilities;
            public int level;
            public int frequency;

            public ScanEntry(String key, String bssid, String capabilities, int level, int frequency) {
                this.key = key;
                this.bssid = bssid;
                this.capabilities = capabilities;
                this.level = level;
                this.frequency = frequency;
            }
        }
    }

    /**
     * wifi and cell state captured at request time
     */
    public static class RequestRecord {

        /**
         * Raw scan list and its lazily filtered form, cell list, connected access point,
         * connection flag, the id array used in cache keys, and the wifi and cell ids logged after
         * each request.
         */
        private List<ScanResult> rawWifiList;
        private List<CellInfo2> cellInfos;
        private WifiInfo connectedWifi;
        private boolean wifiConnected;
        private List<ScanResult> wifiList;
        private String[] cellIds;
        private long wifiId, cellId;

        public List<ScanResult> getWifiScanList() {
            return rawWifiList;
        }

        public List<CellInfo2> getCellList() {
            return cellInfos;
        }

        public String[] getCellIds() {
            return cellIds;
        }

        /**
         * Filters the raw list once and caches the result; with a null or empty raw list it
         * returns null rather than an empty list.
         */
        public List<ScanResult> getWifiList() {
            if (wifiList != null) {
                return wifiList;
            }
            if (rawWifiList == null || rawWifiList.isEmpty()) {
                return wifiList;
            }
            wifiList = WifiScanner.filterWifiList(rawWifiList);
            return wifiList;

        }

        public WifiInfo getConnectedWifi() {
            return connectedWifi;
        }

        public boolean isWifiConnected() {
            return wifiConnected;
        }
    }

    private class PhoneStateHandler extends PhoneStateListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            LogUtils.d("serviceStateChanged notifyChange");
            notifyChange(true);
        }

        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {
            super.onCellLocationChanged(cellLocation);
            LogUtils.d("cellLocationChanged notifyChange");
            notifyChange(true);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // The returned list is discarded; the call refreshes the cell data the provider holds.
            radioInfo.getCellInfoList();
            LogUtils.d("signalStrengthChanged");
        }
    }
}
