package com.android.scancenter.scan.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.api.api18.LegacyBleScanner;
import com.android.scancenter.scan.api.api21.LollipopScanner;
import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.chain.BatchSupportHandler;
import com.android.scancenter.scan.chain.BluetoothEnabledHandler;
import com.android.scancenter.scan.chain.BluetoothPermissionHandler;
import com.android.scancenter.scan.chain.ChainInvocation;
import com.android.scancenter.scan.chain.LocationPermissionHandler;
import com.android.scancenter.scan.chain.LocationServiceHandler;
import com.android.scancenter.scan.chain.ScanFrequencyHandler;
import com.android.scancenter.scan.chain.ScanHandler;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.statistics.StatisticsScanCallback;
import com.android.scancenter.scan.util.BluetoothHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 蓝牙扫描入口. scan() checks, in order, the Bluetooth permissions, that Bluetooth is on, the
 * location permission and service, batch support and the scan frequency (Android 7.0 allows fewer
 * than 5 starts in 30 s); each failed check ends with onStartResult(false) and onScanError. The
 * last check starts the scan on the scanner of this platform (Lollipop API from 5.0, legacy before).
 */
public class BleScanApi {
    private static final int MAX_TIMESTAMPS = 5;
    private static volatile BleScanApi instance;

    private final Context context;
    private final BaseScanner scanner;
    private final List<Long> scanTimestamps = new ArrayList<>();

    private BleScanApi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothHelper helper = new BluetoothHelper(BluetoothAdapter.getDefaultAdapter());
        this.scanner = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new LollipopScanner(helper) : new LegacyBleScanner(helper);
    }

    public static BleScanApi getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (BleScanApi.class) {
                if (instance == null) {
                    instance = new BleScanApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts a scan after the checks above.
     */
    public boolean scan(@NonNull ScanSetting setting, @NonNull BleScanListener listener) {
        List<ScanHandler> handlers = Arrays.asList(
                new BluetoothPermissionHandler(),
                new BluetoothEnabledHandler(),
                new LocationPermissionHandler(),
                new LocationServiceHandler(),
                new BatchSupportHandler(),
                new ScanFrequencyHandler(this));
        return new ChainInvocation(0, handlers, context, listener, setting).proceed();
    }

    /**
     * Starts the scan directly, without the checks; records the start time for the frequency check.
     */
    public boolean startScan(ScanSetting setting, BleScanListener listener) {
        synchronized (scanTimestamps) {
            scanTimestamps.add(SystemClock.elapsedRealtime());
            while (scanTimestamps.size() > MAX_TIMESTAMPS) {
                scanTimestamps.remove(0);
            }
        }
        return scanner.startScan(setting, new StatisticsScanCallback(listener));
    }

    /**
     * Start times (elapsed realtime) of the recent scans, oldest first; at most the last 5.
     */
    public List<Long> getScanTimestamps() {
        synchronized (scanTimestamps) {
            return new ArrayList<>(scanTimestamps);
        }
    }
}
