package com.sankuai.titans.base;

import android.util.Log;

import com.sankuai.titans.protocol.services.IStatisticsService;

/**
 * Entry of the container's services. The statistics service defaults to writing reports to the
 * log; setStatisticsService replaces it.
 */
public class Titans {
    private static final ServiceManager SERVICE_MANAGER = new ServiceManager();

    public static ServiceManager serviceManager() {
        return SERVICE_MANAGER;
    }

    public static class ServiceManager {
        private volatile IStatisticsService statisticsService = new IStatisticsService() {
            @Override
            public void reportClassError(String className, String method, Throwable throwable) {
                Log.e("Titans", className + "." + method, throwable);
            }
        };

        public IStatisticsService getStatisticsService() {
            return statisticsService;
        }

        public void setStatisticsService(IStatisticsService statisticsService) {
            this.statisticsService = statisticsService;
        }
    }
}
