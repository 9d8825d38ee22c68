/*
 * Holds process-wide logging switches in a companion object, static for Java callers, which
 * MultiLineLog reads on every call.
 */
package com.meituan.ai.speech.base.log

import android.support.annotation.Keep

@Keep
class SPLogSettings {
    @Keep
    companion object {
        @Keep
        @JvmStatic
        var hasSdcardPermission: Boolean = false

        @Keep
        @JvmStatic
        var supportWriteFile: Boolean = false
            private set

        @Keep
        @JvmStatic
        var logLevel: SPLogLevel = SPLogLevel.NONE

        @Keep
        @JvmStatic
        fun logConfig(level: SPLogLevel) {
            logLevel = level
        }
    }
}
