package com.meituan.epassport.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity, from the height of the visible
 * part of its content view: more than a quarter hidden counts as open.
 */
public class KeyboardHelper {

    private KeyboardListener keyboardListener;

    private boolean open;

    public void attach(Activity activity) {
        final View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int height = content.getRootView().getHeight();
                boolean nowOpen = height > 0 && height - visible.height() > height / 4;
                if (nowOpen != open) {
                    open = nowOpen;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardToggled(open);
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardToggled(boolean open);
    }
}
