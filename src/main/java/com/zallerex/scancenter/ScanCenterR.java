/*
 * Holds this package's reference to the app name string resource id. Neither class can be
 * instantiated.
 */
package com.zallerex.scancenter;

public final class ScanCenterR {

    private ScanCenterR() {
    }

    public static final class StringIds {
        private StringIds() { // No instantiation
        }

        public static final int app_name = R.string.app_name;
    }

}
