/*
 * Joins text lines into one buffer and prints it as a single Android log entry, gated by
 * SPLogSettings.logLevel; the buffer is never cleared, so each print repeats every earlier line.
 */
package com.meituan.ai.speech.base.log

import android.support.annotation.Keep
import android.util.Log

/**
 * 多行日志打印工具
 */
@Keep
class MultiLineLog constructor(private val tag: String, private val level: SPLogLevel) {
    val container = StringBuffer()

    @Keep
    fun addLog(log: String) {
        // Lines skipped here are lost, even if the global level is raised before printing.
        if (SPLogSettings.logLevel >= level) {
            container.append(log + "\n")
        }
    }

    @Keep
    fun logD(isWriteFile: Boolean = true) {
        // Debug output needs the global level above WARN as well as at least this logger's level.
        if (SPLogSettings.logLevel >= level && SPLogSettings.logLevel.value > SPLogLevel.WARN.value) {
            Log.d(tag, container.toString())
        }
    }

    @Keep
    fun logE(isWriteFile: Boolean = true) {
        if (SPLogSettings.logLevel >= level && SPLogSettings.logLevel.value > SPLogLevel.NONE.value) {
            Log.e(tag, container.toString())
        }
    }

    @Keep
    fun logW(isWriteFile: Boolean = true) {
        if (SPLogSettings.logLevel >= level && SPLogSettings.logLevel.value > SPLogLevel.ERROR.value) {
            Log.w(tag, container.toString())
        }
    }
}
