/*
 * Declares Retrofit calls that send form-encoded POSTs to the TTS service, built from a
 * caller-supplied field map; @Keep keeps the interface and its methods from being stripped by code
 * shrinking.
 */
package com.meituan.ai.speech.tts.net;

import android.support.annotation.Keep;

import com.meituan.ai.speech.base.net.data.BaseResult;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Keep
public interface TTSService {

    @FormUrlEncoded
    @POST("/api/v1/tts")
    @Streaming
    @Keep
    @NotNull
    Call<BaseResult<byte[]>> getFullVoiceData(
            @FieldMap @NotNull Map<String, String> params
    );

    @FormUrlEncoded
    @POST("/api/v1/ttss")
    @Streaming
    @Keep
    @NotNull
    Call<ResponseBody> getStreamVoiceData(
            @FieldMap @NotNull Map<String, String> params,
            @Header("Request-Time") long stamp
    );

}
