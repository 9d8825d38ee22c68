/*
 * Builds a full-screen skeleton placeholder view for a route. It takes the skeleton entry name and
 * the bundle name from the RouteConfig, finds the highest bundle of that name, and resolves the
 * entry to a file inside that bundle. Bundles flagged as Dio are read through DioFile, all others
 * through a plain File. The view then gets a near-white background and MATCH_PARENT size, and its
 * animation is turned off when the route asks for that.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.android.mrn.component.skeleton.MrnSkeletonDrawerView;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.router.RouteConfig;
import com.meituan.dio.easy.DioFile;

import java.io.File;

public final class SkeletonViewFactory {

  private SkeletonViewFactory() {}

  @Deprecated
  public static File getBundleFile(final MRNBundle bundle, final String entry) {
    if (bundle == null) return null;
    String entryName = entry;
    // Only the part after the last $ names the entry: main$home becomes home.
    if (entryName.contains("$")) {
      String[] subNames = entryName.split("\\$");
      entryName = subNames[subNames.length - 1];
    }

    File file = new File(bundle.getEntryFilePath(entryName));
    // A missing path or a directory gives null, the same as a null bundle.
    if (file.exists() && file.isFile()) {
      return file;
    }

    return null;
  }

  public static DioFile getBundleDioFile(final MRNBundle bundle, final String entry) {
    if (bundle == null) return null;
    String entryName = entry;
    if (entryName.contains("$")) {
      String[] subNames = entryName.split("\\$");
      entryName = subNames[subNames.length - 1];
    }

    DioFile file = bundle.getEntryDioFile(entryName);
    if (file.exists() && file.isFile()) {
      return file;
    }

    return null;
  }


  public static MRNBundle getHighestBundle(final Context context, final String bundleName) {
    MRNBundleManager bundleManager;
    // If the shared manager can't be obtained, a new one is created from the application context.
    try {
      bundleManager = MRNBundleManager.sharedInstance();
    } catch (Exception e) {
      bundleManager = MRNBundleManager.createInstance(context.getApplicationContext());
    }

    if (bundleManager != null) {
      return bundleManager.getHighestBundle(bundleName);
    } else {
      return null;
    }
  }

  public static MrnSkeletonDrawerView createSkeletonView(Context context, RouteConfig routeConfig) {
    if (routeConfig == null) {
      return null;
    }
    String indexName = routeConfig.getSkeletonName();
    if (TextUtils.isEmpty(indexName)) {
      return null;
    }

    String bundleName = routeConfig.getBundleName();
    if (TextUtils.isEmpty(bundleName)) {
      return null;
    }

    MrnSkeletonDrawerView skeletonView;
    MRNBundle bundle = getHighestBundle(context, bundleName);
    // A null bundle falls to the File branch, where getBundleFile returns null, so the view is
    // still built but with a null file.
    if (bundle != null && bundle.isDioBundle()) {
      DioFile file = getBundleDioFile(bundle, indexName);
      skeletonView = new MrnSkeletonDrawerView(context, indexName, file);
    } else {
      File file = getBundleFile(bundle, indexName);
      skeletonView = new MrnSkeletonDrawerView(context, indexName, file);
    }

    if (routeConfig.isSkeletonAnimDisabled()) {
      skeletonView.setOpenAnim(false);
    }

    skeletonView.setBackgroundColor(Color.parseColor("#fefefe"));
    skeletonView.setLayoutParams(new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return skeletonView;
  }

}
