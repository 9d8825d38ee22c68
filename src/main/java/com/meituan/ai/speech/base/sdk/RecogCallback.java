package com.meituan.ai.speech.base.sdk;

import android.support.annotation.Keep;

/**
 * 识别回调
 */
@Keep
public interface RecogCallback {
}
