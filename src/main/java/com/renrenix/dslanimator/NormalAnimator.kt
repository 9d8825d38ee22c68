package com.renrenix.dslanimator

import android.animation.ObjectAnimator
import android.animation.ValueAnimator

/**
 * Animates one property of the target view (alpha, scaleX, translationY, rotation, ...) through
 * its values (IntArray or FloatArray).
 */
class NormalAnimator(private val propertyName: String) : BaseAnimator() {

    fun initAnim() {
        val view = target ?: return
        values?.let { realValues ->
            mAnimator = when (realValues) {
                is IntArray -> ObjectAnimator.ofInt(view, propertyName, *realValues)
                is FloatArray -> ObjectAnimator.ofFloat(view, propertyName, *realValues)
                else -> throw Throwable("values is not a supported data type")
            }
            mAnimator?.apply {
                duration = this@NormalAnimator.duration
                repeatMode = this@NormalAnimator.repeatMode
                repeatCount = this@NormalAnimator.repeatCount
                interpolator = this@NormalAnimator.interpolator
                startDelay = this@NormalAnimator.startDelay
            }
        }
    }

    /**
     * Builds the animator from the settings.
     */
    fun applySettings(): NormalAnimator {
        initAnim()
        return this
    }
}
