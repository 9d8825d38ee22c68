package com.meituan.android.mrn.router;

import android.net.Uri;

/**
 * The route of an MRN page, read from its uri: the bundle is "rn_" + mrn_biz + "_" + mrn_entry.
 */
public class RouteConfig {
    private final Uri uri;

    public RouteConfig(Uri uri) {
        this.uri = uri;
    }

    public String getBundleName() {
        String biz = uri.getQueryParameter("mrn_biz");
        String entry = uri.getQueryParameter("mrn_entry");
        return biz == null || entry == null ? null : "rn_" + biz + "_" + entry;
    }
}
