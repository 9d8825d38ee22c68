/*
 * Shows custom toasts centered on screen, either a text layout with an optional title or a layout
 * with an icon that can spin as a loading indicator. Public entry points check the calling thread.
 * On the main thread they build the toast at once; otherwise they post the work to one lazily
 * created main-looper handler. Resource-id overloads resolve their strings before delegating, and
 * every toast is passed to ToastHooker.hook just before show().
 */
package com.meituan.erp.widgets.toast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.erp.widgets.ResourceIds;

/**
 * Toast模块Util
 */
@SuppressWarnings("ALL")
public final class ToastUtils {
    /**
     * Created on the first call to getHandler and shared by every post from a background thread.
     */
    private static Handler mainHandler;

    private ToastUtils() {
    }

    /**
     * Returns without a toast only when title and message are both null or empty; otherwise each
     * view is hidden on its own when its text is empty.
     */
    private static void showToast(Context context, String title, String mes) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(mes)) {
            return;
        }
        Toast toast = new Toast(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.ew_toast_text, null);
        TextView tvTitle = view.findViewById(ResourceIds.IdRes.ew_toast_title);
        TextView tvMes = view.findViewById(ResourceIds.IdRes.ew_toast_msg);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        if (TextUtils.isEmpty(mes)) {
            tvMes.setVisibility(View.GONE);
        } else {
            tvMes.setText(mes);
        }

        // Duration depends only on the message length, not the title: "Saved" (5 chars) gets
        // LENGTH_SHORT, while "Network error" (13 chars) gets LENGTH_LONG.
        if (mes != null && mes.length() > 8) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // Hooked before show() so the replaced handler is already in place when the toast's
        // messages are dispatched.
        ToastHooker.hook(toast);

        toast.show();
    }

    public static void show(Context context, String title, String mes) {
        // On a thread with no looper, myLooper() returns null, so the call is posted just as it is
        // from any other background thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showToast(context, title, mes);
        } else {
            getHandler().post(() -> postShowToast(context, title, mes));
        }
    }

    /**
     * Shows the message without a title.
     */
    public static void show(Context context, String mes) {
        show(context, null, mes);
    }

    /**
     * Shows the message without a title.
     */
    public static void showToast(Context context, String mes) {
        show(context, null, mes);
    }

    private static void postShowToast(Context context, String title, String mes){
        showToast(context, title, mes);
    }

    /**
     * Both ids are resolved before the thread check, so a missing string throws here, on the
     * caller's thread.
     */
    public static void show(Context context, @StringRes int titleRes, @StringRes int mesRes) {
        Resources resources = context.getResources();
        show(context, resources.getString(titleRes), resources.getString(mesRes));
    }

    /**
     * Shows nothing for a null or empty format. With no arguments, the format text is shown as is,
     * without passing through String.format, so a literal % is kept.
     */
    public static void showFormatted(Context cxt, String mesFormat, Object... args) {
        if (TextUtils.isEmpty(mesFormat)) {
            return;
        }
        String msgShow;
        if (args == null || args.length == 0) {
            msgShow = mesFormat;
        } else {
            try {
                msgShow = String.format(mesFormat, args);
            } catch (Exception e) {
                e.printStackTrace();
                // When formatting throws, the raw format text is still shown, but only for a
                // single argument equal to Integer 0 or 1; a Long 1L, a null, or two or more
                // arguments lead to no toast.
                if (args.length > 1) {
                    return;
                }
                Object arg = args[0];
                if (arg == null) {
                    return;
                }
                if (!arg.equals(1) && !arg.equals(0)) {
                    return;
                }
                msgShow = mesFormat;
            }
        }

        show(cxt, null, msgShow);
    }

    /**
     * Without arguments the plain string is fetched, and with arguments Resources formats it. On
     * failure the same single 0-or-1 argument rule applies, and the unformatted string is fetched
     * instead.
     */
    public static void showFormatted(Context cxt, @StringRes int mesFormatRes, Object... args) {
        String msgShow;
        try {
            msgShow = args == null || args.length == 0 ? cxt.getResources().getString(mesFormatRes)
                    : cxt.getResources().getString(mesFormatRes, args);
        } catch (Exception e) {
            e.printStackTrace();
            if (args.length > 1) {
                return;
            }

            Object arg = args[0];
            if (arg == null) {
                return;
            }

            if (!arg.equals(1) && !arg.equals(0)) {
                return;
            }
            msgShow = cxt.getResources().getString(mesFormatRes);
        }
        show(cxt, null, msgShow);
    }

    /**
     * Unlike showToast, an empty message does not stop the toast: the icon is shown alone. An icon
     * id of 0 hides the image.
     */
    private static void showTextWithIcon(Context context, String mes, @DrawableRes int
            icon, boolean loading) {
        Toast toast = new Toast(context);
        ViewGroup view = (ViewGroup)
                LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.ew_toast_text_with_img, null);
        ImageView ivIcon = view.findViewById(ResourceIds.IdRes.ew_toast_icon);
        TextView tvMes = view.findViewById(ResourceIds.IdRes.ew_toast_msg);

        if (TextUtils.isEmpty(mes)) {
            tvMes.setVisibility(View.GONE);
        } else {
            tvMes.setText(mes);
        }

        if (icon == 0) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setImageResource(icon);
        }

        // Uses the same 8-character threshold as showToast to choose the duration.
        if (mes != null && mes.length() > 8) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        // The icon turns once per second about its own centre, linearly and without end, until the
        // delayed cancel stops it 4 seconds later.
        if (loading) {
            RotateAnimation ra = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(1000);
            ra.setRepeatCount(Animation.INFINITE);
            ra.setInterpolator(new LinearInterpolator());
            ivIcon.startAnimation(ra);

            // Posting through the icon view runs the cancel on the UI thread after 4000 ms.
            ivIcon.postDelayed(()-> cancelAnimation(ra), 4000);
        }

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);

        ToastHooker.hook(toast);

        toast.show();
    }

    private static void cancelAnimation(RotateAnimation ra){
        ra.cancel();
    }

    /**
     * Uses the same thread routing as show: the toast is built at once on the main thread, and
     * otherwise posted to the shared main handler.
     */
    public static void showWithIcon(Context context, String mes, @DrawableRes int iconRes,
                                    boolean loading) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showTextWithIcon(context, mes, iconRes, loading);
        } else {
            getHandler().post(()-> postShowWithIcon(context, mes, iconRes, loading));
        }
    }

    private static void postShowWithIcon(Context context, String mes, int iconRes,
                                         boolean loading){
        showTextWithIcon(context, mes, iconRes, loading);
    }

    public static void showWithIcon(Context cxt, String mes, @DrawableRes int iconRes) {
        showWithIcon(cxt, mes, iconRes, false);
    }

    public static void showWithIcon(Context cxt, @StringRes int mesRes, @DrawableRes int iconRes) {
        showWithIcon(cxt, cxt.getResources().getString(mesRes), iconRes);
    }

    /**
     * Progress is the only preset that sets loading, so only its icon spins.
     */
    public static void showProgress(Context context, String mes) {
        showWithIcon(context, mes, ResourceIds.DrawableRes.ew_toast_progress, true);
    }

    public static void showProgress(Context context, @StringRes int mesRes) {
        String msg = context.getResources().getString(mesRes);
        showProgress(context, msg);
    }

    public static void showBusy(Context cxt, String mes) {
        showWithIcon(cxt, mes, ResourceIds.DrawableRes.ew_toast_busy);
    }

    public static void showBusy(Context cxt, @StringRes int mesRes) {
        showBusy(cxt, cxt.getResources().getString(mesRes));
    }

    public static void showSuccess(Context cxt, String mes) {
        showWithIcon(cxt, mes, ResourceIds.DrawableRes.ew_toast_success);
    }

    public static void showSuccess(Context cxt, @StringRes int mesRes) {
        showSuccess(cxt, cxt.getResources().getString(mesRes));
    }

    public static void showFail(Context cxt, String mes) {
        showWithIcon(cxt, mes, ResourceIds.DrawableRes.ew_toast_fail);
    }

    public static void showFail(Context cxt, @StringRes int mesRes) {
        showFail(cxt, cxt.getResources().getString(mesRes));
    }

    public static void showWarning(Context cxt, String mes) {
        showWithIcon(cxt, mes, ResourceIds.DrawableRes.ew_toast_waring);
    }

    public static void showWarning(Context cxt, @StringRes int mesRes) {
        showWarning(cxt, cxt.getResources().getString(mesRes));
    }

    /**
     * Creation is double-checked under the class lock, so concurrent first calls build one handler
     * bound to the main looper.
     */
    public static Handler getHandler(){
        if(mainHandler == null){
            synchronized (ToastUtils.class){
                if(mainHandler == null){
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
