/*
 * Holds an animation's settings and one callback per event, and wraps the ValueAnimator kept in
 * mAnimator, which nothing here creates. Until mAnimator is set, getAnimator throws and the state
 * queries return null. The stored callbacks are only kept here; this class never attaches them to
 * the animator.
 */
package com.renrenix.dslanimator

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.view.animation.Interpolator

/**
 * Shared settings and callbacks of an animator, plus access to the underlying [ValueAnimator].
 */
open class BaseAnimator {
    var target : View? = null
    var values: Any? =null
    var repeatCount: Int = 0
    var repeatMode = ValueAnimator.RESTART
    /**
     * Defaults to 300 rather than 0, so a delay applies unless this is changed.
     */
    var startDelay: Long = 300
    var duration:Long = 0
    var interpolator: Interpolator? = null

    internal var mStart: (animator: Animator) -> Unit = {

    }
    internal var mEnd: (animator: Animator) -> Unit = {

    }
    internal var mRepeat: (animator: Animator) -> Unit = {

    }
    internal var mCancel: (animator: Animator) -> Unit = {

    }
    internal var mUpdate: (animator: ValueAnimator) -> Unit = {

    }
    internal var mAnimator :ValueAnimator?=null
    /**
     * The !! throws NullPointerException while mAnimator is still null.
     */
    fun getAnimator():ValueAnimator = mAnimator!!

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun isPaused(): Boolean? {
        // Returns null, not false, when no animator exists; TargetApi only silences the lint check
        // for API 19 and does not guard older devices.
        return mAnimator?.isPaused
    }

    fun isRunning(): Boolean? {
        return mAnimator?.isRunning
    }

    fun isStarted(): Boolean? {
        return mAnimator?.isStarted
    }

    fun rewind(){
        // All listeners are removed before reversing, so none of them sees the reversal, and they
        // are not added back afterward.
        mAnimator?.removeAllListeners()
        mAnimator?.reverse()

    }

    fun cancel() {
        mAnimator?.cancel()
    }

    /**
     * Each of these setters replaces the earlier callback, so only the last one given for an event
     * is kept.
     */
    fun onStart(onStart: (animator: Animator) -> Unit) {
        this.mStart = onStart
    }

    fun onEnd(onEnd: (animator: Animator) -> Unit) {
        this.mEnd = onEnd
    }

    fun onRepeat(onRepeat: (animator: Animator) -> Unit) {
        this.mRepeat = onRepeat
    }

    fun onCancel(onCancel: (animator: Animator) -> Unit) {
        this.mCancel = onCancel
    }

    fun onUpdate(onUpdate: (animator: ValueAnimator) -> Unit) {
        this.mUpdate = onUpdate
    }
}
