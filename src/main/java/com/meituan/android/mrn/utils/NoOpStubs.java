/*
 * Static no-op methods: every setter ignores its argument and every getter returns null, whatever
 * was passed to a setter before.
 */
package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.ReadableMap;

/**
 * 一些多余的方法
 */
public class NoOpStubs {

  public static void stubSetString(String out) {
    // ignore
  }

  public static String stubGetString() {
    return null;
  }

  public static void stubSetMap(ReadableMap out) {
    // ignore
  }


  public static void stubSetOtherString(String out) {
    // ignore
  }

  public static String stubGetOtherString() {
    return null;
  }
}
