/*
 * Adapts a BatchingScanCallback to DeviceCallback for batch scans. Single devices are handed to
 * onDeviceBatched, which buffers them, while raw platform batches are converted to BleDevice lists
 * and passed straight to onBatchScanned. Errors are posted through the EventPoster; flush posts
 * finish through the CallbackPoster, which delivers any buffered devices and then sends an empty
 * onBatchResults to the main thread.
 */
package com.android.scancenter.scan.callback;

import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.android.scancenter.scan.api.BaseScanner.CallbackPoster;
import com.android.scancenter.scan.api.BaseScanner.EventPoster;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSetting;

import java.util.ArrayList;
import java.util.List;

@WorkerThread
public class HandlerCallbackAdapter implements DeviceCallback {

	@Nullable
	private final BatchingScanCallback listener;

	@NonNull
	private final EventPoster eventPoster;
	private final CallbackPoster callbackPoster;

	public HandlerCallbackAdapter(@Nullable BatchingScanCallback handler,
								  @NonNull EventPoster poster,
								  ScanSetting.CallbackOptions settings,
								  CallbackPoster callbackPoster) {
		listener = handler;
		eventPoster = poster;
		this.callbackPoster = callbackPoster;
	}

	@Override
	public void onDeviceFound(@NonNull final BleDevice scanResult) {
		// Not posted: runs on the caller's thread, feeding the listener's buffer, which emits a
		// batch once it holds 100 devices.
		if (listener != null) {
			listener.onDeviceBatched(scanResult);
		}
	}

	@Override
	public void onRawBatch(@Nullable List<ScanResult> res) {
		// Below Lollipop, or with a null list, nothing is delivered; an empty list still yields an
		// onBatchScanned call with an empty list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& res != null) {
			List<BleDevice> deviceList = new ArrayList<>();
			for (ScanResult result : res) {
				byte[] scanData = result.getScanRecord() == null
						? null
						: result.getScanRecord().getBytes();
				deviceList.add(new BleDevice(result.getDevice(), result.getRssi(), scanData, result.getTimestampNanos()));
			}
			if (listener != null) {
				// This path skips the listener's pending buffer, so these devices are not merged
				// with ones added through onDeviceFound.
				listener.onBatchScanned(deviceList);
			}
		}
	}

	@Override
	public void onScanError(Exception exception) {
		if (listener != null) {
			eventPoster.post(new Runnable() {
				public void run() {
					if (listener != null) {
						listener.onScanError(exception);
					}
				}
			});
		}
	}

	@Override
	public void flush() {
		if (listener != null) {
			callbackPoster.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.finish();
					}
				}
			});
		}
	}
}
