package com.meituan.ai.speech.base.log

import android.support.annotation.Keep

/**
 * 日志级别, ordered from quietest to most verbose.
 */
@Keep
enum class SPLogLevel(val value: Int) {
    NONE(0),
    ERROR(1),
    WARN(2),
    DEBUG(3)
}
