package com.renrenix.dslanimator

import android.animation.ValueAnimator

/**
 * Animates the target view's width or height (its layout params) through its values in pixels
 * (IntArray, or FloatArray rounded down).
 */
class SizeAnimator(private val dimension: Dimension) : BaseAnimator() {

    fun initAnim() {
        val view = target ?: return
        values?.let { realValues ->
            mAnimator = when (realValues) {
                is IntArray -> ValueAnimator.ofInt(*realValues)
                is FloatArray -> ValueAnimator.ofFloat(*realValues)
                else -> throw Throwable("values is not a supported data type")
            }
            mAnimator?.apply {
                duration = this@SizeAnimator.duration
                repeatMode = this@SizeAnimator.repeatMode
                repeatCount = this@SizeAnimator.repeatCount
                interpolator = this@SizeAnimator.interpolator
                startDelay = this@SizeAnimator.startDelay
                addUpdateListener {
                    val size = (it.animatedValue as Number).toInt()
                    val params = view.layoutParams ?: return@addUpdateListener
                    if (dimension == Dimension.WIDTH) {
                        params.width = size
                    } else {
                        params.height = size
                    }
                    view.layoutParams = params
                }
            }
        }
    }

    /**
     * Builds the animator from the settings.
     */
    fun applySettings(): SizeAnimator {
        initAnim()
        return this
    }
}
