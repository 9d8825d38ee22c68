/*
 * Stand-in for the maker's clipboard SDK (com.meituan.android.clipboard, not served by any registry):
 * result callback of one clipboard operation.
 */
package com.meituan.android.clipboard;

public interface ClipboardOperationCallback {
    void onSuccess();

    void onFail(int errorCode, Exception e);
}
