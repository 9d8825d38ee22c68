/*
 * Describes one synthesis fetch: which segment and text, under which config and client, where
 * results go, and the requests sent for it.
 */
package com.meituan.ai.speech.tts.data

import com.meituan.ai.speech.tts.TTSConfig
import com.meituan.ai.speech.tts.text.TextSegment

// 一个合成数据获取任务
class DataFetcherTask {
    lateinit var uuid: String

    lateinit var segmentId: String

    lateinit var text: TextSegment
    lateinit var config: TTSConfig
    // 结果缓存回调对象
    lateinit var cacheCallback: DataFetchCallback
    lateinit var clientId: String
    // 对应的请求, 可能是多个合成请求
    var requestDatas: MutableList<RequestData> = ArrayList()

    var isDestroy = false

}
