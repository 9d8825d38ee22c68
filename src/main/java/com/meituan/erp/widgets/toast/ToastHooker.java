/*
 * On Android 7.x (API 24 and 25), replaces the handler inside a Toast's TN object with
 * SafeToastHandler. That wrapper forwards each message to the original handler and discards any
 * exception raised while dispatching it. The reflective fields are resolved once, at class load,
 * and hook must run before show(), as ToastUtils does.
 */
package com.meituan.erp.widgets.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;

public final class ToastHooker {

    private static Field tnHandlerField;
    private static Field toastTnField;

    private ToastHooker() {
    }

    static {
        // If either lookup fails, the fields stay null, so hook throws inside its own try and
        // leaves the toast unchanged.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);

            Class<?> tn = toastTnField.getType();
            tnHandlerField = tn.getDeclaredField("mHandler");

            tnHandlerField.setAccessible(true);

        } catch (Exception e) {

        }
    }

    public static void hook(Toast toast) {
        Log.e("ToastHooker", "hooked!");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android 7.x上的特殊处理
            try {
                Object tn = toastTnField.get(toast);
                Handler preHandler = (Handler) tnHandlerField.get(tn);
                tnHandlerField.set(tn, new ToastHooker.SafeToastHandler(preHandler));
            } catch (Exception e) {
            }
        }
    }

    public static class SafeToastHandler extends Handler {
        private Handler target;

        public SafeToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Handler.dispatchMessage runs the message's callback if one is set, and otherwise
                // calls handleMessage below, so exceptions from both paths are swallowed here.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // let the real handler deal with it.
            target.handleMessage(msg);
        }
    }
}
