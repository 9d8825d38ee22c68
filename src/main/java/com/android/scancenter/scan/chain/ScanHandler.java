/*
 * Defines one link of the scan precondition chain: handle receives a ChainContext and either calls
 * proceed to run the remaining handlers or stops by returning false.
 */
package com.android.scancenter.scan.chain;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.setting.ScanSetting;

public interface ScanHandler {

    boolean handle(@NonNull ChainContext context);

    interface ChainContext {
        @NonNull
        Context getContext();

        ScanSetting getScanSetting();

        BleScanListener getCallback();

        boolean proceed();
    }
}
