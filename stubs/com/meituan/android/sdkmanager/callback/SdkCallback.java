/*
 * Stand-in for the maker's SDK registry callback (com.meituan.android.sdkmanager.callback; no registry
 * serves it): receives configuration results for a registered SDK.
 */
package com.meituan.android.sdkmanager.callback;

public abstract class SdkCallback {

    protected abstract void onResult(String result);

    protected boolean isCallbackDisabled() {
        return false;
    }

    protected String getExtraParams() {
        return null;
    }
}
