/*
 * A RelativeLayout that passes its own view-animation start and end to one optional
 * AnimationListener, and keeps an unfinished animation alive across detach and reattach. On
 * detach, a running animation is saved in pendingAnimation; on reattach it is started again if it
 * has not ended; onAnimationEnd clears the saved one.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class ShortVideoHeaderViewContainer extends RelativeLayout{
    private Animation pendingAnimation;
    /**
     * One listener only; each set replaces the last, and null skips the callbacks.
     */
    private Animation.AnimationListener animationListener;

    public ShortVideoHeaderViewContainer(Context context) {
        super(context);
    }

    public ShortVideoHeaderViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoHeaderViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (this.animationListener != null) {
            // Passes whatever animation is currently set on this view, which may be null.
            this.animationListener.onAnimationStart(this.getAnimation());
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The saved animation is started again only if it had not ended, so a finished one is not
        // replayed.
        if (this.pendingAnimation != null && !this.pendingAnimation.hasEnded()) {
            this.startAnimation(this.pendingAnimation);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only an unfinished animation is captured; with none, pendingAnimation keeps its previous
        // value.
        if (this.getAnimation() != null && !this.getAnimation().hasEnded()) {
            this.pendingAnimation = this.getAnimation();
        }

    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Clearing here stops a later reattach from restarting an animation that has already
        // finished.
        if (this.pendingAnimation != null) {
            this.pendingAnimation = null;
        }

        if (this.animationListener != null) {
            this.animationListener.onAnimationEnd(this.getAnimation());
        }

    }
}
