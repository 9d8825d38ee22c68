/*
 * Stand-in for the badge SDK's BadgeInfoProvider (com.meituan.android.common.badge, no files
 * here): the app's device and account facts, read each time the badge reports.
 */
package com.meituan.android.common.badge;

import java.util.List;

public interface BadgeInfoProvider {
    String getUserId();

    String getAppName();

    String getUuid();

    List<CustomizedProvider> getCustomizedProviders();

    String getDeviceId();

    String getCityId();

    String getPhone();

    String getUserName();

    String getChannel();

    String getDeviceToken();

    String getApkHash();

    String getBusinessType();

    String getBusinessToken();
}
