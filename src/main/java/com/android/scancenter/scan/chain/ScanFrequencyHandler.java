/*
 * Enforces a start-rate limit from Android 7.0 (API 24): when the scan API has five or more
 * recorded start timestamps and the first is under 30 seconds old, it refuses with a
 * ScanFrequencyException. When allowed, it requests the scan start through BleScanApi on the main
 * thread and only then proceeds to any later handlers.
 */
package com.android.scancenter.scan.chain;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.api.BleScanApi;
import com.android.scancenter.scan.exception.ScanFrequencyException;
import com.android.scancenter.scan.util.ScanUtils;

import java.util.List;

/**
 * android 7.0 扫描次数限制
 * <p>
 * 30s 内扫描次数不能达到5次，否则报错；未超限时在主线程启动扫描
 */

public class ScanFrequencyHandler implements ScanHandler {
    /**
     * Window length in milliseconds (30 000), measured against the first recorded timestamp.
     */
    static final long TIME_WINDOW_MS = 30 * 1000L;

    private final BleScanApi scanApi;

    public ScanFrequencyHandler(BleScanApi scanApi) {
        this.scanApi = scanApi;
    }

    @Override
    public boolean handle(@NonNull ChainContext context) {
        if (!isTooFrequent()) {
            if (ScanUtils.isMainThread()) {
                scanApi.startScan(context.getScanSetting(), context.getCallback());
            } else {
                // Off the main thread the start is posted to the main looper, so it may run after
                // proceed has returned.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanApi.startScan(context.getScanSetting(), context.getCallback());
                    }
                });
            }
            return context.proceed();
        }
        context.getCallback()
                .onStartResult(false);
        context.getCallback()
                .onScanError(new ScanFrequencyException(SystemClock.elapsedRealtime() - scanApi.getScanTimestamps()
                        .get(0)));
        return false;
    }

    /**
     * Android 7.0 及以上，已记录5次及以上扫描时，若距第一条记录的时间差
     * &lt; {@link #TIME_WINDOW_MS} 则认为过于频繁
     */
    synchronized boolean isTooFrequent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // Only timestamps.get(0) is compared, so the list order decides which start opens the
        // window. Example: with five entries, the first at 100 000 ms and now at 120 000 ms, the
        // difference is 20 000 < 30 000, so it is too frequent; at 131 000 ms it is 31 000 and
        // allowed.
        List<Long> timestamps = scanApi.getScanTimestamps();
        final int startScanTriesNum = timestamps.size();
        if (startScanTriesNum < 5) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        long timeDifference = now - timestamps.get(0);
        return timeDifference < TIME_WINDOW_MS;
    }
}
