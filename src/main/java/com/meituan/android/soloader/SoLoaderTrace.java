/*
 * Thin static wrappers over android.os.Trace, which needs API 18; each beginSection must be
 * matched by endSection on the same thread.
 */
package com.meituan.android.soloader;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Trace;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@KeepClass
class SoLoaderTrace {
  public static void beginSection(String sectionName) {
      Trace.beginSection(sectionName);
  }

  public static void endSection() {
      Trace.endSection();
  }
}
