/*
 * Shows an undimmed, cancelable dialog with an image that spins without end around its centre and
 * an optional line of text. The views and the rotation are built in onCreate, which the dialog
 * framework runs on the first show. For that reason show starts the animation only after
 * super.show, and dismiss clears it after super.dismiss. Both return early when the dialog is
 * already in the wanted state, so repeated calls neither restart the spin nor dismiss twice.
 */
package com.sankuai.mstore.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.mstore.widget.R;

public class LoadingDialog extends BaseDialog {
    private static final int DURATION_MS = 1000;
    private RotateAnimation spinAnimation;
    private TextView messageView;
    private ImageView spinnerView;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        getWindow().setDimAmount(0.0f);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_loading_dialog);
        spinnerView = (ImageView) findViewById(R.id.ng_loading_dialog_image);
        messageView = (TextView) findViewById(R.id.tv_loading);
        spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes DURATION_MS, which is 1000 ms. The turn then restarts from 0 degrees
        // and repeats forever.
        spinAnimation.setDuration(DURATION_MS);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinnerView.setAnimation(spinAnimation);
    }

    public void showMessage(String message) {
        // show must come first because messageView is only assigned in onCreate. Setting text on a
        // dialog that was never shown would find it null.
        show();
        messageView.setText(message);
    }

    @Override
    public void show() {
        if(isShowing()) {
            return;
        }

        // failures while attaching the window are ignored
        try {
            super.show();
            spinnerView.startAnimation(spinAnimation);
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void dismiss() {
        if(!isShowing()) {
            return;
        }

        super.dismiss();
        spinnerView.clearAnimation();
    }

}
