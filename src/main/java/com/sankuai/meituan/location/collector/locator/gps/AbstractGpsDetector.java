/*
 * Keeps a list of GPS state listeners and fans out three kinds of events to them: a new fix,
 * signal lost, and signal acquired. Subclasses detect these events and call the protected notify
 * methods. Each notify method logs with the subclass tag, then calls every registered listener in
 * turn.
 */
package com.sankuai.meituan.location.collector.locator.gps;

import android.location.Location;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractGpsDetector {

    /**
     * Copy-on-write lets a listener add or remove listeners during a notification, because the
     * loop keeps iterating the snapshot taken when it began. Adding the same listener twice makes
     * it get called twice.
     */
    private CopyOnWriteArrayList<GpsStateListener> listeners = new CopyOnWriteArrayList<>();

    AbstractGpsDetector() {
    }

    /**
     * 添加GPS状态监听器
     */
    public void addListener(GpsStateListener listener) {
        LogUtils.d(getTag() + "addGpsStatusListener");
        listeners.add(listener);
    }

    /**
     * 移除GPS状态监听器
     */
    public void removeListener(GpsStateListener listener) {
        LogUtils.d(getTag() + "removeGpsStatusListener");
        listeners.remove(listener);
    }

    protected abstract String getTag();

    /**
     * 通知GPS定位到达（收到位置）
     */
    protected void notifyNewLocation(Location location) {
        LogUtils.d(getTag() + "notifyNewGPSLocationGot");
        for (GpsStateListener listener : listeners) {
            listener.onNewGpsLocation(location);
        }
    }

    /**
     * 通知GPS失锁（信号丢失）
     */
    protected void notifyGpsLost() {
        LogUtils.d(getTag() + "notifyGpsLost");
        for (GpsStateListener listener : listeners) {
            listener.onGpsLost();
        }
    }

    /**
     * 通知GPS锁定成功（收到良好信号）
     */
    protected void notifyGpsSignalGot() {
        LogUtils.d(getTag() + "notifyGpsSignalGot");
        for (GpsStateListener listener : listeners) {
            listener.onGpsSignalGot();
        }
    }
}
