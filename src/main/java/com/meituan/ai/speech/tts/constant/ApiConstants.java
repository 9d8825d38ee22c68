/*
 * Holds shared constants: form field names, HTTP header and MIME values, numbered status codes,
 * base URLs for the speech and auth services, and the credential field names for the auth request.
 */
package com.meituan.ai.speech.tts.constant;

public class ApiConstants {

    // API 参数名常量
    public static final String TOKEN_PARAM = "token";
    public static final String SESSION_ID_PARAM = "session_id";
    public static final String VOICE_NAME_PARAM = "voice_name";
    public static final String SPEED_PARAM = "speed";
    public static final String VOLUME_PARAM = "volume";
    public static final String SAMPLE_RATE_PARAM = "sample_rate";
    public static final String TEXT_PARAM = "text";
    public static final String STREAM_CODEC_PARAM = "stream_codec";
    public static final String UUID_PARAM = "uuid";

    // HTTP 头常量
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String AUDIO_MIME_PREFIX = "audio/";
    public static final String JSON_MIME_TYPE = "application/json";
    /**
     * Must match the literal header name on TTSService's stream call, which does not reference
     * this constant.
     */
    public static final String REQUEST_TIME_HEADER = "Request-Time";

    // 状态码常量定义
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;

    // API 基础 URL
    public static final String TTS_BASE_URL = "https://tts.example/";
    /**
     * Both base URLs end with a slash, as Retrofit requires of a base URL; TTSService paths start
     * with a slash, so they resolve from the host root.
     */
    public static final String AUTH_BASE_URL = "https://auth-ai.example/";

    // Auth API 参数常量
    public static final String GRANT_TYPE_PARAM = "grant_type";
    /**
     * These names match the standard OAuth 2.0 token request fields.
     */
    public static final String CLIENT_ID_PARAM = "client_id";
    public static final String CLIENT_SECRET_PARAM = "client_secret";

}
