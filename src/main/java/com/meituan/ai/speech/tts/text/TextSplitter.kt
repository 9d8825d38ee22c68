package com.meituan.ai.speech.tts.text

/**
 * 文本切分: cuts a text after each sentence end (。！？；!?; and line breaks), then into pieces of at
 * most MAX_LENGTH characters; pieces with nothing speakable (only spaces and punctuation) are
 * dropped.
 */
class TextSplitter {

    companion object {
        const val MAX_LENGTH = 100
        private val SENTENCE_END = Regex("(?<=[。！？；!?;\\n])")
    }

    fun split(segmentId: String, text: String): List<TextSegment> {
        val result = ArrayList<TextSegment>()
        for (sentence in text.split(SENTENCE_END)) {
            var rest = sentence.trim()
            while (rest.isNotEmpty()) {
                val piece = if (rest.length > MAX_LENGTH) rest.substring(0, MAX_LENGTH) else rest
                rest = rest.substring(piece.length).trim()
                if (piece.any { it.isLetterOrDigit() }) {
                    result.add(TextSegment(segmentId, result.size, piece))
                }
            }
        }
        return result
    }
}
