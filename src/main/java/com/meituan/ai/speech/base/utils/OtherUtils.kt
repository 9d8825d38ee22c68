/*
 * Kotlin extension helpers: Gson-based parsing of JSON strings, an empty check that treats a null
 * collection as empty, and rendering an exception with its stack frames as text.
 */
package com.meituan.ai.speech.base.utils

import android.support.annotation.Keep

import com.google.gson.Gson

@Keep
inline fun <reified T> String.fromJson(): T {
    return Gson().fromJson(this, T::class.java)
}

@Keep
fun <T> String.fromJson(classType: Class<T>): T {
    return Gson().fromJson(this, classType)
}

@Keep
fun <T> Collection<T>?.isEmpty(): Boolean {
    return this == null || isEmpty()
}

@Keep
fun Any.getExceptionMessage(e: Exception): String {
    // The receiver is unused; the text is the exception's toString followed by one line per stack
    // frame.
    val builder = StringBuilder()
    builder.append(e.toString() + "\n")
    val stackElements = e.stackTrace
    for (i in stackElements.indices) {
        builder.append(stackElements[i].toString() + "\n")
    }
    return builder.toString()
}
