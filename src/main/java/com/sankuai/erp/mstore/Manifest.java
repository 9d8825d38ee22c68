/*
 * Collects eight permission-name strings as constants in a nested Permission class. Six are custom
 * names under the application's package prefix, and two are standard android.permission names.
 */
package com.sankuai.erp.mstore;

public final class Manifest {
    public static final class Permission {
        public static final String PUSH_RECEIVE = "com.sankuai.erp.mstore.permission.MIPUSH_RECEIVE";
        public static final String PUSH_MESSAGE = "com.sankuai.erp.mstore.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.sankuai.erp.mstore.permission.C2D_MESSAGE";
        /**
         * These two are platform-defined, unlike the custom names above.
         */
        public static final String INTERNET = "android.permission.INTERNET";
        public static final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
        public static final String PROCESS_PUSH_MSG = "com.sankuai.erp.mstore.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.sankuai.erp.mstore.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.sankuai.erp.mstore.permission.PUSH_WRITE_PROVIDER";
    }
}
