package com.sankuai.meituan.location.collector.locator.gps.algo;

/**
 * Speed (m/s) of one GPS fix and its time (ms since the epoch).
 */
public class GpsSample {

    private final float speed;
    private final long time;

    public GpsSample(float speed, long time) {
        this.speed = speed;
        this.time = time;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
