package com.meituan.ai.speech.base.sdk;

import android.support.annotation.Keep;

/**
 * 识别器
 */
@Keep
public interface ISpeechRecognizer {
}
