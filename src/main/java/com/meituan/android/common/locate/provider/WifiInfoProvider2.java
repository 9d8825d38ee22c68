/*
 * Keeps a periodic Wi-Fi scan running and maintains two snapshots of its results: the raw list in
 * system order, and a copy sorted strongest signal first with invalid BSSIDs dropped. start
 * schedules repeated scan requests through a handler whose delays come from the extras config,
 * cycling through an interval array on API 28 and above and using one fixed interval below it;
 * stop clears the flag and the pending messages. updateScanResults runs under a static lock and
 * refetches when lastReceiveTime has moved, when the list is empty or when the last receive is
 * over 20 seconds old, then rebuilds the sorted list. markWifiStateChanged and
 * updateLastReceiveTime feed that state from outside, and readers get copies of both lists.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.api.CallCounter;
import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.sniffer.SnifferHelper;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter2.SnifferEvent;
import com.meituan.android.common.locate.reporter.ConfigManager;
import com.meituan.android.common.locate.reporter.ConfigProvider;
import com.meituan.android.common.locate.reporter.ExtrasProvider;
import com.meituan.android.common.locate.util.CallbackHandler;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.PermissionGroups;
import com.meituan.android.common.locate.util.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class WifiInfoProvider2 {
    private WifiManager wifiManager;
    private long wifiAgeTime;
    /**
     * The lastReceiveTime value at the last fetch in updateScanResults; a mismatch with
     * lastReceiveTime tells it that newer results may be available.
     */
    private long lastScanResultTime;
    /**
     * BSSID to timestamp map from the previous fetch, compared with the next one to tell whether
     * results changed; a repeated BSSID keeps its last timestamp.
     */
    private HashMap<String,Long> bssidTimestamps = new HashMap<String, Long>(36);
    private List<ScanResult> sortedScanResults = new ArrayList<ScanResult>();
    private ArrayList<ScanResult> scanResults = new ArrayList<ScanResult>();
    private boolean wifiStateChanged = false;
    private static final String wifiLogTag = "NewWifiInfoProvider [wifi] ";
    private long lastReceiveTime = 0L;
    /**
     * Elapsed realtime of the last fetch whose results differed from the previous one, or of any
     * fetch below API 17.
     */
    private long lastFetchTime = 0L;
    private Context context;
    /**
     * Delays in milliseconds used on API 28 and above, stepped through by scanIndex.
     */
    private long[] scanIntervals = {};
    private boolean scanning = false;
    /**
     * Static, so updateScanResults is serialized across all instances of this class.
     */
    private static final Object scanLock = new Object();
    private static final int scanMessage = 1;
    private int scanIndex = 0;
    private ExtrasProvider scanConfig;
    private long lastGetScanResultsTime = 0;
    private long lastStartScanTime = 0;


    private Handler.Callback messageCallback = new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg){
            // Each scan message triggers one scan and schedules the next, forming a loop that runs
            // until stop.
            if(msg.what == scanMessage) {
                // A message already queued when stop ran is dropped here, which ends the loop.
                if (!scanning) {
                    LogUtils.d(wifiLogTag + "scan has stoped");
                    return true;
                }
                LogUtils.d(wifiLogTag + "scan is running,received msg and start scan");
                startWifiScan();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    scanIndex++;
                    // The array is reread each round so config changes take effect; with intervals
                    // {a,b,c} the delays go a (from initScan), b, c, a, b and so on. An empty
                    // array resets the index to 0, the length check then fails and no further
                    // message is sent, so the loop stops; a null array also stops it.
                    scanIntervals = scanConfig.getScanIntervals();
                    if (scanIntervals != null) {
                        int length = scanIntervals.length;
                        if (scanIndex >= length) {
                            scanIndex = 0;
                        }

                        if (scanIntervals.length > scanIndex) {
                            LogUtils.d(wifiLogTag + "system version >= 28,send next scan message");
                            scanHandler.sendEmptyMessageDelayed(scanMessage, scanIntervals[scanIndex]);
                        }
                    }
                } else {
                    LogUtils.d(wifiLogTag + "system version < 28,send next scan message");
                    // Below API 28 the single configured interval is used every round.
                    scanHandler.sendEmptyMessageDelayed(scanMessage, scanConfig.getScanInterval());
                }
                return true;
            } else {
                LocateLogger.log(" NewWifiInfoProvider::handleMessage else MESSAGE_START_SCAN");
                // Returning false leaves any other message unhandled by this callback.
                return false;
            }
        }
    };
    /**
     * Routes scan messages to messageCallback.
     */
    private Handler scanHandler = new CallbackHandler(messageCallback);


    /**
     * Any exception is logged and swallowed, leaving the remaining fields null; a null wifiManager
     * makes startWifiScan and fetchScanResults return early.
     */
    WifiInfoProvider2(Context context) {
        try {
            this.context = context.getApplicationContext();
            this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            this.scanConfig = ExtrasProvider.getInstance(context);
        } catch (Exception e) {
            LogUtils.d(wifiLogTag + "init exception: " + e.getMessage());
        }
    }

    /**
     * A second start while running does nothing; the flag is set before initScan because
     * startWifiScan refuses to scan while scanning is false.
     */
    public void start() {
        if (scanning) return;
        LogUtils.d(wifiLogTag + " onStart");
        LocateLogger.log(" NewWifiInfoProvider::onStart");
        scanning = true;
        initScan();
    }

    public void stop() {
        if (!scanning) return;
        LogUtils.d(wifiLogTag + " onStop");
        LocateLogger.log(" NewWifiInfoProvider::onStop");
        scanning = false;
        if(scanHandler != null) {
            // Removing every pending message, together with the scanning check in the callback,
            // ends the loop; start must be called again to resume.
            scanHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns a new list holding the same ScanResult objects, so callers may change the list
     * without affecting this provider but share the elements.
     */
    final ArrayList<ScanResult> getSortedScanResults() {
        if (sortedScanResults == null) {
            return new ArrayList<>();
        }
        ArrayList<ScanResult> tmpList = new ArrayList<>();
        if (!sortedScanResults.isEmpty()) {
            tmpList.addAll(sortedScanResults);
        }
        LogUtils.showWifiListLog(wifiLogTag + " cloneSortedScanResult ",sortedScanResults);
        return tmpList;
    }

    final ArrayList<ScanResult> getScanResults() {
        if (scanResults == null) {
            return new ArrayList<>();
        }
        ArrayList<ScanResult> tmpList = new ArrayList<>();
        if (!scanResults.isEmpty()) {
            tmpList.addAll(scanResults);
        }
        LogUtils.showWifiListLog(wifiLogTag + " cloneScanResult ", scanResults);
        return tmpList;
    }

    final void updateScanResults() {
        LogUtils.d(wifiLogTag + "updateScanResult start");
        synchronized(scanLock){
            onWifiStateChange();
            // True when lastReceiveTime has moved since the last fetch here. The list is cleared
            // even when the fetch throws, which leaves it empty for the check below.
            if(lastScanResultTime != lastReceiveTime){
                LogUtils.d(wifiLogTag + "updateScanResult receive new result,getScanResult");
                List<ScanResult> tmpscanResults = null;
                try {
                    tmpscanResults = fetchScanResults();
                }catch (Exception e){
                    LogUtils.d(wifiLogTag + " getScanResults exception");
                }
                lastScanResultTime = lastReceiveTime;
                scanResults.clear();
                LogUtils.d(wifiLogTag + "updateScanResult clear and add new result");
                if (tmpscanResults != null && !tmpscanResults.isEmpty()) {
                    scanResults.addAll(tmpscanResults);
                }
            }
            boolean getLatestResult = false;
            long elapsedTime = getElapsedRealtime();
            // For example, lastReceiveTime 100000 and now 125000 give 25000 > 20000, forcing a
            // refetch.
            if (elapsedTime - lastReceiveTime > 20000) {
                LogUtils.d(wifiLogTag + "updateScanResult get new,because receive time is long");
                getLatestResult = true;
            }
            if (scanResults.isEmpty() || getLatestResult) {
                LogUtils.d(wifiLogTag + "updateScanResult result is empty,getScanResult again");
                // Moving lastReceiveTime without touching lastScanResultTime makes the next call
                // take the first branch and fetch again; the list is replaced only when this
                // refetch returns something.
                lastReceiveTime = getElapsedRealtime();
                List<ScanResult> tmpscanResults = fetchScanResults();
                if(tmpscanResults != null && !tmpscanResults.isEmpty()) {
                    scanResults.clear();
                    scanResults.addAll(tmpscanResults);
                }
            }
            // Sorting a copy keeps scanResults in system order while sortedScanResults gets the
            // ordered, filtered view; the copy shares elements, so level clamping in the
            // comparator also changes the objects in scanResults.
            List<ScanResult> list = getScanResults();
            sortScanResults(list);
        }
    }

    private void sortScanResults(List<ScanResult> scanResultList) {
        LogUtils.d(wifiLogTag + "compareWifiList start");
        if (scanResultList == null || scanResultList.isEmpty()) {
            return;
        }
        Collections.sort(scanResultList, new Comparator(){
            @Override
            public int compare(Object s1,Object s2) {
                return compareResults((ScanResult)s1,(ScanResult)s2);
            }

            public int compareResults(ScanResult s1, ScanResult s2) {
                // Levels outside -127..1 are rewritten to -127 on the ScanResult itself, so -130
                // and 5 both become -127 and sort with the weakest.
                s1.level = ((s1.level > -128) && (s1.level < 2)) ? s1.level : -127;
                s2.level = ((s2.level > -128) && (s2.level < 2)) ? s2.level : -127;
                // Both branches order by level descending, strongest first.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    return Integer.compare(s2.level, s1.level);
                } else {
                    return compareLevel(s1.level, s2.level);
                }
            }

            private int compareLevel(int level1, int level2) {
                int result = 0;
                if (level1 < level2) {
                    result = 1;
                } else if (level1 > level2) {
                    result = -1;
                }
                return result;
            }
        });
        // Only entries with a non-empty BSSID accepted by WifiUtils.isValidBssid go into the
        // sorted list, keeping the sorted order.
        sortedScanResults.clear();
        for (int i = 0; i < scanResultList.size(); i++) {
            ScanResult scanResult = scanResultList.get(i);
            if (scanResult != null && !TextUtils.isEmpty(scanResult.BSSID) && WifiUtils.isValidBssid(scanResult.BSSID)) {
                sortedScanResults.add(scanResult);
            }
        }
        LogUtils.d(wifiLogTag + "compareWifiList show sorted wifi list");
        LogUtils.showWifiListLog(wifiLogTag,sortedScanResults);
    }

    private List<ScanResult> fetchScanResults() {
        LogUtils.d(wifiLogTag + "getScanResults start");
        // Either permission group is enough; without one, or without a WifiManager, an empty list
        // is returned and no time is recorded.
        boolean hasWifiPermission = LocationUtils.checkPermissions(context, PermissionGroups.scanPermissions)
                || LocationUtils.checkPermissions(context, PermissionGroups.fallbackPermissions);
        if (wifiManager == null|| !hasWifiPermission) {
            return new ArrayList<>();
        }
        try {
            lastGetScanResultsTime = SystemClock.elapsedRealtime();
            CallCounter.increment("getScanResults_sdk", 1);
            List<ScanResult> scanList = wifiManager.getScanResults();
            SnifferHelper.report(new SnifferEvent("",""));
            // Below API 17 the change check is skipped, lastFetchTime moves on every fetch, and
            // the list is returned as the manager gave it, possibly null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                lastFetchTime = getElapsedRealtime();
                return scanList;
            }
            HashMap<String, Long> tempBssidTimestamps = new HashMap<String,Long>(36);
            if (scanList != null) {
                for (ScanResult oneResult : scanList) {
                    tempBssidTimestamps.put(oneResult.BSSID,oneResult.timestamp);
                }
            }

            // lastFetchTime moves only when the BSSID-timestamp map differs from the previous
            // fetch or there is no previous map, so it marks when results last changed; the list
            // is returned either way.
            if (bssidTimestamps.isEmpty() || !bssidTimestamps.equals(tempBssidTimestamps)) {
                bssidTimestamps = tempBssidTimestamps;
                lastFetchTime = getElapsedRealtime();
                LogUtils.d(wifiLogTag + "getScanResults success");
                return scanList;
            } else {
                return scanList;
            }
        } catch (SecurityException e) {
            LocateLogger.log("NewWifiProvider::getScanResults::SecurityException = " + e.getMessage());
            LogUtils.d(wifiLogTag + " getScanResults  SecurityException");
            return new ArrayList<>();
        } catch (Exception e) {
            LocateLogger.log("NewWifiProvider::getScanResults::Exception = " + e.getMessage());
            LogUtils.d(wifiLogTag + " getScanResults Throwable");
            return new ArrayList<>();
        }
    }

    private void initScan() {
        LogUtils.d(wifiLogTag + "init scan");
        // One scan runs immediately and the interval index restarts at 0.
        startWifiScan();
        scanIndex = 0;
        scanIntervals = scanConfig.getScanIntervals();
        // A null or empty interval array schedules nothing, so the periodic loop does not start
        // even below API 28, where the fixed interval would be used.
        if(scanIntervals != null && scanIntervals.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                scanHandler.sendEmptyMessageDelayed(scanMessage, scanIntervals[scanIndex]);
            } else {
                scanHandler.sendEmptyMessageDelayed(scanMessage, scanConfig.getScanInterval());
            }
        } else {
            LocateLogger.log( " NewWifiProvider::initScan:: mScanArr empty ");
        }
    }

    public boolean startWifiScan() {
        if (wifiManager == null) {
            LogUtils.d(wifiLogTag + " wifimananger is null");
            return false;
        }
        // Returns false without scanning once stopped.
        if(!scanning) return false;
        boolean isSuccess = false;
        try {
            LogUtils.d(wifiLogTag + " startScan");
            boolean isScene = false;
            if (context != null){
                AppForegroundChecker checker = AppForegroundChecker.getInstance(context);
                isScene = checker.isForeground();
            }
            if (isScene){
                // Foreground scans are throttled: with a minScanInterval of 30000 and a last scan
                // at 100000, a request at 120000 sees 20000 < 30000 and returns false.
                // lastStartScanTime moves only when a foreground scan is actually requested.
                if (SystemClock.elapsedRealtime() - lastStartScanTime < ConfigProvider.getInstance().minScanInterval) return false;
                lastStartScanTime = SystemClock.elapsedRealtime();

                isSuccess = wifiManager.startScan();
                CallCounter.increment("startScan_sdk", 1);
                LocateLogger.log(" NewWifiInfoProvider::startScan isSuccess= " + isSuccess);
                SnifferHelper.report(ExtrasProvider.getInstance(context).getScanSnifferData());
            } else {
                // In the background a scan is requested only below API 26; from API 26 on this
                // branch does nothing and the method returns false.
                if (Build.VERSION.SDK_INT < 26) {
                    LogUtils.d(wifiLogTag + " version lower than 26,real startScan");
                    isSuccess = wifiManager.startScan();
                    CallCounter.increment("startScan_sdk", 1);
                    LocateLogger.log(" NewWifiInfoProvider::startScan <Android o isSuccess = " + isSuccess);
                    SnifferHelper.report(ExtrasProvider.getInstance(context).getScanSnifferData());
                }
            }
        } catch (Exception e) {
            LocateLogger.log(" NewWifiInfoProvider::startScan Exceptionn e = " + e.getMessage());
            LogUtils.d(wifiLogTag + "startScan wifi exception: " + e.getMessage());
        }
        // Also false when startScan threw or was never called.
        return isSuccess;
    }

    /**
     * Consumes the flag set by markWifiStateChanged; the state is read only for logging, and the
     * flag is cleared first so each mark is logged once.
     */
    private void onWifiStateChange() {
        LogUtils.d(wifiLogTag + "onWifiStateChange ");
        if(!wifiStateChanged) return;
        wifiStateChanged = false;
        if (wifiManager != null) {
            int wifiState = WifiManager.WIFI_STATE_UNKNOWN;
            try {
                wifiState = wifiManager.getWifiState();
            } catch (Exception e) {
                LogUtils.d(wifiLogTag + " getWifiState exception");
            }
            LogUtils.d(wifiLogTag + "onWifiStateChange wifi changed:" + wifiState);
        }

    }

    private static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Clears only the raw list, not sortedScanResults, and does so without taking scanLock.
     */
    public final void clearScanResults() {
        scanResults.clear();
    }

    void markWifiStateChanged() {
        wifiStateChanged = true;
    }

    void updateLastReceiveTime() {
        // Updates only when more than 4900 ms have passed: with lastReceiveTime 10000, a call at
        // 13000 leaves it unchanged, while one at 15000 moves it to 15000.
        if (SystemClock.elapsedRealtime() - lastReceiveTime > 4900L)
            lastReceiveTime = getElapsedRealtime();
    }

    /**
     * Elapsed realtime of the last fetch that saw changed results; 0 before any such fetch.
     */
    long getLastFetchTime() {
        return lastFetchTime;
    }

    void saveWifiAge() {
        // Stores the current elapsed realtime, which restarts at boot, under "wifiAge" using
        // apply, which writes asynchronously; nothing is persisted when the preferences are
        // unavailable.
        wifiAgeTime = getElapsedRealtime();
        SharedPreferences sp = ConfigManager.getPreferences();
        if(sp != null) {
            sp.edit().putLong("wifiAge",wifiAgeTime).apply();
        }
    }
}
