/*
 * Supplies non-null rx Schedulers for the login and logout flows.
 */
package com.meituan.epassport.base;

import android.support.annotation.NonNull;

public interface ObservableProvider {
    @NonNull
    rx.Scheduler getLoginObservable();

    @NonNull
    rx.Scheduler getLogoutObservable();
}
