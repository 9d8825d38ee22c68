/*
 * Stand-in for the risk-verification SDK's error object (the maker's verification service, not served
 * by any registry): a code and a message.
 */
package com.meituan.android.yoda.retrofit;

public class Error {

    public int code;

    public String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
