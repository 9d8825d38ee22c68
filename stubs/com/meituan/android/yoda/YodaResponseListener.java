/*
 * Stand-in for the risk-verification SDK's result listener (the maker's verification service, not served
 * by any registry): verified codes, cancel, or error.
 */
package com.meituan.android.yoda;

public interface YodaResponseListener {

    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error);
}
