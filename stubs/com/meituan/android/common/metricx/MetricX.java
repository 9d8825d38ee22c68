/*
 * Stand-in for the MetricX performance SDK's entry (com.meituan.android.common.metricx.MetricX,
 * no files here): holds the app environment that metrics are tagged with.
 */
package com.meituan.android.common.metricx;

public class MetricX {
    private static final MetricX INSTANCE = new MetricX();
    private volatile AppEnvironment appEnvironment;

    public static MetricX getInstance() {
        return INSTANCE;
    }

    public void setAppEnvironment(AppEnvironment appEnvironment) {
        this.appEnvironment = appEnvironment;
        android.util.Log.i("MetricX", "environment: " + appEnvironment.getAppName() + " "
                + appEnvironment.getAppVersion() + " (" + appEnvironment.getVersionCode() + ")");
    }

    /**
     * The app's identity and user, read each time a metric is tagged.
     */
    public abstract static class AppEnvironment {
        public abstract String getAppVersion();

        public abstract long getVersionCode();

        public abstract String getToken();

        public abstract String getApkHash();

        public abstract String getChannel();

        public abstract String getBuildVersion();

        public abstract String getAppName();

        public abstract long getCityId();

        public abstract String getUserId();

        public abstract String getUuid();
    }
}
