package com.android.scancenter.scan.callback;

import android.support.annotation.NonNull;

import com.android.scancenter.scan.data.BleDevice;

import java.util.List;

/**
 * Wrapper for a {@link BleScanListener} to allow all methods of ScanCallbacks to be delegated to the
 * specified {@link BleScanListener}.
 */
@Deprecated
public class DelegatingScanListener implements BleScanListener {

    /**
     * Every method forwards unchanged to this listener, on the calling thread.
     */
    @NonNull
    private final BleScanListener delegate;

    @NonNull
    private final String tag;

    public DelegatingScanListener(@NonNull BleScanListener delegate, @NonNull String tag) {
        this.delegate = delegate;
        this.tag = tag;
    }

    @Override
    public void onDeviceFound(@NonNull BleDevice result) {
        delegate.onDeviceFound(result);
    }

    @Override
    public void onScanError(Exception error) {
        delegate.onScanError(error);
    }

    @Override
    public void onBatchResults(List<BleDevice> results) {
	    delegate.onBatchResults(results);
    }

    @Override
    public void onStartResult(boolean success) {
        delegate.onStartResult(success);
    }

    @Override
    public void onDeviceBatched(@NonNull BleDevice scanResult) {
    	delegate.onDeviceBatched(scanResult);
    }

    /**
     * Returns the delegate used by this instance
     *
     * @return the {@link BleScanListener} provided to {@link #DelegatingScanListener(BleScanListener, String)}
     */
    @NonNull
    public BleScanListener getDelegate() {
        // A type check against the wrapper does not see the delegate's type, so callers needing it
        // must unwrap here.
        return delegate;
    }
}
