/*
 * Stand-in for the maker's network monitor (com.dianping.monitor, not served by any registry): per-URL
 * PV reports with network type, code, traffic and time. Plain stand-in: reports go to logcat.
 */
package com.dianping.monitor;

public interface MonitorService {

    void pv(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime);

    void pv3(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, int samplingRate);

    void pv4(long time, String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip, String extend);
}
