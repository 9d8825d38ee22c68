package com.meituan.ai.speech.tts.net.data

import android.support.annotation.Keep

/**
 * 授权结果
 */
@Keep
class AuthResult {
    var access_token: String? = null

    var expires_in: Long = 0
}
