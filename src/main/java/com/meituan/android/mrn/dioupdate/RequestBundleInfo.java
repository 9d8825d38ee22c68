/*
 * Builds request entries for bundles. Each entry's id is the info string cached for a bundle's
 * name and version, and meta lists one level of dependency entries, which carry no meta
 * themselves. A bundle or dependency yields null whenever its cached info is empty or no cache is
 * given.
 */
package com.meituan.android.mrn.dioupdate;

import android.support.annotation.Keep;

import com.meituan.android.mrn.dioupdate.BundleUpdateInfo.BundleUpdateInfoCache;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundle.Dependency;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.dio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RequestBundleInfo {

    public final String id;
    public final List<RequestBundleInfo> meta;

    public RequestBundleInfo(String id, List<RequestBundleInfo> meta) {
        this.id = id;
        this.meta = meta;
    }

    public static RequestBundleInfo fromMRNBundle(
            MRNBundle bundle,
            BundleUpdateInfoCache updateInfoCache
    ) {
        if (bundle == null) {
            return null;
        }
        // Stays null without dependencies, but becomes an empty list when dependencies exist and
        // none resolve. Dependencies are resolved before the cache check, so they are discarded if
        // the parent has no cached info.
        List<RequestBundleInfo> meta = null;
        if (bundle.dependencies != null && bundle.dependencies.size() > 0) {
            meta = new ArrayList<>();
            for (Dependency dependency : bundle.dependencies) {
                RequestBundleInfo requestBundleDependency = fromMRNBundleDependency(dependency, updateInfoCache);
                if (requestBundleDependency != null) {
                    meta.add(requestBundleDependency);
                }
            }
        }
        if (updateInfoCache != null) {
            String bundleInfo = updateInfoCache.getInfo(bundle.name, bundle.version).getInfo();
            if (!StringUtils.isEmpty(bundleInfo)) {
                return new RequestBundleInfo(bundleInfo, meta);
            }
        }
        return null;
    }

    public static RequestBundleInfo fromMRNBundleDependency(
            Dependency dependency,
            BundleUpdateInfoCache updateInfoCache
    ) {
        if (dependency == null) {
            return null;
        }
        // Dependencies are looked up in the shared bundle manager by name and version; one not
        // loaded there is skipped by the caller.
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(dependency.name, dependency.version);
        if (bundle == null) {
            return null;
        }
        if (updateInfoCache != null) {
            String bundleInfo = updateInfoCache.getInfo(bundle.name, bundle.version).getInfo();
            if (!StringUtils.isEmpty(bundleInfo)) {
                return new RequestBundleInfo(bundleInfo, null);
            }
        }
        return null;
    }
}
