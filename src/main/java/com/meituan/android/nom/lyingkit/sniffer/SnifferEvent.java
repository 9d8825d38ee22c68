package com.meituan.android.nom.lyingkit.sniffer;

import com.meituan.android.nom.lyingkit.LyingkitZone;

/**
 * What a Sniffer report is about: the service class and method, the zone and the alias called.
 */
public class SnifferEvent {
    public final String className;
    public final String methodName;
    public final LyingkitZone zone;
    public final String alias;

    public SnifferEvent(String className, String methodName, LyingkitZone zone, String alias) {
        this.className = className;
        this.methodName = methodName;
        this.zone = zone;
        this.alias = alias;
    }

    @Override
    public String toString() {
        return "component=" + (zone != null ? zone.getComponent() : "") + " alias=" + alias
                + " class=" + className + " method=" + methodName;
    }
}
