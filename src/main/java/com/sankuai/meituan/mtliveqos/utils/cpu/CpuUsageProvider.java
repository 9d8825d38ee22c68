package com.sankuai.meituan.mtliveqos.utils.cpu;

/**
 * CPU figures of this process: its usage per core and the system load.
 */
public interface CpuUsageProvider {
    float getCpuUsage();

    float getCpuLoad();
}
