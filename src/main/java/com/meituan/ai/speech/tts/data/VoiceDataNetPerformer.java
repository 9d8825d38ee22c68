/*
 * Hands a DataFetcherTask the raw network response body received for it.
 */
package com.meituan.ai.speech.tts.data;

import com.sankuai.ng.retrofit2.ResponseBody;

import org.jetbrains.annotations.NotNull;

public interface VoiceDataNetPerformer {

    void onPerformResponse(@NotNull DataFetcherTask attr, @NotNull ResponseBody responseBody);

}
