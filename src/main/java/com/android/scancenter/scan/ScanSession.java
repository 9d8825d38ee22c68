package com.android.scancenter.scan;

import android.support.annotation.NonNull;

import com.android.scancenter.scan.api.BaseScanner;
import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.setting.ScanSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The scans one client runs on a scanner: start adds one, stop ends all of them.
 */
public class ScanSession {
    @NonNull
    private final BaseScanner scanner;
    private final List<ScanSetting> settings = new ArrayList<>();

    public ScanSession(@NonNull BaseScanner scanner) {
        this.scanner = scanner;
    }

    public synchronized boolean start(ScanSetting setting, BleScanListener listener) {
        settings.add(setting);
        return scanner.startScan(setting, listener);
    }

    public synchronized void stop() {
        for (ScanSetting setting : settings) {
            scanner.stopScan(setting);
        }
        settings.clear();
    }
}
