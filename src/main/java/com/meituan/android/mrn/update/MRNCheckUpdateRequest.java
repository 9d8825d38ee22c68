package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Body of the legacy bundle update check: who asks and the bundles it has.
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
    public final List<BundleInfo> bundles;

    public MRNCheckUpdateRequest(String platform, String channel, String appVersion, String uuid, String app,
                                 String mrnVersion, String userId, List<BundleInfo> bundles) {
        this.platform = platform;
        this.channel = channel;
        this.appVersion = appVersion;
        this.uuid = uuid;
        this.app = app;
        this.mrnVersion = mrnVersion;
        this.userId = userId;
        this.bundles = bundles;
    }
}
