package com.sankuai.erp.mstore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sankuai.erp.mstore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2004102;
  public static final String VERSION_NAME = "2.4.102";
  public static final String API_HOST = "https://backend.example";
  public static final int BUILD_LEVEL = 4;
  public static final String API_BASE_URL = "https://backend.example";
  public static final boolean FEATURE_ENABLED = true;
}
