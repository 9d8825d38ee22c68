/*
 * Non-instantiable holder of an integer resource id for the app name string.
 */
package com.renrenix.dslanimator;

public final class Resources2 {
  private Resources2() {}

  public static final class Strings {
    public static final int app_name = 2131623994;

    private Strings() {}
  }
}
