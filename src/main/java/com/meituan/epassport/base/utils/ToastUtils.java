package com.meituan.epassport.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Short toasts of the SDK's messages; empty messages are not shown.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showText(Context context, String message) {
        show(context, message);
    }

    public static void showAnchoredToast(Context context, String message, View anchor) {
        show(context, message);
    }

    public static void dismissLoading() {
    }
}
