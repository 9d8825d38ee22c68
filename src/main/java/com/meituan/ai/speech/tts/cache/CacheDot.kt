package com.meituan.ai.speech.tts.cache

import com.meituan.ai.speech.tts.text.TextSegment

/**
 * 缓存块: the voice data of one text segment and its state (see the caches for the state values).
 */
class CacheDot {
    var segmentId: String = ""

    var textId: String = ""

    var index: Int = 0

    var status: Int = 0

    var textSegment: TextSegment? = null

    val data: MutableList<Byte> = ArrayList()
}
