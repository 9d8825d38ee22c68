package com.meituan.ai.speech.tts.text

/**
 * 切分后的一段文本: its place in the segment (index), its own id, and the session id of its
 * synthesis request.
 */
class TextSegment(
    val segmentId: String,
    val index: Int,
    val text: String
) {
    val textId: String = "${segmentId}_$index"

    val sessionId: String = java.util.UUID.randomUUID().toString().replace("-", "")

    /** The text sent for synthesis. */
    val content: String
        get() = text

    override fun toString(): String {
        return "TextSegment(textId=$textId, index=$index, text=$text)"
    }
}
