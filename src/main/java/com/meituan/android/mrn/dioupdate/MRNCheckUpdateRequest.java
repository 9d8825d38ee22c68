package com.meituan.android.mrn.dioupdate;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Body of the bundle update check: who asks (platform, channel, app version, device, app, MRN
 * version, user) and the bundles it has, plain and zipped.
 */
@Keep
public class MRNCheckUpdateRequest {
    public final String platform;
    public final String channel;
    public final String appVersion;
    public final String uuid;
    public final String app;
    public final String mrnVersion;
    public final String userId;
    public final List<RequestBundleInfo> bundles;
    public final List<RequestZipBundleInfo> zipBundles;

    public MRNCheckUpdateRequest(String platform, String channel, String appVersion, String uuid, String app,
                                 String mrnVersion, String userId, List<RequestBundleInfo> bundles,
                                 List<RequestZipBundleInfo> zipBundles) {
        this.platform = platform;
        this.channel = channel;
        this.appVersion = appVersion;
        this.uuid = uuid;
        this.app = app;
        this.mrnVersion = mrnVersion;
        this.userId = userId;
        this.bundles = bundles;
        this.zipBundles = zipBundles;
    }
}
