/*
 * Build constants for the widget library: a release build with debugging off, no flavor, version
 * name 2.4.102 and version code 2004102.
 */
package com.sankuai.mstore.widget;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class WidgetBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sankuai.mstore.widget";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2004102;
  public static final String VERSION_NAME = "2.4.102";
}
