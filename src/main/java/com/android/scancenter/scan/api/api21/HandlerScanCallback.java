/*
 * Turns platform scan callbacks into Handler messages so that results and errors are handled on
 * the Handler's thread instead of the Bluetooth stack's thread. Every message carries the scan id
 * in arg1, and its what field marks the kind: 0 for one device, 1 for an error, 16 for a batch.
 * LollipopScanner keeps one instance per scan type, so the batch-repeat check below applies per
 * scan type.
 */
package com.android.scancenter.scan.api.api21;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class HandlerScanCallback extends ScanCallback {

	/**
	 * The batch forwarded most recently, kept only to recognise a repeated delivery of the same
	 * batch.
	 */
	private List<ScanResult> lastBatch;

	private final Handler handler;

	private final int scanId;

	public HandlerScanCallback(int scanId, Handler handler) {
		this.scanId = scanId;
		this.handler = handler;
	}

	@Override
	public void onScanFailed(int errorCode) {
		Message m = handler.obtainMessage();
		m.what = 1; // scan error
		// The platform error code goes in arg2 because arg1 is reserved for the scan id on every
		// message kind.
		m.arg2 = errorCode;
		m.arg1 = scanId;
		handler.sendMessage(m);
	}

	@Override
	public void onScanResult(int callbackType, @Nullable ScanResult result) {
		if (result != null) {
			Message m = handler.obtainMessage();
			m.what = 0; // single result

			// A result without a scan record is still forwarded, with null record bytes.
			byte[] scanRecord = result.getScanRecord() == null
					? null
					: result.getScanRecord().getBytes();

			BleDevice bleDevice = new BleDevice(result.getDevice(),
					result.getRssi(),
					scanRecord,
					result.getTimestampNanos());

			m.obj = bleDevice;
			m.arg1 = scanId;

			handler.sendMessage(m);
		}
	}

	@Override
	public void onBatchScanResults(List<ScanResult> results) {
		if (results == null || results.isEmpty()) {
			return;
		}

		// ignore a batch with the same size and first timestamp as the previous one
		if (lastBatch != null && lastBatch.size() == results.size()
				&& lastBatch.get(0).getTimestampNanos() == results.get(0).getTimestampNanos()) {
			// Only the size and the first timestamp are compared: a new batch of 4 whose first
			// entry has the same timestamp as the previous batch of 4 is dropped, even if its
			// other entries differ.
			return;
		}

		lastBatch = results;

		Message m = handler.obtainMessage();
		m.what = 16; // batch results
		m.obj = results;
		m.arg1 = scanId;
		handler.sendMessage(m);
	}
}
