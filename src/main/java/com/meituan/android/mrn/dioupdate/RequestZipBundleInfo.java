/*
 * Name and version pair describing an installed bundle for a request; fromMRNBundle returns null
 * for a null or built-in bundle, so only non-built-in bundles are reported.
 */
package com.meituan.android.mrn.dioupdate;

import android.support.annotation.Keep;

import com.meituan.android.mrn.engine.MRNBundle;

@Keep
public class RequestZipBundleInfo {
    public final String name;
    public final String version;

    public RequestZipBundleInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static RequestZipBundleInfo fromMRNBundle(MRNBundle bundle) {
        if (bundle == null || bundle.isBuiltin()) {
            return null;
        }
        return new RequestZipBundleInfo(
                bundle.name,
                bundle.version
        );
    }
}
