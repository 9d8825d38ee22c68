/*
 * Stand-in for the maker's network monitor (com.dianping.monitor.impl.DnsMonitor, not served by any
 * registry): PV reports and DNS results of a monitor type, tagged with the subclass's union id. Plain
 * stand-in: reports go to logcat.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.util.Log;

import com.dianping.monitor.MonitorService;

import java.util.List;

public abstract class DnsMonitor implements MonitorService {

    private static final String TAG = "Monitor";

    private final int type;

    public DnsMonitor(Context context, int type) {
        this.type = type;
    }

    protected abstract String getUnionid();

    @Override
    public void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime) {
        Log.d(TAG, "pv type=" + type + " unionid=" + getUnionid() + " cmd=" + command + " net=" + network + " tunnel=" + tunnel
                + " code=" + code + " up=" + requestBytes + " down=" + responseBytes + " time=" + responseTime);
    }

    @Override
    public void pv3(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, int samplingRate) {
        pv(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime);
    }

    @Override
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend) {
        pv(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime);
    }

    public void uploadDNS(String host, List<String> ips) {
        Log.d(TAG, "dns type=" + type + " host=" + host + " ips=" + ips);
    }
}
