/*
 * Obtains a position from nearby wifi access points, cell towers and BLE beacons by posting them
 * as JSON to a locate service, and turns the reply into a location for listeners and controllers.
 * Wifi-provider notifications, onStart and requestLocateNow go through notifyChange, which caps
 * attempts and skips while a request is in flight. startLocate then runs a task that snapshots
 * signals into a RequestRecord, tries the cache, builds the JSON holder and calls requestLocation,
 * which sends via sendRequest and parses via handleJsonString. The task's result goes to
 * postLocation, which notifies listeners and hands valid results to onLocationReady for GPS
 * bookkeeping, caching and controller dispatch. The posting flag and tryCount are the shared state
 * that gates these runs, and a 400 error reply makes GearHandler start a plain, unencrypted retry.
 */
package com.meituan.android.common.locate.locator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.ble.BleScanner;
import com.meituan.android.common.locate.cache.LocationCache;
import com.meituan.android.common.locate.controller.ControllerDispatcher;
import com.meituan.android.common.locate.controller.LocationController;
import com.meituan.android.common.locate.locator.trigger.TriggerManager;
import com.meituan.android.common.locate.log.ErrorLogger;
import com.meituan.android.common.locate.model.CellInfo;
import com.meituan.android.common.locate.model.GpsInfo;
import com.meituan.android.common.locate.platform.babel.PerfKeys;
import com.meituan.android.common.locate.platform.babel.TimeMonitorContainer;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.sniffer.SnifferHelper;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter2;
import com.meituan.android.common.locate.protocal.StrategyInfo;
import com.meituan.android.common.locate.provider.ApplistProvider;
import com.meituan.android.common.locate.provider.AppInfoProvider;
import com.meituan.android.common.locate.provider.PerfStats;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.remote.IGearsLocatorApi;
import com.meituan.android.common.locate.remote.RetrofitFactory;
import com.meituan.android.common.locate.repo.request.RequestBuilder;
import com.meituan.android.common.locate.repo.request.RequestHeaderBuilder;
import com.meituan.android.common.locate.repo.response.ResponseParser;
import com.meituan.android.common.locate.reporter.ConfigManager;
import com.meituan.android.common.locate.reporter.ConfigProvider;
import com.meituan.android.common.locate.reporter.ExtrasProvider;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.LocationAsyncTask;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ThreadPool;
import com.meituan.android.common.locate.util.TimeFormats;
import com.meituan.android.common.locate.util.WifiUtils;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.Retrofit;

import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most failure paths in the locate flow return defaultLocation wrapped in an MtLocation whose
 * second argument differs per path, so listeners receive a result instead of an exception; a
 * successful server parse uses 0.
 */
public class GearsLocator2 extends BaseLocator implements LocateListener {
    private static final String TAG = "GearsLocator ";
    /**
     * Used only by sendWithOkHttp; the Retrofit path posts through gearsApi instead.
     */
    private static final String LOCATE_URL = "https://locate-api.example/locate/v3/sdk/loc";
    private static final int REQUEST_TYPE = 3;

    private final RadioInfoProvider radioInfo;
    private ApplistProvider applistProvider;

    private LocationCache cache;
    private SharedPreferences preferences;
    private IGearsLocatorApi gearsApi;
    private Retrofit retrofit;
    private final OkHttpClient httpClient;
    private AppInfoProvider appInfo;
    private LocationController controller;
    private final WifiInfoProvider wifiInfo;
    private final Context context;
    /**
     * Set by startLocate and cleared by the task on its early exits and in postLocation;
     * notifyChange drops calls while it is set. Volatile makes each write visible to reads on
     * other threads.
     */
    private volatile boolean posting;
    //locate attempts, max 5 unless instant locating
    private int tryCount = 0;
    private TriggerManager trigger;
    /**
     * Written into every locate holder and into the regeo holder via RequestBuilder.putSourceType.
     */
    private int sourceType = 0;
    private ResponseParser responseParser;
    /**
     * Each locate task takes the next value when it is created; the value is stored as the request
     * index header field and becomes the type of the CacheEntry stored for that task's result.
     */
    private AtomicInteger locateCounter = new AtomicInteger(0);

    private boolean running;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this locator, and its messages are handled there.
     */
    private GearHandler handler = new GearHandler(this);
    /**
     * Initialised before the constructor body runs, so it is already available when initUuid or
     * onStart need a fallback; every failure result wraps this same instance.
     */
    private Location defaultLocation = createDefaultLocation();

    /**
     * Elapsed-realtime stamp of the last fresh cell read; starting at 0 makes the first
     * buildRequestRecord read a fresh list unless uptime is still below the refresh interval.
     */
    private long lastRadioTime = 0;

