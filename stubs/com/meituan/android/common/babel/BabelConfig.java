/*
 * Stand-in for the Babel log SDK's BabelConfig (com.meituan.android.common.babel, no files here):
 * the app's identity that goes with every log. The app overrides the getters.
 */
package com.meituan.android.common.babel;

public class BabelConfig {

    public String getAppVersion() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getApkHash() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public String getUuid() {
        return "";
    }
}
