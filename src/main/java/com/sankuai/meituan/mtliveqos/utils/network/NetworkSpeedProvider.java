package com.sankuai.meituan.mtliveqos.utils.network;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * Network speed of this app in KB/s, measured from its traffic counters between two reads of the
 * same direction. The first read gives 0.
 */
public class NetworkSpeedProvider {

    private long lastRxBytes = -1;
    private long lastRxTime;
    private long lastTxBytes = -1;
    private long lastTxTime;

    public synchronized float getRxSpeed() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        float speed = speed(lastRxBytes, lastRxTime, bytes, now);
        lastRxBytes = bytes;
        lastRxTime = now;
        return speed;
    }

    public synchronized float getTxSpeed() {
        long bytes = TrafficStats.getUidTxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        float speed = speed(lastTxBytes, lastTxTime, bytes, now);
        lastTxBytes = bytes;
        lastTxTime = now;
        return speed;
    }

    public float getTotalSpeed() {
        return getRxSpeed() + getTxSpeed();
    }

    private static float speed(long lastBytes, long lastTime, long bytes, long now) {
        if (lastBytes < 0 || bytes < lastBytes || now <= lastTime) {
            return 0;
        }
        return (bytes - lastBytes) * 1000f / 1024f / (now - lastTime);
    }
}
