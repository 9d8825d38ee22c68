/*
 * Animates a view's background from one color string to another. initAnim builds a 0-to-1 float
 * animator, copies the base class timing onto it and blends the two colors on each frame. start
 * attaches the lifecycle callbacks and the extra update callback, then runs the animator, so
 * initAnim must come first.
 */
package com.renrenix.dslanimator

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color

class ColorAnimator : BaseAnimator() {

    var startColor: String = ""
    var endColor: String = ""

    /**
     * Does nothing unless a target and both colors are set. Timing is copied now, so later changes
     * need another call.
     */
    fun initAnim() {
        if (null != target && startColor.isNotEmpty() && endColor.isNotEmpty()){
            values = floatArrayOf(0f,1f)
            values?.let { realValues ->
                //初始化 根据类型实例化属性动画
                mAnimator = when (realValues) {
                    is IntArray -> {
                        ValueAnimator.ofInt(*realValues)
                    }
                    is FloatArray -> {
                        ValueAnimator.ofFloat(*realValues)
                    }
                    else -> throw Throwable("values is not a supported data type")
                }
                mAnimator?.apply {
                    duration = this@ColorAnimator.duration
                    repeatMode = this@ColorAnimator.repeatMode
                    repeatCount = this@ColorAnimator.repeatCount
                    interpolator = this@ColorAnimator.interpolator
                    startDelay = this@ColorAnimator.startDelay
                    addUpdateListener {
                        // A fraction of 0 gives the start color and 1 the end color. Both strings
                        // are parsed on every frame, so a bad one throws here.
                        val colors = ArgbEvaluator().evaluate(it.animatedValue as Float, Color.parseColor(startColor), Color.parseColor(endColor)) as Int
                        target?.setBackgroundColor(colors)
                    }
                }
            }

        }
        
    }

    /**
     * The identity check adds the mUpdate listener once per animator, and again after initAnim
     * builds a new one.
     */
    private var listenedAnimator: Any? = null

    fun start() {
        mAnimator?.apply {
            // rewind() drops the listeners, so the listener is attached afresh before each start.
            removeAllListeners()
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                    mRepeat(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    mEnd(animation)
                }

                override fun onAnimationCancel(animation: Animator) {
                    mCancel(animation)
                }

                override fun onAnimationStart(animation: Animator) {
                    mStart(animation)
                }

            })

            if (listenedAnimator !== this) {
                listenedAnimator = this
                addUpdateListener {
                    mUpdate(it)
                }
            }
            // Inside apply this calls the animator's own start, not this method recursively.
            start()
        }
    }
    
}
