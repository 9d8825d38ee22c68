/*
 * Wraps a bundle install callback with timing. The first onProgress records the start time and
 * each call records the total size. onSuccess passes these with the elapsed milliseconds to
 * handleSuccess and turns its failures into onFailed.
 */
package com.meituan.android.mrn.dioupdate;

import android.support.annotation.CallSuper;

import com.meituan.android.mrn.utils.MRNErrorLogger;
import com.sankuai.meituan.bundle.service.callback.BundleInstallCallback;

import java.io.File;

public abstract class BundleInstallBaseCallback extends BundleInstallCallback {

  private int totalSize = -1;
  private long startTime = -1L;

  private static final int FAILED_CODE = 400;
  @Override
  @CallSuper
  public void onSuccess(File file) {
      // Stays -1 when no progress was reported; e.g. first progress at 1000 ms and success at 1250
      // ms gives 250.
      int cost = -1;
      if (startTime > 0) {
          cost = (int)(System.currentTimeMillis() - startTime);
      }
    try {
      handleSuccess(file, startTime, cost, totalSize);
    } catch (Throwable e) {
      MRNErrorLogger.log("mrn_BundleInstallBaseCallback_onBundleInstallSuccess_error", e);
      onFailed(FAILED_CODE);
    }
  }

  @Override
  @CallSuper
  public void onFailed(int errCode) {
    try {
      handleFailed(errCode);
    } catch (Throwable e) {
      MRNErrorLogger.log("mrn_BundleInstallBaseCallback_onBundleInstallFailed_error", e);
      // Rethrown unchecked, so a handleFailed error reached from onSuccess propagates out of
      // onSuccess.
      throw new RuntimeException(e);
    }
  }

  @Override
  @CallSuper
  public void onProgress(int state, long current, long total) {
    // Values above Integer.MAX_VALUE are truncated by the int cast.
    totalSize = (int)total;
    if (startTime == -1L) {
      startTime = System.currentTimeMillis();
    }
  }

  public abstract void handleFailed(int errCode);

  public abstract void handleSuccess(File file, long startTime, int cost, int totalSize);
}
