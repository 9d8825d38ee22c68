/*
 * Implements the chain context as an immutable cursor over a shared list of handlers. Each
 * instance carries the index of the next handler to run, plus the Android context, listener and
 * scan setting that every handler sees. proceed builds the cursor for index+1 and passes it to the
 * handler at the current index, so each handler advances the chain by calling proceed on the
 * context it was given.
 */
package com.android.scancenter.scan.chain;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.scancenter.scan.callback.BleScanListener;
import com.android.scancenter.scan.setting.ScanSetting;

import java.util.List;

public class ChainInvocation implements ScanHandler.ChainContext {
    private final BleScanListener callback;
    @NonNull
    private final Context context;
    private final ScanSetting setting;
    private final List<ScanHandler> handlers;
    /**
     * Index of the handler that proceed will run; it equals handlers.size() once all have run.
     */
    private final int index;

    public ChainInvocation(int index,
                           List<ScanHandler> handlers,
                           @NonNull Context context,
                           BleScanListener callback,
                           ScanSetting setting) {
        this.index = index;
        this.handlers = handlers;
        this.context = context;
        this.callback = callback;
        this.setting = setting;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ScanSetting getScanSetting() {
        return setting;
    }

    @Override
    public BleScanListener getCallback() {
        return callback;
    }

    @Override
    public boolean proceed() {
        // Past the last handler the chain is complete and reports true. With three handlers,
        // proceed at index 0 calls handler 0 with a cursor at index 1, and the cursor at index 3
        // returns true.
        if (index < handlers.size()) {
            ChainInvocation
                    nextInvocation =
                    new ChainInvocation(index + 1, handlers, context, callback, setting);
            ScanHandler handler = handlers.get(index);
            return handler.handle(nextInvocation);
        }
        return true;
    }
}
