package com.sankuai.meituan.shortvideo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sankuai.meituan.shortvideo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "mt";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
