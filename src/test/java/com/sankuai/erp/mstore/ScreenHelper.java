package com.sankuai.erp.mstore;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sankuai.erp.mstore.customui.CustomFormEditText;
import com.sankuai.erp.mstore.login.LoginOrSignUpActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do on the app's screens: read their texts, tap a label, find a view, wait for the app, log in. */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    public interface Condition {
        boolean met();
    }

    public static void waitFor(Condition condition) {
        for (int i = 0; i < 300 && !condition.met(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.met());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's due work, then gives the app's other threads the given time. */
    public static void idleAndSleep(long millis) {
        idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static void clickText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text in the view that holds links (ClickableSpan), or null. */
    public static TextView findTextWithLinks(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTextWithLinks(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs in on the app's own login screen with the seeded account's password; returns the screen once it started the next one. */
    public static LoginOrSignUpActivity logIn() {
        Intent intent = new Intent("com.sankuai.erp.mstore.login.LoginOrSignUpActivity")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoginOrSignUpActivity login = Robolectric.buildActivity(LoginOrSignUpActivity.class, intent).setup().get();
        login.findViewById(R.id.switch_login_type).performClick();
        idle();
        submitPassword(login, "mt10001", "store1234");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Types the account and password into the login screen's password form, agrees to the terms and starts. */
    public static void submitPassword(LoginOrSignUpActivity login, String account, String password) {
        ((CustomFormEditText) login.findViewById(R.id.ep_input_account)).getEditText().setText(account);
        ((CustomFormEditText) login.findViewById(R.id.ep_input_pwd)).getEditText().setText(password);
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.startUse).performClick();
    }
}
