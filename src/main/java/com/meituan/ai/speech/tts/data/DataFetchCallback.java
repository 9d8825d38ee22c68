/*
 * Reports a DataFetcherTask's outcome: success delivers the body bytes, failed gives a code and
 * optional message, and complete signals the end.
 */
package com.meituan.ai.speech.tts.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataFetchCallback {
    void complete(@NotNull DataFetcherTask attr);
    void failed(@NotNull DataFetcherTask attr, int code, @Nullable String msg);
    void success(@NotNull DataFetcherTask dataFetcherTask, @NotNull byte[] body);
}
