package com.android.scancenter.scan.callback;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.android.scancenter.scan.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@code BleScanListener} implementation that buffers devices until the limit of 100
 * is reached, then delivers them using the {@link #onBatchScanned(List)} method. When
 * the scan finishes, {@link #onBatchResults(List)} is invoked on the main thread
 * with an empty list.
 */
public abstract class BatchingScanCallback implements BleScanListener {

	private static final int MAX_BATCH_SIZE = 100;

	private final List<BleDevice> pendingDevices;

	public BatchingScanCallback() {
		pendingDevices = new ArrayList<>();
	}

	@Override
	public final void onDeviceBatched(@NonNull BleDevice device) {
		// The buffer is flushed before adding, so 100 devices are delivered when the 101st
		// arrives. The same list is cleared right after onBatchScanned returns, so listeners must
		// copy it to keep it.
		if (pendingDevices.size() >= MAX_BATCH_SIZE) {
			onBatchScanned(pendingDevices);
			pendingDevices.clear();
		}
		pendingDevices.add(device);
	}

	@WorkerThread
	public abstract void onBatchScanned(@NonNull List<BleDevice> devices);

	/**
	 * Final no-op: batching listeners get devices only through onBatchScanned.
	 */
	@Override
	public final void onDeviceFound(@NonNull BleDevice scanResult) { }

	/**
	 * Delivers any remaining buffered devices, then posts
	 * {@link #onBatchResults(List)} with an empty list to the main thread.
	 */
	@WorkerThread
	public final void finish() {
		if (pendingDevices != null && !pendingDevices.isEmpty()) {
			onBatchScanned(pendingDevices);
			pendingDevices.clear();
		}

		// onBatchResults always receives an empty list on the main looper, even when nothing was
		// buffered.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onBatchResults(new ArrayList<BleDevice>());
			}
		});
	}

}
