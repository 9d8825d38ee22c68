/*
 * Success or failure callback; onFinish defaults to doing nothing.
 */
package com.meituan.epassport.base;

public interface ActionCallback {
    void onSuccess();

    void onFailure();

    default void onFinish(){};
}
