package com.android.scancenter.scan.api.api21;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.MainThread;

import com.android.scancenter.scan.ScanSession;
import com.android.scancenter.scan.api.BaseScanner;
import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.callback.DeviceCallback;
import com.android.scancenter.scan.exception.AlreadyScanningException;
import com.android.scancenter.scan.exception.BluetoothStateException;
import com.android.scancenter.scan.exception.ScanErrorException;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.util.BluetoothHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Current scanner implementation using APIs present on
 * Android Lollipop and higher.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopScanner extends BaseScanner {

    private static final int INITIAL_CAPACITY = 3;

    /**
     * One platform scan runs per scan type. Each type maps to its own setting-to-callback map.
     */
    private final HashMap<Integer, ConcurrentHashMap<ScanSetting, DeviceCallback>> callbacksById;

    /**
     * Set to false on release rather than removed, so a missing entry and false both mean "not
     * running".
     */
    private final ConcurrentHashMap<Integer, Boolean> scanStarted;

    /**
     * One ScanCallback per scan type is cached. The platform stopScan matches on the instance
     * passed to startScan, so stopping must reuse it.
     */
    private final ConcurrentHashMap<Integer, HandlerScanCallback> handlers;

    public LollipopScanner(@NonNull BluetoothHelper adapter) {
        super(adapter);
        callbacksById = new HashMap<>(INITIAL_CAPACITY);
        scanStarted = new ConcurrentHashMap<>(INITIAL_CAPACITY);
        handlers = new ConcurrentHashMap<>(INITIAL_CAPACITY);
    }

    @NonNull
    private HandlerScanCallback getHandler(int scanType) { //缓存callback
        HandlerScanCallback handler = handlers.get(scanType);//根据scantype获取
        if (handler == null) {
            handler = new HandlerScanCallback(scanType, callbackPoster);
            handlers.put(scanType, handler);
        }
        return handler;
    }

    @NonNull
    @Override
    public ScanSession createSession() {
        return new ScanSession(this);
    }

    @Nullable
    @Override
    public ConcurrentHashMap<ScanSetting, DeviceCallback> getCallbacks(int type) {
        return callbacksById.get(type);
    }

    @Override
    public void stopAllWithError(int scanType, int scanErrorCode) {
        // The whole map for this type is dropped. Later stopScan calls for those settings return
        // early.
        ConcurrentHashMap<ScanSetting, DeviceCallback> deviceCallbacks = callbacksById.remove(scanType);

        if (deviceCallbacks != null) {
            for (Map.Entry<ScanSetting, DeviceCallback> entry : deviceCallbacks.entrySet()) {
                DeviceCallback cb = entry.getValue();
                final Exception error = new ScanErrorException(scanErrorCode);
                cb.onScanError(error);
            }
        }
        releaseScanId(scanType);
    }

    /**
     * After the start scan, we stored the BleScanListener to a centralized ConcurrentHashMap
     * based on the ScanType property of the ScanSetting.
     */
    @Override
    public boolean startScan(ScanSetting req, BleScanListener callback) {
        // If this type is already scanning, only the callback is added. false is returned even on
        // success, so callers must rely on onStartResult.
        Boolean started = scanStarted.get(req.getScanType());

        if (started != null && started) {
            addCallback(req, callback);
            return false;
        }
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(toScanMode(req))
                .setReportDelay(toReportDelay(req))
                .build();
        // An empty filter list applies no filtering.
        started = bluetoothHelper.startScan(new ArrayList<ScanFilter>(),
                settings, getHandler(req.getScanType()));

        // A failed start is stored as false, so the next request for this type tries again.
        scanStarted.put(req.getScanType(), started);

        if (started) {
            addCallback(req, callback);
            // Without a registered callback nothing could stop this scan later, so it stops now.
            ConcurrentHashMap<ScanSetting, DeviceCallback> registered = callbacksById.get(req.getScanType());
            if (registered == null || registered.isEmpty()) {
                releaseScanId(req.getScanType());
                started = false;
            }
        } else {
            callback.onStartResult(false);
            callback.onScanError(new BluetoothStateException(bluetoothHelper.isAdapterEnabled(), bluetoothHelper.isLeScannerAvailable()));
        }

        return started;
    }

    /**
     * Type 2 uses low latency; every other type uses balanced.
     */
    private int toScanMode(ScanSetting req) {
        return (req.getScanType() == ScanSetting.SCAN_TYPE_LOW_LATENCY)
                ? ScanSettings.SCAN_MODE_LOW_LATENCY
                : ScanSettings.SCAN_MODE_BALANCED;
    }

    /**
     * A report delay is used only for type 3 on hardware that supports batching. 0 delivers each
     * result at once. Example: type 3 with a 5000 ms delay on hardware without batching becomes 0.
     */
    private long toReportDelay(ScanSetting req) {
        return (req.getScanType() != ScanSetting.SCAN_TYPE_BATCH)
                ? 0
                : (bluetoothHelper.supportsBatch()
                    ? req.getBatchSetting().getReportDelay()
                    : 0);
    }

    /**
     * Stops the scan {@link ScanSetting} previously requested and flushes
     * the results its callback still holds.
     */
    @MainThread
    @Override
    public void stopScan(ScanSetting req) {
        ConcurrentHashMap<ScanSetting, DeviceCallback> callbacks = callbacksById.get(req.getScanType());
        if (callbacks == null) {
            return;
        }

        // An empty map means the scan was already released, so it is not released again.
        if (callbacks.isEmpty()) {
            return;
        }

        DeviceCallback callback = callbacks.remove(req);

        // flush batched/cached results
        if (callback != null) {
            callback.flush();
        }

        // The last callback for this type stops its scan. The empty map stays in callbacksById and
        // is reused by addCallback.
        if (callbacks.isEmpty()) {
            releaseScanId(req.getScanType());
        }
    }

    /**
     * Stops all scans associated with the tag specified.
     */
    @Override
    public void stopScansByTag(final String tagToRemove) {
        final List<ScanSetting> settings = findSettings(tagToRemove);
        if (!settings.isEmpty()) {
            for (ScanSetting setting : settings) {
                stopScan(setting);
            }
        }
    }

    /**
     * Finds scan settings with a tag that matches a tag passed in by the user
     * @param tagToRemove the tag to match
     * @return A list of ScanSetting objects with a tag matching the one passed in
     * or an empty list if none are found
     */
    @NonNull
    private List<ScanSetting> findSettings(@NonNull String tagToRemove) {
        ArrayList<ScanSetting> matchingSettings = new ArrayList<>();

        Collection<ConcurrentHashMap<ScanSetting, DeviceCallback>> callbacks = callbacksById.values();

        for (ConcurrentHashMap<ScanSetting, DeviceCallback> map : callbacks) {
            if (map == null) {
                continue;
            }
            Set<ScanSetting> settings = map.keySet();
            for (ScanSetting setting : settings) {
                // Calling equals on the argument tolerates settings with a null tag.
                if (tagToRemove.equals(setting.getTag())) {
                    matchingSettings.add(setting);
                }
            }
        }

        return matchingSettings;
    }

    private void releaseScanId(int scanId) {
        // stop the scan for the matching scan Id
        bluetoothHelper.stopScan(getHandler(scanId));
        scanStarted.put(scanId, false);
        notifyScannerReleased();
    }

    /**
     * Adds the BleScanListener provided by startScan() to a centralized map based
     * on the scan type
     * @param setting the scan setting the listener is registered for
     * @param handler the BleScanListener used to notify clients of BLE devices found while scanning
     */
    private synchronized void addCallback(
            @NonNull ScanSetting setting, BleScanListener handler) {
        // synchronized serialises registrations made through this method.
        ConcurrentHashMap<ScanSetting, DeviceCallback> existingCallbacks
                = callbacksById.get(setting.getScanType());
        if (existingCallbacks == null) {
            ConcurrentHashMap<ScanSetting, DeviceCallback> callbacks =
                    new ConcurrentHashMap<>(2);
            DeviceCallback cb = ScanCallbackFactory.createCallback(
                    setting, handler, eventPoster, callbackPoster);
            // The map is published only once a callback exists. On null, the factory has already
            // reported the failure.
            if (cb != null) {
                callbacks.put(setting, cb);
                callbacksById.put(setting.getScanType(), callbacks);
                handler.onStartResult(true);
                notifyScanAdded(setting);
            }
        } else if(!existingCallbacks.containsKey(setting)) {
            DeviceCallback cb = ScanCallbackFactory.createCallback(setting,
                    handler, eventPoster, callbackPoster);
            if (cb != null) {
                existingCallbacks.put(setting, cb);
                handler.onStartResult(true);
                notifyScanAdded(setting);
            }
        } else {
            handler.onStartResult(false);

            handler.onScanError(new AlreadyScanningException());
        }
    }
}
