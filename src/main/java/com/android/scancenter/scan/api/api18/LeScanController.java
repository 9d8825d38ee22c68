package com.android.scancenter.scan.api.api18;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;

import com.android.scancenter.scan.api.BaseScanner.CallbackPoster;
import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.setting.ScanSetting;

/**
 * The legacy LE scan callback: each device found goes to the callback poster as a single result of
 * the normal scan type.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class LeScanController implements BluetoothAdapter.LeScanCallback {
    private final CallbackPoster poster;

    LeScanController(CallbackPoster poster) {
        this.poster = poster;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Message m = poster.obtainMessage();
        m.what = 0;
        m.arg1 = ScanSetting.SCAN_TYPE_NORMAL;
        m.obj = new BleDevice(device, rssi, scanRecord, SystemClock.elapsedRealtimeNanos());
        poster.sendMessage(m);
    }

    /**
     * Drops results still queued from the stopped scan.
     */
    void reset() {
        poster.removeMessages(0);
    }
}
