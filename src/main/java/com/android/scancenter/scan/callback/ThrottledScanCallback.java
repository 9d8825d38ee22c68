/*
 * Delivers results for non-batch scans. Each accepted device is stored in a bounded queue; with
 * duplicate filtering on, a device the queue already holds is dropped. Accepted devices go to
 * onDeviceBatched on the calling thread and, when notify-each is set, later to onDeviceFound
 * through the EventPoster. flush hands the queue's drained contents to onBatchResults directly,
 * without posting. Raw platform batches are ignored, since the factory uses this class only for
 * non-batch types.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.api.BaseScanner.EventPoster;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.util.BoundedDeviceQueue;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers single scan results, optionally skipping devices already held
 * in a bounded queue.
 */
public class ThrottledScanCallback implements DeviceCallback {

    private static final int MAX_CAPACITY = 200;
    public static final int DEFAULT_CAPACITY = 50;

    @Nullable
    private final BleScanListener listener;

    @NonNull
    private final EventPoster poster;

    private final ScanSetting.CallbackOptions options;

    private final BoundedDeviceQueue<BleDevice> deviceQueue;

    public ThrottledScanCallback(@Nullable BleScanListener handler,
                                 @NonNull EventPoster eventPoster,
                                 ScanSetting.CallbackOptions options) {
        listener = handler;
        this.poster = eventPoster;
        this.options = options;

        // Capacity examples: 0 or a negative value gives 50, 120 stays 120, and 500 is capped at
        // 200.
        int queueCapacity = options.getQueueCapacity();
        final int maxCapacity = queueCapacity > 0
                ? Math.min(MAX_CAPACITY, queueCapacity)
                : DEFAULT_CAPACITY;
        deviceQueue = new BoundedDeviceQueue<>(maxCapacity);
    }

    @Override
    public void onDeviceFound(final BleDevice device) {
        if (device == null) {
            return;
        }

        // Without this option every report of the same device is stored and forwarded again.
        if (options.isFilterDuplicates()) {
            AtomicBoolean contains = new AtomicBoolean(false);
            contains.getAndSet(deviceQueue.contains(device));

            if (contains.get()) {
                return;
            }
        }

		// Stored even when there is no listener, so later duplicate checks and flush still see the
		// device.
		deviceQueue.add(device);

        if (listener != null) {
	        // Called synchronously before onDeviceFound is posted, so a listener sees
	        // onDeviceBatched first for each device.
	        listener.onDeviceBatched(device);
            if (options.isNotifyEachDevice()) {
                poster.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDeviceFound(device);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScanError(final Exception error) {
        // With no listener the error is dropped.
        if (listener != null) {
            poster.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onScanError(error);
                    }
                }
            });
        }
    }

    @Override
    public void flush() {
        if (listener != null) {
            // Runs on the caller's thread, which for stopScan is the main thread.
            listener.onBatchResults(deviceQueue.drain());
        }
    }

    @Override
    public void onRawBatch(List<ScanResult> results) {}
}
