package com.android.scancenter.scan.api;

import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.ScanSession;
import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.callback.DeviceCallback;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.fliter.BleDeviceFilter;
import com.android.scancenter.scan.fliter.FilterResult;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.util.BluetoothHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base of the scanners. Platform results come in on callbackPoster, a worker thread: what 0 is one
 * device (obj BleDevice), 1 a scan error (arg2 the platform code), 16 a raw batch; arg1 is the scan
 * type, whose registered callbacks get them (single devices only when they pass the setting's
 * filter). eventPoster posts to the main thread.
 */
public abstract class BaseScanner {
    @NonNull
    protected final BluetoothHelper bluetoothHelper;
    protected final CallbackPoster callbackPoster;
    protected final EventPoster eventPoster;
    private final CopyOnWriteArraySet<ScanSetting> activeScans = new CopyOnWriteArraySet<>();

    protected BaseScanner(@NonNull BluetoothHelper bluetoothHelper) {
        this.bluetoothHelper = bluetoothHelper;
        HandlerThread thread = new HandlerThread("ble-scan-callback");
        thread.start();
        this.callbackPoster = new CallbackPoster(thread.getLooper());
        this.eventPoster = new EventPoster();
    }

    @NonNull
    public abstract ScanSession createSession();

    @Nullable
    public abstract ConcurrentHashMap<ScanSetting, DeviceCallback> getCallbacks(int type);

    public abstract void stopAllWithError(int scanType, int scanErrorCode);

    public abstract boolean startScan(ScanSetting req, BleScanListener callback);

    public abstract void stopScan(ScanSetting req);

    public abstract void stopScansByTag(String tag);

    /** A scan was registered with this scanner. */
    protected void notifyScanAdded(ScanSetting setting) {
        activeScans.add(setting);
    }

    /** A platform scan was stopped: the scans still registered are all that run. */
    protected void notifyScannerReleased() {
        for (ScanSetting setting : activeScans) {
            ConcurrentHashMap<ScanSetting, DeviceCallback> callbacks = getCallbacks(setting.getScanType());
            if (callbacks == null || !callbacks.containsKey(setting)) {
                activeScans.remove(setting);
            }
        }
    }

    public class CallbackPoster extends Handler {

        CallbackPoster(Looper looper) {
            super(looper);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dispatchDevice(msg.arg1, (BleDevice) msg.obj);
                    break;
                case 1:
                    stopAllWithError(msg.arg1, msg.arg2);
                    break;
                case 16:
                    ConcurrentHashMap<ScanSetting, DeviceCallback> callbacks = getCallbacks(msg.arg1);
                    if (callbacks != null) {
                        for (DeviceCallback callback : callbacks.values()) {
                            callback.onRawBatch((List<ScanResult>) msg.obj);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        private void dispatchDevice(int scanType, BleDevice device) {
            ConcurrentHashMap<ScanSetting, DeviceCallback> callbacks = getCallbacks(scanType);
            if (callbacks == null || device == null) {
                return;
            }
            for (Map.Entry<ScanSetting, DeviceCallback> entry : callbacks.entrySet()) {
                FilterResult<BleDevice> result = new BleDeviceFilter(entry.getKey().getFilterSetting()).filter(device);
                if (result != null) {
                    entry.getValue().onDeviceFound(result.getDevice());
                }
            }
        }
    }

    public static class EventPoster extends Handler {

        public EventPoster() {
            super(Looper.getMainLooper());
        }
    }
}
