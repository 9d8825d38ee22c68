package com.android.scancenter.scan.callback;

import android.support.annotation.NonNull;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * Callback for Bluetooth LE scans. Clients will receive results
 * corresponding to the current scan type in addition to any errors
 * that might occur during the scan.
 *
 */
public interface BleScanListener {

	/**
	 * Receive a Bluetooth LE scan result.
	 *
	 * @param result A Bluetooth LE scan result.
	 */
	@MainThread
	void onDeviceFound(@NonNull BleDevice result);

	/**
	 * Invoked when an error occurs while starting or running the scan.
	 *
	 * @param e the exception
	 */
	@MainThread
	void onScanError(Exception e);

	/**
	 * Invoked when there are batched results available.
	 * @param results scan result list
	 */
	@MainThread
	void onBatchResults(List<BleDevice> results);


	/**
	 *在运行场景时如果需要对scan的结果进行一些操作，使用此接口
	 */
	@WorkerThread
	void onDeviceBatched(@NonNull BleDevice bleDevice);

	/**
	 * Invoked when the scan has started if using the <code>startScan</code> method.
	 * @param success Whether the scan has started successfully.
	 */
	@MainThread
	void onStartResult(boolean success);
}
