package com.android.scancenter.scan.api.api18;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.MainThread;

import com.android.scancenter.scan.ScanSession;
import com.android.scancenter.scan.api.BaseScanner;
import com.android.scancenter.scan.api.api21.ScanCallbackFactory;
import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.callback.DeviceCallback;
import com.android.scancenter.scan.exception.AlreadyScanningException;
import com.android.scancenter.scan.exception.BluetoothStateException;
import com.android.scancenter.scan.exception.ScanErrorException;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.util.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Legacy Bluetooth LE scanner
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class LegacyBleScanner extends BaseScanner {

	/**
	 * Set only by startScan and cleared only by release. One platform LE scan, driven by
	 * adapterHelper, serves every registered setting.
	 */
	private boolean scanning = false;

	private final LeScanController adapterHelper;
	private final ConcurrentHashMap<ScanSetting, DeviceCallback> callbacks;

	public LegacyBleScanner(@NonNull BluetoothHelper adapter) {
		super(adapter);
		adapterHelper = new LeScanController(callbackPoster);
		callbacks = new ConcurrentHashMap<>();
	}

	@NonNull
	@Override
	public ScanSession createSession() {
		return new ScanSession(this);
	}

	@Nullable
	@Override
	public ConcurrentHashMap<ScanSetting, DeviceCallback> getCallbacks(int type) {
		return callbacks;
	}

	@Override
	public void stopAllWithError(int scanType, int scanErrorCode) {
		// The scanType argument is not used: every registered callback gets the error. Removing
		// entries while iterating is allowed by ConcurrentHashMap's weakly consistent iterators.
		for (Map.Entry<ScanSetting, DeviceCallback> entry : callbacks.entrySet()) {
			final ScanSetting setting = entry.getKey();
			final DeviceCallback cb = entry.getValue();
			final ScanErrorException error = new ScanErrorException(scanErrorCode);
			cb.onScanError(error);
			callbacks.remove(setting);
		}
		// The shared scan is stopped even when no callbacks were registered.
		release();

	}

	/** {@inheritDoc} */
	@Override
	public boolean startScan(ScanSetting req, BleScanListener callback) {
		// The platform scan is started only once. Later requests just add a callback while it
		// runs.
		if (!scanning) {
			scanning = bluetoothHelper.startLeScan(adapterHelper);
		}

		if (scanning) {
			// A setting that is already registered gets AlreadyScanningException, but the method
			// still returns true because the scan is running.
			if (!callbacks.containsKey(req)) {
				final DeviceCallback deviceCallback = ScanCallbackFactory.createCallback(
						req, callback, eventPoster, callbackPoster);
				// A null callback means the factory has already sent onStartResult(false) and the
				// error to the listener. Nothing is registered; if no other setting is registered
				// either, the shared scan is released.
				if (deviceCallback != null) {
					callbacks.put(req, deviceCallback);
					notifyScanAdded(req);
					callback.onStartResult(true);
				} else if (callbacks.isEmpty()) {
					release();
				}
			} else {
				callback.onStartResult(false);
				callback.onScanError(new AlreadyScanningException());
			}
		} else {
			callback.onStartResult(false);
			callback.onScanError(new BluetoothStateException(bluetoothHelper.isAdapterEnabled(), null));
		}
		return scanning;
	}

	/**
	 * Stops the scan {@link ScanSetting} previously requested and flushes
	 * the results its callback still holds.
	 *
	 */
	@MainThread
	@Override
	public void stopScan(ScanSetting req) {
		// With nothing registered there is nothing to stop. This also keeps release and
		// notifyScannerReleased from running a second time.
		if (callbacks.size() == 0) {
			return;
		}

		DeviceCallback callback = callbacks.remove(req);
		// flush batched/cached results
		if (callback != null) {
			callback.flush();
		}

		// Removing the last callback stops the shared scan.
		if (callbacks.isEmpty()) {
			release();
		}
	}

	/**
	 * Stops all scans associated with the tag specified.
	 *
	 * @param tag Tag associated scans intended for closing
	 */
	@Override
	public void stopScansByTag(String tag) {
		List<ScanSetting> settings = findSettings(tag);
		if (!settings.isEmpty()) {
			for (ScanSetting setting : settings) {
				stopScan(setting);
			}
		}
	}

	private void release() {
		bluetoothHelper.stopLeScan(adapterHelper);
		adapterHelper.reset();
		scanning = false;
		notifyScannerReleased();
	}

	/**
	 * Finds the scan settings associated with a tag within the {@code ConcurrentHashMap}
	 * using {@code Map.Entry}
	 * @param tag The tag associated with a settings instance
	 * @return A list of ScanSetting objects with a tag matching the one passed in
	 * or an empty list if none are found
	 */
	@NonNull
	private List<ScanSetting> findSettings(String tag) {
		List<ScanSetting> settings = new ArrayList<>();
		for (Map.Entry<ScanSetting, DeviceCallback> entry : callbacks.entrySet()) {
			// Settings without a tag are skipped.
			if (entry != null && entry.getKey().getTag() != null && entry.getKey().getTag().equals(tag)) {
				settings.add(entry.getKey());
			}
		}

		return settings;
	}
}
