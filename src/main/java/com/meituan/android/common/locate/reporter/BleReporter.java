/*
 * Pairs a location fix with the buffered BLE advertisement entries and builds a JSON report,
 * throttled by distance and time since the last accepted fix. The public reportGpsLocation and
 * reportGearsLocation check their input, pick a source label and pass the fix to the synchronized
 * reportBleData. That method asks shouldUpload whether to go on, builds the "location" and "bles"
 * objects, logs them and then moves lastUploadPoint. The distance and interval thresholds are
 * static and are reloaded from preferences when ConfigManager signals a collect-config change; the
 * one lazily created instance registers for those signals in its constructor.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.provider.AppContextProvider;
import com.meituan.android.common.locate.provider.BleInfo;
import com.meituan.android.common.locate.provider.LocateCache;
import com.meituan.android.common.locate.provider.LocateListener;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BleReporter implements ConfigManager.ConfigListener {
    private static final String LAST_UPDATE_TIME_KEY = "lastUpdateTime";
    private static final String LAST_LATITUDE_KEY = "lastLatitude";
    private static final String LAST_LONGITUDE_KEY = "lastLongitude";
    private static final String ZALLEREX_SCAN_SOURCE = "zallerexScan";

    /**
     * Because this is a CopyOnWriteArrayList, the loop in reportBleData walks a snapshot, so
     * entries added meanwhile by other threads do not throw ConcurrentModificationException.
     */
    private static List<BleInfo.BleDetail> bleAdvertisements = new CopyOnWriteArrayList<>();

    private static List<LocateListener> locationListeners = new CopyOnWriteArrayList<>();

    private static final String SOURCE_CACHE = "Cache";
    private static final String SOURCE_NETWORK = "Network";
    private static final String SOURCE_GPS = "GPS";

    private Context context;
    private SharedPreferences preferences;
    private LocateCache locateProvider;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile BleReporter sInstance;

    private UploadPoint lastUploadPoint;

    /**
     * Defaults are 30 meters and 20000 ms; onCollectConfigChange overwrites both for all callers.
     */
    private static int bleCollDistance = 30;
    private static long bleCollInterval = 20000;

    public static BleReporter getInstance() {
        if (sInstance == null) {
            synchronized (BleReporter.class) {
                if (sInstance == null) {
                    sInstance = new BleReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * If no context is available, locateProvider and preferences stay null, yet the listener is
     * still registered; onCollectConfigChange then fails inside its try block and the old
     * thresholds remain.
     */
    private BleReporter() {
        try {
            context = AppContextProvider.getContext();
            if (context != null) {
                locateProvider = LocateCache.getInstance(context);
                preferences = ConfigManager.getPreferences();
            }

            ConfigManager.addListener(this);
        } catch (Throwable t) {
            LogUtils.log(t);
        }

    }


    public void reportGpsLocation(Location gpsloc) {
        if (gpsloc == null) {
            LogUtils.d("gpsloc is null return");
            return;
        }

        if (sInstance == null) {
            LogUtils.d("sInstance is null return");
            return;
        }

        reportBleData(gpsloc, SOURCE_GPS);
    }

    public void reportGearsLocation(Location gearsLoc) {
        if (gearsLoc == null) {
            LogUtils.d("gears loc is null return ");
            return;
        }

        if (sInstance == null) {
            LogUtils.d("sInstance is null return ");
            return;
        }

        Bundle bundle = gearsLoc.getExtras();
        if (bundle == null) {
            return;
        }

        // The copy keeps the fix's time, accuracy and provider, and only its coordinates are
        // replaced by the gpslat/gpslng extras, which become 0 when the keys are missing.
        Location gps = new Location(gearsLoc);

        gps.setLatitude(bundle.getDouble("gpslat", 0));
        gps.setLongitude(bundle.getDouble("gpslng", 0));

        String source = "";
        String from = bundle.getString("from", "");
        // from equal to "db" wins over the provider and gives Cache; failing that, provider
        // "gears" or "network" gives Network, e.g. provider "network" with from "" gives Network,
        // and any other provider drops the fix.
        if ("db".equalsIgnoreCase(from)) {
            source = SOURCE_CACHE;
        } else if ("gears".equalsIgnoreCase(gps.getProvider()) || "network".equalsIgnoreCase(gps.getProvider())) {
            source = SOURCE_NETWORK;
        } else {
            LogUtils.d("no valid type,return");
            return;
        }

        try {
            sInstance.reportBleData(gps, source);
        } catch (Throwable t) {
            LogUtils.log(t);
        }
    }

    /**
     * synchronized because shouldUpload and updateUploadPoint read and change lastUploadPoint in
     * sequence, so two fixes cannot both pass against the same old point.
     */
    private synchronized void reportBleData(Location loc, String source) {
        if (loc == null || TextUtils.isEmpty(source)) {
            LogUtils.d("build bles data empty, loc or source is null") ;
            return;
        }

        //判断本次上传的bles数据是否满足上传条件
        if (!shouldUpload(loc)) {
            return;
        }

        try {
            prepareBleUpload();
            JSONObject reportInfo = new JSONObject();

            JSONObject locationInfo = new JSONObject();
            locationInfo.put("latitude", loc.getLatitude());
            locationInfo.put("longitude", loc.getLongitude());
            locationInfo.put("accuracy", loc.getAccuracy());
            locationInfo.put("source", source);
            // Age in milliseconds between now and the fix's own timestamp.
            locationInfo.put("age", System.currentTimeMillis() - loc.getTime());
            locationInfo.put("type", 0);


            JSONArray blesArray = new JSONArray();

            // An empty list returns before updateUploadPoint, so the next fix is still measured
            // against the old point.
            if(bleAdvertisements != null && !(bleAdvertisements.size() > 0)){
                //广告包为空直接返回
                LogUtils.d("ble adv list is empty return");
                return;
            }

            for (BleInfo.BleDetail ble : bleAdvertisements) {
                JSONObject tempInfo = new JSONObject();
                tempInfo.put("time", ble.timestamp);
                tempInfo.put("rssi", ble.rssi);
                tempInfo.put("name", ble.address);
                tempInfo.put("mac", ble.deviceId);
                tempInfo.put("data", ble.hexData);

                blesArray.put(tempInfo);
            }

            reportInfo.put("location", locationInfo);
            reportInfo.put("bles", blesArray);

            LogUtils.d("ble data build success: " + reportInfo.toString());

            // The point moves only after the report was built without an exception.
            updateUploadPoint(loc);
        } catch (Throwable t) {
            LogUtils.log(t);
        }
    }

    private void prepareBleUpload() {

    }

    /**
     * 检查是否满足上传条件（距离上次上传的点距离超过阈值，或者时间超过阈值）
     *
     * @param loc     当前定位点
     */
    private boolean shouldUpload(Location loc) {
        // The first fix always passes and becomes the reference point.
        if (lastUploadPoint == null) {
            lastUploadPoint = new UploadPoint(loc.getTime(), loc.getLatitude(), loc.getLongitude());
            return true;
        }

        double distance = LocationUtils.meterDistanceBetweenPoints(loc.getLatitude(), loc.getLongitude(), lastUploadPoint.latitude, lastUploadPoint.longitude);
        long pastTime = loc.getTime() - lastUploadPoint.time;

        LogUtils.d("ble upload distance : " + distance + " pastTime : " + pastTime + " bleCollInterval : " + bleCollInterval + " bleCollDist : " + bleCollDistance );
        // Either test suffices: 12 m moved after 25000 ms passes because 25000 > 20000, while 12 m
        // after 5000 ms fails. pastTime uses fix timestamps, so a fix older than the stored one
        // gives a negative value.
        if (distance > bleCollDistance || pastTime > bleCollInterval) {
            return true;
        }

        return false;
    }

    /**
     * 更新已提交的数据信息
     */
    private void updateUploadPoint(Location loc) {
        if ( lastUploadPoint == null) {
            LogUtils.d("updateBleUploadData uploadPoint is null");
            return;
        }

        lastUploadPoint.latitude =  loc.getLatitude();
        lastUploadPoint.longitude = loc.getLongitude();
        lastUploadPoint.time = loc.getTime();
    }

    @Override
    public void onCollectConfigChange() {
        try {
            bleCollDistance = preferences.getInt("ble_coll_distance", 30);
            // The stored interval is in seconds and becomes milliseconds here; the default 20
            // gives the same 20000 as the field's default.
            bleCollInterval = 1000 * preferences.getLong("ble_coll_interval", 20);

            LogUtils.d("ble_coll_distance is " + bleCollDistance + " and bleCollInterval is " + bleCollInterval);
        } catch (Throwable t) {
            LogUtils.log(t);
        }

    }

    @Override
    public void onLocateConfigChange() {

    }

    @Override
    public void onTrackConfigChange() {

    }

    /**
     * Mutable holder that updateUploadPoint changes in place rather than replacing.
     */
    static class UploadPoint {

        UploadPoint(long time, double latitude, double longitude) {
            this.time = time;
            this.latitude = latitude;
            this.longitude = longitude;
        }
        long time;
        double latitude;
        double longitude;
    }
}
