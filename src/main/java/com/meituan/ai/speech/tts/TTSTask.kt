/*
 * Bundles one synthesis job: its segment id, the split text segments, the config and the
 * identifiers. Numeric fields start at -1 until they are set.
 */
package com.meituan.ai.speech.tts

import com.meituan.ai.speech.tts.data.RequestData
import com.meituan.ai.speech.tts.text.TextSegment

class TTSTask {

    lateinit var segmentId: String

    lateinit var texts: List<TextSegment>

    /**
     * The array is sized from texts on first access, so texts must be assigned before then. Each
     * of its slots, one per segment, stays null until filled.
     */
    val requestDatas by lazy {
        arrayOfNulls<MutableList<RequestData>>(texts.size)
    }

    lateinit var config: TTSConfig

    lateinit var clientId: String

    lateinit var uuid: String

    var minCacheSize = -1

    var type = -1

    var isStream = true

    var catId = -1

    /**
     * Type 1 is labelled as the ordinary task, and every other value, including the default -1,
     * gets the playback label.
     */
    override fun toString(): String {
        return """
            --------合成任务------------------
            段落ID=$segmentId
            切分后文本数量=${texts.size}
            缓冲最小阈值=$minCacheSize
            任务类型=${if (type == 1) "普通任务" else "播放任务"}
            配置=$config
            Client_id=$clientId
            Cat_id=$catId
            UUID=$uuid
            -----------------END-------------
        """.trimIndent()
    }

}
