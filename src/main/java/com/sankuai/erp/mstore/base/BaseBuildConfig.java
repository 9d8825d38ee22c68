/*
 * Holds fixed build constants for the base module: a release build type, debug off, version name
 * 2.4.102 and code 2004102.
 */
package com.sankuai.erp.mstore.base;

public final class BaseBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sankuai.erp.mstore.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2004102;
  public static final String VERSION_NAME = "2.4.102";
}
