/*
 * Starts voice data requests for tasks; destroy releases the fetcher.
 */
package com.meituan.ai.speech.tts.data;

import org.jetbrains.annotations.NotNull;

public interface VoiceDataFetcher {

    void requestVoices(@NotNull DataFetcherTask request);

    void destroy();

}
