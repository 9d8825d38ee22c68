package com.renrenix.dslanimator

/**
 * The side of the target's layout a SizeAnimator changes.
 */
enum class Dimension {
    WIDTH,
    HEIGHT
}
