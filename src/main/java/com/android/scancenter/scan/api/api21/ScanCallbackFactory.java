/*
 * Picks the DeviceCallback that wraps a listener for one scan setting. Any type other than batch
 * gets a ThrottledScanCallback and never null. Batch scans need a BatchingScanCallback, possibly
 * unwrapped from a StatisticsScanCallback; any other listener is rejected. On rejection this code
 * itself reports onStartResult(false) and a BatchNotSupportedException and returns null, so
 * callers must register only non-null results and must not report failure again.
 */
package com.android.scancenter.scan.api.api21;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.scancenter.scan.api.BaseScanner.CallbackPoster;
import com.android.scancenter.scan.api.BaseScanner.EventPoster;
import com.android.scancenter.scan.callback.BatchingScanCallback;
import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.callback.DeviceCallback;
import com.android.scancenter.scan.callback.HandlerCallbackAdapter;
import com.android.scancenter.scan.callback.ThrottledScanCallback;
import com.android.scancenter.scan.exception.BatchNotSupportedException;
import com.android.scancenter.scan.setting.ScanSetting;
import com.android.scancenter.scan.statistics.StatisticsScanCallback;

public class ScanCallbackFactory {

	@Nullable
	public static DeviceCallback createCallback(ScanSetting settings,
												BleScanListener handler,
												@NonNull EventPoster poster,
												CallbackPoster callbackPoster) {
		if (settings.getScanType() != ScanSetting.SCAN_TYPE_BATCH) { //普通模式
			return new ThrottledScanCallback(handler, poster, settings.getCallbackOptions());//创建普通scan
		}


		// The wrapper is unwrapped so the instanceof check sees the inner listener; a rejection is
		// then reported to that inner listener, not to the wrapper.
		if (handler instanceof StatisticsScanCallback) {//batch 模式
			final StatisticsScanCallback statCallback =
					(StatisticsScanCallback) handler;
			return createBatchCallback(settings, statCallback.getDelegate(),
					poster, callbackPoster);
		}

		return createBatchCallback(settings, handler, poster, callbackPoster);//创建batch模式回调
	}

	@Nullable
	private static DeviceCallback createBatchCallback(
			ScanSetting settings, BleScanListener handler,
			@NonNull EventPoster eventPoster,
			CallbackPoster callbackPoster) {
		if (handler instanceof BatchingScanCallback) {//batch模式下可以批量扫描
			return new HandlerCallbackAdapter((BatchingScanCallback) handler, eventPoster,
					settings.getCallbackOptions(), callbackPoster);
		}
		handler.onStartResult(false);
		handler.onScanError(new BatchNotSupportedException(" batch scan callback ,please use AbsBleBatchScanCallBack "));
		return null;
	}
}
