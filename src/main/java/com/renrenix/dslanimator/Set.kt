/*
 * Builds and runs one Android AnimatorSet from a Kotlin DSL block. The constructor runs the block,
 * where callers set timing fields, register callbacks and add child animators through the *Anim
 * helpers. initSet then hands that list, the play mode and the timing to the AnimatorSet, so it
 * must run after construction and before start. start attaches one listener that forwards
 * lifecycle events to the stored callbacks.
 */
package com.renrenix.dslanimator

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.os.Build
import android.view.animation.Interpolator

class Set(block: Set.() -> Unit) {

    /**
     * Created on first use; every query and control method acts on this single instance.
     */
    private val set by lazy {
        AnimatorSet()
    }

    val animators: MutableList<Animator> by lazy {
        ArrayList<Animator>()
    }

    /**
     * initSet applies this to the whole AnimatorSet, and AnimatorSet.setDuration overrides each
     * child's own duration; it is 300 ms unless the block changes it.
     */
    var duration = 300L

    var startDelay = 0L

    var interpolator: Interpolator? = null

    var playMode = PlayMode.TOGETHER

    private var mStart: (Animator) -> Unit = {}
    private var mEnd: (Animator) -> Unit = {}
    private var mRepeat: (Animator) -> Unit = {}
    private var mCancel: (Animator) -> Unit = {}
    private var mUpdate: (ValueAnimator) -> Unit = {}

    /**
     * Kotlin runs the property initializers above first, in declaration order, so the block sees
     * the defaults and can override them; placing this init above them would let the later
     * initializers overwrite the block's values.
     */
    init {
        block()
    }

    /**
     * allowed operations
     */

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun isPaused() = set.isPaused

    fun isRunning() = set.isRunning

    fun isStarted() = set.isStarted

    fun start() {
        // The listener must be in place before starting, otherwise the start callback is missed
        set.removeAllListeners()
        // Each callback reads its field only when the event fires, so a callback set after start
        // still takes effect.
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                mRepeat.invoke(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                mEnd.invoke(animation)
            }

            override fun onAnimationCancel(animation: Animator) {
                mCancel.invoke(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                mStart.invoke(animation)
            }

        })
        set.start()
    }

    /**
     * Call this once the block has added every child; animators added later reach the set only
     * through another call. It returns this so it can be chained before start.
     */
    internal fun initSet(): Set {
        when (playMode) {
            PlayMode.TOGETHER -> {
                set.playTogether(animators)
            }
            PlayMode.SEQUENTIALLY -> {
                set.playSequentially(animators)
            }
        }
        set.duration = duration
        set.startDelay = startDelay
        set.interpolator = interpolator
        return this
    }


    @TargetApi(Build.VERSION_CODES.O)
    fun rewind() {
        // Dropping the listeners keeps reverse playback from firing the start and end callbacks;
        // start adds them back on its next call.
        set.removeAllListeners()
        set.reverse()
    }

    fun cancel() {
        // On a running set, AnimatorSet.cancel reports onAnimationCancel and then onAnimationEnd,
        // so both mCancel and mEnd run while start's listener is attached.
        set.cancel()
    }

    /**
     * set the callbacks for fun holes.
     */
    fun onStart(onStart: (Animator) -> Unit) {
        // Each setter replaces the previous callback instead of adding to it, so only the last one
        // given is kept.
        this.mStart = onStart
    }

    fun onEnd(onEnd: (Animator) -> Unit) {
        this.mEnd = onEnd
    }

    fun onRepeat(onRepeat: (Animator) -> Unit) {
        this.mRepeat = onRepeat
    }

    fun onCancel(onCancel: (Animator) -> Unit) {
        this.mCancel = onCancel
    }

    fun onUpdate(onUpdate: (ValueAnimator) -> Unit) {
        this.mUpdate = onUpdate
    }

    /**
     * The block configures the animator before initAnim prepares it, and only then is the result
     * appended; every helper below keeps this order.
     */
    inline fun alphaAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("alpha")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun scaleXAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("scaleX")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun scaleYAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("scaleY")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun translationXAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("translationX")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun translationYAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("translationY")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun translationZAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("translationZ")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun rotationAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("rotation")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun rotationXAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("rotationX")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun rotationYAnim(block: NormalAnimator.() -> Unit) {
        val animator = NormalAnimator("rotationY")
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun colorAnim(block: ColorAnimator.() -> Unit) {
        val animator = ColorAnimator()
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    /**
     * The width and height helpers share SizeAnimator and differ only in the Dimension passed to
     * it.
     */
    inline fun widthAnim(block: SizeAnimator.() -> Unit) {
        val animator = SizeAnimator(Dimension.WIDTH)
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }

    inline fun heightAnim(block: SizeAnimator.() -> Unit) {
        val animator = SizeAnimator(Dimension.HEIGHT)
        animator.block()
        animator.initAnim()
        animators.add(animator.getAnimator())
    }


}
