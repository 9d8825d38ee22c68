package com.renrenix.dslanimator

/**
 * How a Set plays its animators: all at once, or one after another.
 */
enum class PlayMode {
    TOGETHER,
    SEQUENTIALLY
}