    /**
     * Wires singleton providers, the trigger, the cache and the parser, then stores a uuid if
     * absent and schedules one app-list collection; no locating happens until onStart.
     */
    public GearsLocator2(Context context, OkHttpClient httpClient, int sourceType, int regType) {
        this.context = context;
        // Can be null; then gearsApi stays null and sendRequest uses OkHttp with httpClient, and
        // on Android 6.0 sends nothing when httpClient is also null.
        retrofit = RetrofitFactory.getRetrofit();
        this.httpClient = httpClient;
        this.sourceType = sourceType;

        preferences = ConfigManager.getSharedPreferences();
        appInfo = AppInfoProvider.getInstance(context);
        radioInfo = RadioInfoProvider.getInstance(context);

        wifiInfo = WifiInfoProvider.getInstance(context);

        //init applistProvider
        applistProvider = ApplistProvider.getInstance(context);
        controller = LocationController.getInstance();

        // The trigger receives this locator as its callback; it is started in onStart and stopped
        // in onStop.
        trigger = new TriggerManager(context, this);
        cache = new LocationCache(context);
        responseParser = new ResponseParser();
        // Initialises the static request builder before any holder is built by this class.
        RequestBuilder.init(context);
        if (retrofit != null) {
            gearsApi = retrofit.create(IGearsLocatorApi.class);
        }
        cache.init();
        // Runs after preferences is assigned, because initUuid reads and writes the "uuid" key
        // through it.
        initUuid(preferences);
        //collect the app list after 30 seconds
        ThreadPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                // Scheduled 30 * 1000 = 30000 ms after construction; auto locates also run a
                // collection each time.
                applistProvider.collectAppList();
            }
        }, 30 * 1000);
    }

    /**
     * Returns 1 on every call. A missing provider does not abort the start: a default location
     * with code 8 is reported first and startup continues. The running flag makes repeated calls
     * do nothing until onStop clears it.
     */
    @Override
    protected int onStart() {
        if (radioInfo == null || wifiInfo == null
                || preferences == null || appInfo == null) {
            //gearslocator init failed and use default
            ErrorLogger.log("GearsLocator", "onStart", (((radioInfo == null) ? " radioInfo" : "")
                    + ((wifiInfo == null) ? " wifiInfo" : "")
                    + ((preferences == null) ? " sp" : "")
                    + ((appInfo == null) ? " applicationInfo" : "")));
            MtLocation mtLocation = new MtLocation(defaultLocation, 8);
            notifyLocationChanged(mtLocation);
        }
        if (!running) {
            LocateLogger.log(" GearsLocatorV3 onStart running  ");
            running = true;
            if (trigger != null) {
                trigger.start();
            }

            // Registering here makes wifi changes call onNotifyChange, which starts an encrypted
            // locate through the same notifyChange gate.
            if (wifiInfo != null) {
                wifiInfo.addListener(GearsLocator2.this);
            }
            try {
                LogUtils.d("first onstart notifyChange");
                // The first locate is encrypted; any throwable while starting it reports the
                // default location with code 8 so listeners still hear back.
                notifyChange(true);
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
                LocateLogger.log(" onStart exception = " + e.getMessage());
                MtLocation mtLocation = new MtLocation(defaultLocation, 8);
                notifyLocationChanged(mtLocation);
            }


        } else {
            LocateLogger.log(" GearsLocatorV3 onStart is running else");
        }
        return 1;
    }

    @Override
    protected void onStop() {
        LocateLogger.log(" GearsLocatorV3::onStop::running = " + running);
        // Only an active locator is torn down, so a second onStop just logs.
        if (running) {
            running = false;
            // Resetting here is what lets a later onStart locate again after the five-attempt cap
            // was reached.
            tryCount = 0;
            LogUtils.d("GearsLocator tryCount is 0");
            if (cache != null) {
                cache.release();
            }

            if (wifiInfo != null) {
                wifiInfo.removeListener(GearsLocator2.this);
            }

            trigger.stop();
        } else {
            LocateLogger.log(" GearsLocatorV3::onStop::running else ");
        }
    }

    /**
     * Builds the fallback with an empty provider string and extras step 1 and type 1; latitude and
     * longitude are never set, so they keep Location's default of 0.0. It runs from a field
     * initializer, before the constructor body assigns other fields.
     */
    private Location createDefaultLocation() {
        Location location = new Location("");
        try {
            Bundle extras = new Bundle();
            int APP_FINE_LOCATION = 1;
            extras.putInt("step", APP_FINE_LOCATION);
            int DEF_NO_SIGNAL = 1;
            extras.putInt("type", DEF_NO_SIGNAL);
            location.setExtras(extras);
        } catch (Throwable t) {
            LogUtils.log(getClass(), t);
        }

        LocateLogger.log(" GearsLocatorV3::getDefaultLocation ");
        return location;
    }

    /**
     * Called by the wifi provider this locator is registered with.
     */
    @Override
    public void onNotifyChange() {
        // Every wifi change notification starts an encrypted locate unless tryCount has hit its
        // cap or a locate is already posting.
        LogUtils.d("GearsLocator [wifi] notifyChange");
        LocateLogger.log(" gearslocatev3 onNotifyChange from wifi ");
        notifyChange(true);
    }

    /**
     * Same gate as a wifi notification: ignored while posting, and ignored after five started
     * locates when the strategy's instant count is not positive.
     */
    public void requestLocateNow() {
        notifyChange(true);
    }

    /**
     * Goes straight to startLocate, so it bypasses both the tryCount cap and the posting check.
     * With isAutoLocate true the task skips the cache query, collects the app list and, if the
     * holder lacks track_points, finishes with a null result.
     */
    public void locateWithCache() {
        startLocate(true, true, false);
    }

    //regeo
    public void requestRegeo(Location location) throws Exception {
        // Sends the given location encrypted and, when the reply has code 200 and a data object,
        // fills its address via parseAddress before dispatching it to controllers. Errors from
        // sending or from parsing the reply reach the caller as exceptions.
        if (controller == null) {
            controller = LocationController.getInstance();
        }
        JSONObject holder = new JSONObject();
        RequestBuilder.putLocation(holder, location);
        RequestBuilder.putSourceType(holder, sourceType);

        // Without a "location" key there is nothing to reverse-geocode, so the error is reported
        // and no request is sent.
        if (!holder.has("location")) {
            SnifferReporter.reportRegeoError("no location key");
            return;
        }
        String result = "";
        // The result is a Retrofit Response on the Retrofit path, an okhttp3.Response on the
        // OkHttp path, or null when no transport was chosen, hence the instanceof checks.
        Object request = sendRequest(true, gearsApi, httpClient, holder);
        if (request != null) {
            // The Retrofit branch reads the body only for a successful status, while the okhttp3
            // branch reads whatever body came back and leaves status handling to the JSON code
            // below.
            if (request instanceof Response) {
                Response<ResponseBody> resp = (Response<ResponseBody>) request;
                if (resp.isSuccessful()) {
                    result = resp.body().string();
                }
            } else if (request instanceof okhttp3.Response) {
                okhttp3.Response response = (okhttp3.Response) request;
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    result = responseBody.string();
                }
            }

        }
        // An empty result (no response, unsuccessful status or no body) skips parsing and also
        // skips notifying controllers.
        if (!TextUtils.isEmpty(result)) {
            JSONObject o = new JSONObject(result);
            // optInt with -1 makes a missing or non-numeric code count as an error instead of
            // throwing.
            int code = o.optInt("code", -1);
            JSONObject data = null;
            if (code == 200 && o.has("data")) {
                data = o.getJSONObject("data");
                SnifferReporter.reportRegeoSuccess();
            } else {
                SnifferReporter.reportRegeoError("regeo code error : " + code);
            }
            if (responseParser != null && data != null) {
                responseParser.parseAddress(location, data);
            }

            // Controllers are notified whenever a non-empty reply was parsed, even for an error
            // code, in which case the location carries no new address.
            notifyControllers(location);

        }

    }

    /**
     * Starts a non-auto locate unless the attempts are used up or a request is in flight.
     * @param checkChange passed on as the encrypt flag
     */
    private void notifyChange(boolean checkChange) {
        // checkChange becomes startLocate's encrypt argument: true for wifi notifications, onStart
        // and requestLocateNow, false for the GearHandler retry.
        LocateLogger.log(" notifyChange strategy tryCount:" + tryCount + ",instantCount:" + strategy.getInstantCount() + ",posting:" + posting);
        // A positive instant count skips the cap through this empty branch, so attempts are
        // unlimited; otherwise a call returns here once tryCount reaches 5. Example: instant count
        // 0 and five earlier starts give tryCount 5, so the call ends without locating.
        if (strategy.getInstantCount() > 0) {

        } else if (tryCount >= 5) {
            return;
        }
        // A call that arrives while a locate is posting is dropped without using up an attempt.
        if (!posting) {
            tryCount++;
            startLocate(false, checkChange, false);
        }
    }

    /**
     *
     * @param isAutoLocate skip the cache and require track points
     * @param encrypt send the encrypted, gzipped body
     * @param onlyCheckCache stop after the cache lookup
     */
    private void startLocate(final boolean isAutoLocate, final boolean encrypt, final boolean onlyCheckCache) {
        // Counts every locate start, including auto and retry runs, in the trigger_post_cnt event.
        SnifferHelper.report(new SnifferReporter2.SnifferEvent("sniffer_module_trigger_post_cnt",
                "trigger_post_cnt"));
        // Set before the task is created, so a notifyChange arriving while this task is pending or
        // running is ignored.
        posting = true;
        LocateLogger.log(" GearsLocatorV3::isAutoLocate=" + isAutoLocate);
        // 0 for a normal locate, 1 for an auto locate; stored in the static
        // RequestBuilder.locateMode, which every request built afterwards shares.
        int REQUEST_TYPE = 0;
        if (isAutoLocate) {
            REQUEST_TYPE = 1;
        }
        RequestBuilder.locateMode = REQUEST_TYPE;
        // Start mark for the first-locate timer; the matching cost is marked by whichever send
        // method runs.
        TimeMonitorContainer.getInstance().getTimer("locator_first_locate").mark(new PerfKeys.GearsLocatePerf().getStartKey(), String.valueOf(System.currentTimeMillis()));

        new LocationAsyncTask() {
            // Taken when the task object is created, so it follows call order: the third task
            // built gets 3.
            private int requestIndex = locateCounter.addAndGet(1);
            // Filled at the start of locate and read later by postLocation and onLocationReady.
            RequestRecord requestRecord = null;

            // Receives whatever locate returned, which is null for an auto locate without track
            // points or a cache-only miss, and passes it to postLocation unchanged.
            @Override
            protected void onPostExecute(Object result) {
                Location location = (Location) result;
                postLocation(location);

            }

            @SuppressLint("NewApi")
            @Override
            protected Object doInBackground(Void[] paramArrayOfParams) {
                // Delegates to locate; its Location result arrives in onPostExecute.
                return locate(paramArrayOfParams);
            }

            @SuppressLint("NewApi")
            protected Location locate(Void... paramArrayOfParams) {
                // The signal snapshot is taken first because the cache query and the wifi and cell
                // collectors below all read the same RequestRecord.
                LogUtils.d("GearsLocator post isAutoLocate" + isAutoLocate);

                TimeMonitorContainer.getInstance().getTimer("locator_first_locate").mark(PerfKeys.FirstLocatePerf.gpsLocateSpan.getStartKey(), String.valueOf(System.currentTimeMillis()));
                //collect the current wifi and cell signals
                requestRecord = buildRequestRecord();
                // Static fields, overwritten by each task before its request is built.
                RequestHeaderBuilder.requestTime = String.valueOf(System.currentTimeMillis());
                RequestHeaderBuilder.requestIndex = String.valueOf(requestIndex);

                Location result = null;
                // A failing cache query is logged and treated as a miss, so the locate carries on
                // to the network.
                try {
                    //如果不是auto定位，会尝试从缓存中去取。
                    if (!isAutoLocate && cache.isEnabled()) {
                        result = cache.query(requestRecord);
                    }
                } catch (Throwable t) {
                    LocateLogger.log(" GearsLocatorV3::doInBackground::Throwable t = " + t.getMessage());
                    LogUtils.log(t);
                }
                // Auto locates skip the cache and instead collect the app list on every run.
                if (isAutoLocate) {
                    //do app_list collection
                    applistProvider.collectAppList();
                }
                // A cache hit is returned with code 0 and clears posting here; it still passes
                // through postLocation, which notifies listeners.
                if (result != null ) {
                    LogUtils.d("GearsLocator notify Valid Cached");
                    SnifferHelper.report(new SnifferReporter2.SnifferEvent(
                            "gears_location_hit_cache", "success"));
                    posting = false;
                    LocateLogger.log("locatesdk return mtlocation from cachedLocation v3");
                    return new MtLocation(result, 0);
                } else {
                    SnifferHelper.reportFailure(new SnifferReporter2.SnifferEvent(
                            "gears_location_hit_cache", "failed"));
                }

                // Cache-only mode ends with a null result after a miss; both calls to startLocate
                // in this class pass false.
                if (onlyCheckCache) {
                    locate();
                    //reset posting
                    posting = false;
                    LocateLogger.log(" isOnlyCheckCache ");
                    return null;
                } else {
                    //check network
                    if (!LocationUtils.isNetworkConnected(context)) {
                        // Being offline does not stop the request: posting is cleared here, so
                        // another locate may start while this one still tries the network, and
                        // failures surface through the request's error codes.
                        LogUtils.d("network unconnected!");
                        posting = false;
                        //still go on
                        ErrorLogger.log("GearsLocator", "doInBackground", "network unconnected, but still continue networking");
                    }
                }

                // Collectors write into both the holder and requestRecord; any throwable in this
                // block clears posting and returns the default location with code 2.
                JSONObject holder = new JSONObject();
                try {
                    RequestBuilder.putBaseInfo(holder);
                    controller.appendRequestInfo(holder);
                    controller.appendRequestExtras(holder);

                    //package wifi/cell/ble
                    wifiInfo.collectWifiInfo(holder, requestRecord);
                    radioInfo.collectRadioInfo(holder, requestRecord);
                    // The strategy from ExtrasProvider is wrapped and stored under "extras" as
                    // JSON.
                    StrategyInfo strategyInfo = new StrategyInfo();
                    strategyInfo.newStrategy = ExtrasProvider.getInstance(context).getStrategy();
                    holder.put("extras", strategyInfo.toJson());

                    holder.put("beacons", BleScanner.getInstance().getBeacons("post"));

                } catch (Throwable throwable) {
                    posting = false;
                    LogUtils.log(getClass(), throwable);
                    ErrorLogger.log("GearsLocator", "doInBackground", throwable);
                    LocationUtils.addLocErrorInfo("get parameters exception: " + throwable.getMessage());
                    LocateLogger.log(" isAutoLocate but have no track points throwable e=" + throwable.getMessage());
                    Location defaultLocation1 = new MtLocation(defaultLocation, 2);
                    return defaultLocation1;
                }

                // An auto locate needs track_points in the holder; without them it ends with null
                // rather than a default location.
                if (isAutoLocate && !holder.has("track_points")) {
                    LocateLogger.log(" isAutoLocate but have no track points ");
                    return null;
                }

                //构造上传request携带的类型
                RequestBuilder.putSourceType(holder, sourceType);

                // Only the presence of a wifi_towers or cell_towers key counts; without either the
                // request is skipped and the default location with code 1 is returned.
                if (!hasRadioOrWifi(holder)) {
                    //do not request if no cell or wifi info, use default Location
                    LogUtils.d("error: no hasRadioInfo or hasWifiInfo,so no request");
                    SnifferReporter.reportLocateError("no request", 1);
                    LocationUtils.addLocErrorInfo("no radioInfo and wifiInfo");
                    LocationUtils.recordHolderHasSignal(holder);
                    Location defaultLocation1 = new MtLocation(defaultLocation, 1);
                    LocateLogger.log(" no radioInfo and wifiInfo ");
                    return defaultLocation1;
                }
                // encrypt decides whether the encrypted, gzipped body or the plain JSON is sent.
                return requestLocation(encrypt, gearsApi, httpClient, holder);
            }

            // Tags a location that passes locCorrect with step 1 and type 1; if it has no "from"
            // extra it is marked "post" with the receive time, the request's filtered wifi list
            // and the connected wifi, and onLocationReady caches only "post" results. Listeners
            // are notified for every result, correct or not, before onLocationReady runs and
            // posting is cleared.
            protected void postLocation(Location mtLocation) {

                if (LocationUtils.locCorrect(mtLocation)) {

                    try {
                        Bundle extras = mtLocation.getExtras();
                        if (extras == null) {
                            extras = new Bundle();
                            mtLocation.setExtras(extras);
                        }
                        int type = 1;
                        extras.putInt("step", type);
                        extras.putInt("type", 1);
                        // A location that already carries a "from" extra keeps it and gets no new
                        // timestamp or wifi lists.
                        if (TextUtils.isEmpty(extras.getString("from"))) {
                            extras.putString("from", "post");
                            extras.putLong("time_got_location", System.currentTimeMillis());
                            extras.putParcelableArrayList("wifiInfo", (ArrayList<ScanResult>) requestRecord.getWifiList());
                            extras.putParcelable("connectWifi", requestRecord.getWifiInfo());

                        }
                        // Inside the try, so a parser error is only logged and notification still
                        // happens.
                        if (responseParser != null) {
                            responseParser.process(mtLocation);
                        }
                    } catch (Throwable throwable) {
                        LogUtils.log(getClass(), throwable);
                    }
                } else {
                    LocateLogger.log(" GearsLocatorV3::onPostExcete::location uncorrect ");
                }
                LocateLogger.log(mtLocation, "gearslocatorv3", null);
                notifyLocationChanged(mtLocation);
                // requestIndex is passed on so the cache entry records which task produced it.
                onLocationReady(mtLocation, requestRecord, requestIndex);
                // Cleared only after notification; work queued by onLocationReady may still be
                // running.
                posting = false;
            }

            @Override
            protected void onException(Throwable throwable) {
                LocateLogger.log(" GearsLocatorV3::onPostException:: ");
            }

        }.execute();
        LogUtils.d("GearsLocator networkType:" + LocationUtils.getNetworkType(context));
    }

    /**
     * notify controller
     */
    private void onLocationReady(final Location location, final RequestRecord requestRecord, final int locateCounter) {
        // Invalid coordinates stop here. The rest runs on BackgroundExecutor in order: GPS
        // bookkeeping from extras, caching of "post" results, then controller dispatch.
        if (!LocationUtils.isValidLatLon(location)) {
            LocateLogger.log(" GearsLocatorV3::onMtPostExecute:: location invalide ");
            return;
        }
        //run on a background thread
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Stays empty when the location has no extras, so such a location is not cached.
                String from = "";
                Bundle extras = location.getExtras();
                if (extras != null) {
                    from = extras.getString("from");
                    //update gps location
                    double gpsLat = extras.getDouble("gpslat");
                    // Bundle.getDouble returns 0.0 for a missing key, so a location without gpslat
                    // or gpslng still updates the controller with zero coordinates.
                    double gpsLng = extras.getDouble("gpslng");
                    String fromWhere = extras.getString("fromWhere");

                    controller.updateGpsLocation(new GpsInfo.Record(location.getTime(), gpsLat, gpsLng, location
                            .getAccuracy(), fromWhere));
                }

                //only results from a request are cached
                if ("post".equals(from)) {
                    LogUtils.d("GearsLocator is post,do add to cache:" + from);
                    // The task's request index becomes the entry type, e.g. the result of task 4
                    // is stored with type 4; the wifi scans are converted to ScanEntry copies.
                    CacheEntry entry = new CacheEntry(locateCounter, requestRecord.getWifiList(), requestRecord.getCellList(), ScanResult.class);
                    entry.setLocation(location);
                    addToCache(entry, requestRecord);
                } else {
                    LogUtils.d("GearsLocator is from db,do not add to cache:" + from);
                }
                // Dispatch happens after the cache write for every valid location, cached or not.
                notifyControllers(location);
                // cellId and wifiId were set in buildRequestRecord and stay 0 if reading them
                // failed.
                ErrorLogger.log("GearsLocator", "onMtPostExecute", "cell id is : " + requestRecord.cellId + " wifi id is : " + requestRecord.wifiId);
            }
        });
    }

    private void notifyControllers(Location locatedLocation) {
        ControllerDispatcher.dispatch(context, locatedLocation);
    }

    /**
     * store the located result in the cache
     */
    private void addToCache(CacheEntry result, RequestRecord requestRecord) {
        // Passes the entry together with the RequestRecord the task also used for its cache query.
        LogUtils.d("GearsLocator addToCache");
        cache.put(requestRecord, result);
    }

    /**
     * Turns each outcome into a Location or null: a SocketException gives code 10, any other send
     * failure 3, an unsuccessful Retrofit status 5, an exception while reading the body 5, and
     * JSON problems get their codes from handleJsonString. Null comes back when no response object
     * exists or an okhttp3 response has no body, and postLocation then receives null.
     */
    private Location requestLocation(boolean encrypt, IGearsLocatorApi gearsApi, OkHttpClient client, JSONObject holder) {
        Location location = null;
        Object response = null;
        try {
            ErrorLogger.log("GearsLocator", "requestLocation", "request location start : " + TimeFormats.DATE_FORMAT.format(new Date()));
            // The generic return type is inferred as Object here, so the real type is tested
            // below.
            response = sendRequest(encrypt, gearsApi, client, holder);
        } catch (SocketException e) {
            //http socket close检测到运营商劫持 Socket closed
            LogUtils.d("GearsLocator http operator Hijack: " + e.getMessage());
            SnifferReporter.reportLocateError("retrofit socketException " + e.getMessage(), 10);
            LocationUtils.addLocErrorInfo("retrofit socketException " + e.getMessage());
            LocateLogger.log("locatesdk requestlocation socketexception socketException se=" + e.getMessage());

            return new MtLocation(defaultLocation, 10);
        } catch (Throwable t) {
            LogUtils.log(t);
            LogUtils.d("GearsLocator retrofit request error: " + t.getMessage());
            SnifferReporter.reportLocateError("retrofit request error " + t.getMessage(), 3);
            LocationUtils.addLocErrorInfo("retrofit request error " + t.getMessage());
            LocateLogger.log("locatesdk requestlocation throwable" + t.getMessage());
            return new MtLocation(defaultLocation, 3);

        }
        try {
            if (response != null) {
                if (response instanceof Response) {
                    Response<ResponseBody> resp = (Response<ResponseBody>) response;
                    if (resp.isSuccessful()) {
                        location = handleResponse(resp);
                    } else {
                        LogUtils.d("GearsLocator retrofit response failed");
                        SnifferReporter.reportLocateError("retrofit response fail " + resp.message(), 5);
                        LocationUtils.addLocErrorInfo("retrofit response fail " + resp.message());
                        location = new MtLocation(defaultLocation, 5);
                    }
                } else if (response instanceof okhttp3.Response) {

                    // The OkHttp branch does not look at the HTTP status; a non-200 reply is
                    // judged by the code field inside the JSON.
                    okhttp3.ResponseBody responseBody = ((okhttp3.Response) response).body
                            ();
                    if (responseBody != null) {
                        location = handleJsonString(responseBody.string());
                    }
                }
            } else {
                LocateLogger.log(" response is null ");
            }
            if( location == null ){
                LocateLogger.log(" location is null after request from sever ");
            }
        } catch (Exception e) {
            // Covers exceptions while reading the body string; the result is the default location
            // with code 5.
            location = new MtLocation(defaultLocation, 5);
            LogUtils.log(e);
        }
        return location;
    }

    /**
     * Encrypts the holder only when asked, then picks a transport. On Android 6.0 OkHttp is used
     * with the given client, or with a new OkHttpClient when no client is given but gearsApi
     * exists; with neither, nothing is sent and null is returned. On other versions Retrofit is
     * used when gearsApi exists, otherwise OkHttp with the given client. The unchecked cast lets
     * each caller pick the declared type, so callers must test the runtime class.
     */
    private static <T> T sendRequest(boolean encrypt, IGearsLocatorApi gearsApi, OkHttpClient client, JSONObject holder) throws Exception {
        String holderStr = holder.toString();
        LogUtils.d("V3 holder string: " + holderStr);

        //此处实现与服务端的数据交换
        byte[] zipped = null;
        // zipped stays null without encrypt, and the send methods then post the plain JSON text.
        if (encrypt) {
            zipped = LocationUtils.encryptRequestStrV3(holderStr);
        }
        T response = null;
        // Android 6.0 sends with OkHttp
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (client != null) {
                response = (T) sendWithOkHttp(encrypt, client, holder, zipped);
            } else if (gearsApi != null) {
                // no client given, use a new one
                response = (T) sendWithOkHttp(encrypt, new OkHttpClient(), holder, zipped);
            }

        } else {
            if (gearsApi != null) {
                response = (T) sendWithRetrofit(encrypt, gearsApi, holder, zipped);
            } else {
                response = (T) sendWithOkHttp(encrypt, client, holder, zipped);
            }
        }


        LocateLogger.log(" requestLoc ++");
        ErrorLogger.log("GearsLocator", "requestLocation", "request location end : " + TimeFormats.DATE_FORMAT.format(new Date()));

        return response;
    }

    /**
     * Blocks on call.execute until the reply arrives. Both bodies are labelled text/plain; the
     * gzipped call is used only when encrypt is set and encryption produced bytes.
     */
    private static Response sendWithRetrofit(boolean encrypt, IGearsLocatorApi gearsApi, JSONObject holder, byte[] zipped) throws Exception {
        String result = holder.toString();
        long sendTime = System.currentTimeMillis();
        Call<ResponseBody> call = null;
        if (encrypt && zipped != null) {
            call = gearsApi.sendWithGzipped(RequestBodyBuilder.build(zipped, "text/plain"));
        } else {
            call = gearsApi.sendWithPlain(RequestBodyBuilder.build(result.getBytes(), "text/plain"));
        }
        long builtTime = System.currentTimeMillis();
        Response<ResponseBody> response = call.execute();
        long requestTime = System.currentTimeMillis();
        // The first-locate cost includes building the call, while the PerfStats timing covers only
        // execute: with 5 ms to build and 120 ms to execute, the values are 125 and 120.
        TimeMonitorContainer.getInstance().getTimer("locator_first_locate").mark(new PerfKeys.GearsLocatePerf().getCostKey(), String.valueOf(requestTime - sendTime));
        PerfStats.getInstance().dispatchTiming("type_network_time", requestTime - builtTime);
        return response;
    }

    /**
     * An encrypted body is posted to LOCATE_URL with X-Request-Encrypt 1 and gzip
     * Content-Encoding; otherwise the holder text is posted as application/json without those
     * headers. Headers from RequestHeaderBuilder are added in both cases, and execute blocks until
     * the reply arrives.
     */
    private static okhttp3.Response sendWithOkHttp(boolean encrypt, OkHttpClient client, JSONObject holder, byte[] zipped) throws Exception {
        long startTime = System.currentTimeMillis();
        Request request;
        if (encrypt && null != zipped) {
            MediaType json = MediaType.parse("application/json");
            Request.Builder builder = new Request.Builder()
                    .url(LOCATE_URL)
                    .post(RequestBody.create(json, zipped))
                    .addHeader("X-Request-Encrypt", "1")
                    .addHeader("Content-Encoding", "gzip");
            RequestHeaderBuilder.addHeaders(builder);
            request = builder.build();
        } else { // 不压缩的情况下
            MediaType json = MediaType.parse("application/json");
            Request.Builder builder = new Request.Builder()
                    .url(LOCATE_URL)
                    .post(RequestBody.create(json, holder.toString()));
            RequestHeaderBuilder.addHeaders(builder);
            request = builder.build();
        }
        long builtTime = System.currentTimeMillis();
        okhttp3.Response response = client.newCall(request).execute();
        long responseTime = System.currentTimeMillis();
        // Measured from startTime, so it includes request building; the PerfStats value below
        // covers only the network call.
        TimeMonitorContainer.getInstance().getTimer("locator_first_locate").mark(new PerfKeys.GearsLocatePerf().getCostKey(), String.valueOf(System.currentTimeMillis() - startTime));
        PerfStats.getInstance().dispatchTiming("type_network_time", responseTime - builtTime);

        return response;
    }


    /**
     * A success needs code 200, a data object and a data.location object; location, address and
     * extras are then parsed and the result gets code 0. Missing data or location gives code 5, a
     * JSONException code 4 and any other throwable code 7.
     */
    private Location handleJsonString(String responseStr) {
        try {
            LogUtils.d("response str is: " + responseStr);
            long parseStart = System.currentTimeMillis();
            JSONObject responseJson = new JSONObject(responseStr);

            // getInt throws when "code" is missing or the body is not JSON, which lands in the
            // JSONException handler with code 4.
            int statusCode = responseJson.getInt("code");
            if (statusCode != 200) {
                SnifferReporter.reportLocateError("server error or auth failed" + "statusCode: " + statusCode, 5);
                LocationUtils.markErrorInfo(responseJson);
                return new MtLocation(defaultLocation, 5);
            }
            //定位
            JSONObject data = null;
            if (responseJson.has("data")) {
                data = responseJson.getJSONObject("data");
            }

            if (data == null) {
                //返回data为空，服务端出错
                SnifferReporter.reportLocateError("data is null" + "statusCode: " + statusCode, 5);
                LocateLogger.log(" GearsLocatorV3 handleJsonString data == null");
                return new MtLocation(defaultLocation, 5);
            }
            Location result = null;
            try {
                // A null responseParser also leaves result null, which ends in code 5 below.
                if (data.has("location") && responseParser != null) {
                    JSONObject location = data.getJSONObject("location");
                    // result is created before parseLocation runs, so if parseLocation throws a
                    // JSONException the location built so far is still used below.
                    result = new Location("gears");
                    responseParser.parseLocation(result, location);
                }

            } catch (JSONException jse) {
                LocateLogger.log(" handleJsonString exception ex= " + jse.getMessage());
                SnifferReporter.reportError("parse serve location exception : " + jse.getMessage());
                LogUtils.log(jse);
            }

            // Address and extras are read from the whole data object, not from its location
            // member.
            if (result != null && responseParser != null) {
                responseParser.parseAddress(result, data);
                responseParser.parseExtras(result, data);
            }

            long parseEnd = System.currentTimeMillis();
            PerfStats.getInstance().dispatchTiming("type_json_parse_time", parseEnd - parseStart);
            if (result == null) {
                SnifferReporter.reportLocateError("location is null" + "statusCode: " + statusCode, 5);
                LocateLogger.log(" GearsLocatorV3 handleJsonString location == null");
                return new MtLocation(defaultLocation, 5);
            }
            return new MtLocation(result, 0);

        } catch (JSONException e) {
            LocateLogger.log(" GearsLocatorV3::handleJsonString: JsonException e = " + e.getMessage());
            LogUtils.d("Gears Locator handle response JsonException : " + e.getMessage());
            SnifferReporter.reportLocateError("handle response JsonException" + e.getMessage() + responseStr, 4);
            // The body is parsed again to look for an error.code field; if this lookup fails the
            // exception is only logged and code 4 is still returned.
            try {
                JSONObject errorJson = new JSONObject(responseStr);
                JSONObject error = errorJson.getJSONObject("error");
                int errorCode = error.getInt("code");
                if (errorCode == 400) {
                    ErrorLogger.log("GearsLocator", "handleJsonString", "decode error response:" + responseStr);
                    // posting is cleared before queuing the retry so notifyChange does not drop
                    // it; message 3 makes GearHandler call notifyChange(false), which sends plain
                    // JSON and still counts against tryCount.
                    posting = false;
                    handler.sendEmptyMessage(3);
                    LocateLogger.log(" handleJsonString error.getInt(code) == 400 ");
                }
            } catch (Exception exception) {
                LocateLogger.log(" GearsLocatorV3 handleJsonString exception= " + exception.getMessage());
                ErrorLogger.log("GearsLocator", "handleJsonString", exception);
                LogUtils.d("Gears handle JSONException exception: " + exception.getMessage() + "response:" + responseStr);
            }
            return new MtLocation(defaultLocation, 4);
        } catch (Throwable throwable) {
            LocateLogger.log("GearsLocatorV3 handleJsonString Throwable e = " + throwable.getMessage());
            LogUtils.d("Gears Locator handle response exception " + throwable.getMessage());
            SnifferReporter.reportLocateError("handle response error" + throwable.getMessage() + responseStr, 7);
            return new MtLocation(defaultLocation, 7);
        }
    }

    /**
     * check has wifi info or cell info
     */
    private boolean hasRadioOrWifi(JSONObject holder) {
        // Checks key presence only, so an empty wifi_towers array still counts; a null holder
        // gives false.
        if (holder == null) {
            return false;
        }
        return holder.has("wifi_towers") || holder.has("cell_towers") ? true : false;
    }

    /**
     * Reads the whole body as a string and applies the same JSON rules as the OkHttp path.
     */
    private Location handleResponse(Response<ResponseBody> response) {
        String responseStr = response.body().string();
        return  handleJsonString(responseStr);
    }

    private void initUuid(SharedPreferences pref) {
        // An existing uuid is kept; a new random one is stored only when the key is missing or
        // empty, and apply writes it asynchronously.
        if (TextUtils.isEmpty(pref.getString("uuid", ""))) {
            try {
                String uuid = UUID.randomUUID().toString();
                LogUtils.d("uuid has been generated: " + uuid);
                pref.edit().putString("uuid", uuid).apply();
            } catch (Exception e) {
                LogUtils.log(getClass(), e);
                // A failure here reports the default location with code 8 while the locator is
                // still being constructed.
                MtLocation mtLocation = new MtLocation(defaultLocation, 8);
                notifyLocationChanged(mtLocation);
            }
        } else {
            LocateLogger.log(" GearsLocatorV3:: initUUid uuid is empty ");
        }
    }

    private RequestRecord buildRequestRecord() {
        // Each source is read in its own try block, so one failing source leaves only its field at
        // the default (null, false or 0) while the others are still filled.
        RequestRecord requestInfo = new RequestRecord();
        try {
            //reuse the cell list within the configured interval
            if (SystemClock.elapsedRealtime() - lastRadioTime < ConfigProvider.getInstance().cellRefreshInterval) {
                // Within the refresh interval the cached cell list is reused. Example: if the
                // interval were 30000 ms and the last fresh read was 10 s ago, the cached list is
                // used; at 40 s a fresh list is read and lastRadioTime moves forward.
                requestInfo.cellList = radioInfo.getCachedCellList();
            } else {
                requestInfo.cellList = radioInfo.getCellList();
                lastRadioTime = SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }

        try {
            requestInfo.rawWifiList = wifiInfo.getScanResults();
            // An empty scan only logs; the request may still go out with cell info alone.
            if (requestInfo.rawWifiList.size() == 0) {
                LogUtils.d("GearsLocator requestRecord.rawWifiScanResult.size() == 0");
            }
        } catch (Throwable t) {
            LocateLogger.log(" GearsLocatorV3:: Throwable t = " + t.getMessage());
            LogUtils.log(t);
        }

        //get radio
        try {
            requestInfo.neighborCells = radioInfo.getNeighborCells();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        //get wifi connect info
        try {
            requestInfo.wifiInfo = wifiInfo.getConnectedWifiInfo();
        } catch (Throwable t) {
            LogUtils.log(t);
        }

        try {
            requestInfo.gpsEnabled = WifiUtils.isGpsEnabled(context);
        } catch (Throwable t) {
            LogUtils.log(t);
        }

        //setup ids
        try {
            requestInfo.cellId = radioInfo.getCellId();
        } catch (Throwable t) {
            LogUtils.log(t);
        }


        try {
            requestInfo.wifiId = wifiInfo.getWifiId();
        } catch (Throwable t) {
            LogUtils.log(t);
        }

        return requestInfo;
    }

    /**
     * used for request holder build
     */
    public static class RequestRecord {
        /*get wifi module manager内部wifi的内容*/
        private List<ScanResult> rawWifiList;
        /**
         * Filtered copy of rawWifiList, computed lazily by getWifiList.
         */
        private List<ScanResult> wifiList;
        private List<CellInfo> cellList;
        private String[] neighborCells;
        private WifiInfo wifiInfo;
        private boolean gpsEnabled;
        private long cellId;
        private long wifiId;

        /**
         * Fields are filled directly by buildRequestRecord, which as the enclosing class can write
         * these private fields.
         */
        public RequestRecord() {
        }

        /**
         * Returns a fresh copy under a lock on the RequestRecord class, which all instances share;
         * a null list yields an empty list.
         */
        public List<ScanResult> getWifiScanResults() {
            synchronized (RequestRecord.class) {

                if (rawWifiList != null) {
                    return new ArrayList<>(rawWifiList);
                }
                return new ArrayList<>();
            }
        }

        /**
         * Stores a copy so later changes to the caller's list do not affect the record; null
         * becomes an empty list.
         */
        public void setWifiScanResults(List<ScanResult> newLastWifiScanResult) {
            synchronized (RequestRecord.class) {
                if (newLastWifiScanResult != null) {
                    rawWifiList = new ArrayList<>(newLastWifiScanResult);
                } else {
                    rawWifiList = new ArrayList<>();
                }
            }
        }


        public List<CellInfo> getCellList() {
            return cellList;
        }

        public String[] getNeighborCells() {
            return neighborCells;
        }

        /**
         * Filters the raw scan once and keeps the result; it stays null when the raw list is null
         * or empty, and once set it is returned as is even if setWifiScanResults later replaces
         * the raw list. This getter takes no lock.
         */
        public List<ScanResult> getWifiList() {
            if (wifiList != null) {
                return wifiList;
            }
            if (rawWifiList != null && !rawWifiList.isEmpty()) {
                wifiList = WifiInfoProvider.filterScanResults(rawWifiList);
            }
            return wifiList;
        }

        public WifiInfo getWifiInfo() {
            return wifiInfo;
        }

        public boolean isGpsEnabled() {
            return gpsEnabled;
        }

    }

    /**
     * cache entry holding a located position with its wifi and cell signals
     */
    public static class CacheEntry {
        /**
         * Set after construction through setLocation; onLocationReady stores the located result
         * here.
         */
        private Location location;
        /**
         * Caller-supplied; onLocationReady passes the task's request index.
         */
        private int type;
        private List<ScanEntry> entries;
        private List<CellInfo> cellEntries;

        /**
         * The class token chooses the conversion: ScanResult lists use WifiUtils.getSsid,
         * ScanEntry lists are copied field by field, and any other class or a null list leaves
         * entries empty. cellInfo is kept by reference.
         */
        public <T> CacheEntry(int type, List<T> wifiResults, List<CellInfo> cellInfo, Class
                c) {
            this.type = type;
            entries = new ArrayList<>();
            if (ScanResult.class == c && wifiResults != null) {
                for (ScanResult result : (List<ScanResult>) wifiResults) {
                    String ssid = WifiUtils.getSsid(result);
                    ScanEntry entry = new ScanEntry(ssid, result.BSSID, result.level, result.frequency);
                    entries.add(entry);
                }
            }
            if (ScanEntry.class == c && wifiResults != null) {
                for (T t : wifiResults) {
                    ScanEntry e = (ScanEntry) t;
                    ScanEntry entry = new ScanEntry(e.ssid, e.bssid, e.level, e.frequency);
                    entries.add(entry);
                }
            }

            cellEntries = cellInfo;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public Location getLocation() {
            return location;
        }

        public int getType() {
            return type;
        }

        /**
         * Replaces the entries with copies built from the raw SSID field, unlike the constructor,
         * which reads the SSID through WifiUtils.getSsid.
         */
        public void setEntries(List<ScanResult> scanResult) {
            entries = new ArrayList<>();
            for (ScanResult result : scanResult) {
                entries.add(new CacheEntry.ScanEntry(result.SSID, result.BSSID, result.level, result.frequency));
            }
        }

        public List<ScanEntry> getEntries() {
            return entries;
        }

        public List<CellInfo> getCellEntries() {
            return cellEntries;
        }

        /**
         * Plain holder for one access point's SSID, BSSID, signal level and frequency.
         */
        public static class ScanEntry {
            public String ssid;
            public String bssid;
            public int level;
            public int frequency;

            public ScanEntry(String ssid, String bssid, int level, int
                    frequency) {
                this.ssid = ssid;
                this.bssid = bssid;
                this.level = level;
                this.frequency = frequency;
            }
        }
    }

    /**
     * Holds the locator weakly so queued messages do not keep it alive; if it has been collected
     * the message is dropped. Only what == 3 is acted on.
     */
    static class GearHandler extends Handler {
        WeakReference<GearsLocator2> locatorRef;

        GearHandler(GearsLocator2 regeoCaller) {
            this.locatorRef = new WeakReference<>(regeoCaller);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            GearsLocator2 locator = locatorRef.get();
            if (locator == null) {
                LogUtils.d("GearsLocator is null");
                LocateLogger.log(" gearslocatev3 GearHandler handleMessage locator == null ");
                return;
            }
            if (msg.what == 3) {
                // false is the encrypt flag, so the retry after a 400 error reply sends plain
                // JSON.
                locator.notifyChange(false);
                LogUtils.d("decode error notifyChange");
            }
        }
    }
}
