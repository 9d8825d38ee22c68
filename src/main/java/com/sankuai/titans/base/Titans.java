package com.sankuai.titans.base;

import android.util.Log;

import com.sankuai.titans.protocol.services.IStatisticsService;

/**
 * Entry of the container's services. The statistics service writes reports to the log.
 */
public class Titans {
    private static final ServiceManager SERVICE_MANAGER = new ServiceManager();

    public static ServiceManager serviceManager() {
        return SERVICE_MANAGER;
    }

    public static class ServiceManager {
        private final IStatisticsService statisticsService = new IStatisticsService() {
            @Override
            public void reportClassError(String className, String method, Throwable throwable) {
                Log.e("Titans", className + "." + method, throwable);
            }
        };

        public IStatisticsService getStatisticsService() {
            return statisticsService;
        }
    }
}
