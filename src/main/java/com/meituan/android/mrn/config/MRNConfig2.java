package com.meituan.android.mrn.config;

/**
 * The host app's settings for MRN, held by MrnConfig.
 */
public interface MRNConfig2 {
    String getAppName();

    String getAppKey();

    int getAppVersion();

    String getChannel();

    String getUserId();

    String getMrnVersion();

    boolean isDebug();
}
