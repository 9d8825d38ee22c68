/*
 * Shows a caller-supplied view inside a full-width PopupWindow, filling the space above an anchor,
 * the space below it, or the whole window with the view centred. Content must first be set through
 * inflateContentView or setContentView, which wrap it in a clickable background container. The
 * show methods then size the window, set the view's gravity, start an enter animation and record
 * the placement. Calling a show method while the popup is visible dismisses it instead, and
 * dismissal plays an exit animation matching the recorded placement before removing the window.
 */
package com.meituan.android.base.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.meituan.android.common.ui.R;

public class PopupPanel {

    private View contentView;

    private PopupWindow.OnDismissListener dismissListener;

    private Animation enterAnimation;
    private Animation exitAnimation;
    private View.OnClickListener clickListener;

    private Context context;
    private PopupWindow popupWindow;
    /**
     * Last placement shown; dismiss reads it to pick the matching exit animation. Starts as
     * CENTER.
     */
    private Placement placement = Placement.CENTER;

    public PopupPanel(Context context) {
        this.context = context;

        // Subclass whose dismiss animates first; the popup's own dismissals (outside touch, back
        // key) and PopupPanel.dismiss all pass through it.
        this.popupWindow = new PopupWindow()
        {
            @Override
            public void dismiss() {
                Animation exitAnim = getExitAnimation(placement);
                exitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The real dismissal is posted to run in a later message rather than
                        // inside the animation callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissImmediately();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Needs content to have been set. The window stays until the animation ends, while
                // the listener below fires right away, before the window is actually gone.
                contentView.startAnimation(exitAnim);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            private void dismissImmediately() {
                // Calls PopupWindow's own dismiss, skipping the animated override.
                super.dismiss();
            }
        };
        this.popupWindow.setAnimationStyle(R.style.MongoliaPopupWindowAnimation);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        // Focusable plus a background drawable lets outside touches and the back key reach
        // dismiss.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public View inflateContentView(int layoutResId) {
        FrameLayout container = createContainer();
        // Inflating against the container with attachToRoot false gives the view FrameLayout
        // layout params from its XML, which the show methods later cast and edit.
        contentView = LayoutInflater.from(this.context).inflate(layoutResId, container, false);

        container.addView(contentView);
        popupWindow.setContentView(container);
        return contentView;
    }

    public void setContentView(View view) {
        setContentView(view, null);
    }

    public void setContentView(View view, FrameLayout.LayoutParams params) {
        this.contentView = view;
        FrameLayout container = createContainer();
        if(params == null) {
            // Default is full width, wrapping its own height.
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        container.addView(view, params);
        popupWindow.setContentView(container);
    }

    /**
     * The click listener is read here, so setClickListener only affects containers built
     * afterwards. Without one, a click on the container that the content doesn't consume dismisses
     * the popup.
     */
    protected FrameLayout createContainer() {
        FrameLayout container = new FrameLayout(this.context);
        container.setBackgroundResource(R.drawable.commonui_mongolia_popup_window_bg);
        if(this.clickListener != null) {
            container.setOnClickListener(this.clickListener);
        } else {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        return container;
    }

    public void showAboveAnchor(View anchor) {
        // Acts as a toggle: a call while visible dismisses and shows nothing.
        if (this.isShowing()) {
            dismiss();
            return;
        }

        placement = Placement.ANCHOR_TOP;

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Window spans from the top of the visible frame down to the anchor's top edge, e.g.
        // anchor at screen y 800 with frame top 75 gives 725 px.
        int height = (getAnchorY(anchor) - getWindowTop(anchor));
        popupWindow.setHeight(height);
        ((FrameLayout.LayoutParams)contentView.getLayoutParams()).gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Content is pinned to the bottom edge, right above the anchor; the enter animation starts
        // before the window shows and runs once it draws.
        Animation enterAnim = getEnterAnimation(placement);
        contentView.startAnimation(enterAnim);

        // Shown at the top with zero offsets; the anchor supplies the window token.
        popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    public void showBelowAnchor(View anchor) {
        if (this.isShowing()) {
            dismiss();
            return;
        }

        placement = Placement.ANCHOR_BOTTOM;

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Space from the anchor's bottom edge to the visible frame's bottom, e.g. frame bottom
        // 1920, anchor y 200 and height 100 give 1620 px.
        int height = (getWindowBottom(anchor) - getAnchorY(anchor) - anchor.getHeight());
        popupWindow.setHeight(height);
        ((FrameLayout.LayoutParams)contentView.getLayoutParams()).gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        Animation enterAnim = getEnterAnimation(placement);
        contentView.startAnimation(enterAnim);
        // Gravity.BOTTOM puts the window against the bottom of the screen, so it fills exactly
        // that space below the anchor.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void showCentered(View anchor) {
        if (this.isShowing()) {
            dismiss();
            return;
        }

        placement = Placement.CENTER;
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Covers the whole window; the anchor is only used to show it.
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams)contentView.getLayoutParams()).gravity=Gravity.CENTER;
        Animation enterAnim = getEnterAnimation(placement);
        contentView.startAnimation(enterAnim);
        popupWindow.showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Callers use this; the animation and listener work happen in the overridden
     * PopupWindow.dismiss.
     */
    public void dismiss() {
        //在此已经被复写的dismiss中做动画
        popupWindow.dismiss();
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * A custom animation replaces the defaults for every placement.
     */
    public void setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Its animation listener is replaced on each dismissal.
     */
    public void setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    private int getAnchorY(View anchor) {
        int[] location = new int[2];
        // Screen coordinates, matching the visible display frame used for the window edges.
        anchor.getLocationOnScreen(location);
        return location[1];
    }

    private int getWindowTop(View anchor) {
        Rect rect = new Rect();
        // The visible frame leaves out areas covered by system decorations such as the status bar,
        // so heights measure only usable space.
        anchor.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    private int getWindowBottom(View anchor) {
        Rect rect = new Rect();
        anchor.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    /**
     * Returns the custom animation if set, otherwise loads a fresh one for the placement.
     */
    private Animation getEnterAnimation(Placement placement) {
        if (this.enterAnimation != null) {
            return this.enterAnimation;
        }

        Animation anim = null;
        switch (placement) {
            case CENTER:
                anim = AnimationUtils.loadAnimation(context, R.anim.commonui_fade_in);
                break;
            case ANCHOR_TOP:
                anim = AnimationUtils.loadAnimation(context, R.anim.commonui_mongolia_top_popup_window_bottom_in);
                break;

            case ANCHOR_BOTTOM:
                anim = AnimationUtils.loadAnimation(context, R.anim.commonui_mongolia_bottom_popup_window_bottom_in);
                break;
        }

        return anim;
    }

    private Animation getExitAnimation(Placement placement) {
        if (this.exitAnimation != null) {
            return this.exitAnimation;
        }

        Animation anim = null;
        switch (placement) {
            case CENTER:
                anim = AnimationUtils.loadAnimation(context, R.anim.commonui_fade_out);
                break;
            case ANCHOR_TOP:
                anim = AnimationUtils.loadAnimation(context, R.anim.commonui_mongolia_top_popup_window_bottom_out);
                break;

            case ANCHOR_BOTTOM:
                anim = AnimationUtils.loadAnimation(context, R.anim.commonui_mongolia_bottom_popup_window_out);
                break;
        }

        return anim;
    }

    /**
     * Where the last show call put the content; each value has its own enter and exit animation.
     */
    private static enum Placement {
        CENTER, ANCHOR_TOP, ANCHOR_BOTTOM
    }
}
