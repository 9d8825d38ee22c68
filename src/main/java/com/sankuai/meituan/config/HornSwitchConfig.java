/*
 * Subscribes to three remote Horn switches and turns each JSON payload into a boolean for a
 * callback the caller supplies. Each register method initializes HornConfig with the context and
 * registers a listener under its key. The listener ignores failed deliveries, parses the result
 * and passes the boolean on. Parsing defaults to true whenever the payload is empty or malformed,
 * lacks the key, or holds a value that cannot be read as a boolean. The IMEI switch differs by
 * looking up the app's package name inside a nested object.
 */
package com.sankuai.meituan.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.HornConfig;
import com.meituan.android.common.horn.HornConfigListener;

import java.util.Iterator;
import java.util.Set;

public class HornSwitchConfig {
    private static final String loginCodeSwitchKey = "login_code_conversion_switch";
    private static final String imeiControlKey = "android_imei_control";
    private static final String privacyTipsSwitchKey = "show_privacy_tips_switch";

    public static void registerLoginCodeSwitch(Context context, LoginCodeCallback callback) {
        HornConfig.init(context);
        HornConfig.register(loginCodeSwitchKey, new LoginCodeSwitchListener(callback));
    }

    public static void registerImeiSwitch(Context context, ImeiSwitchCallback callback) {
        HornConfig.init(context);
        HornConfig.register(imeiControlKey, new ImeiSwitchListener(context, callback));
    }

    public static void registerPrivacyTipsSwitch(Context context, PrivacyTipsCallback callback) {
        HornConfig.init(context);
        HornConfig.register(privacyTipsSwitchKey, new PrivacyTipsSwitchListener(context, callback));
    }

    private static class PrivacyTipsSwitchListener implements HornConfigListener {

        private PrivacyTipsCallback callback;
        private Context context;

        public PrivacyTipsSwitchListener(Context context, PrivacyTipsCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onChanged(boolean success, String result) {
            // A failed delivery never reaches the callback, so no default value is pushed when the
            // fetch fails.
            if (!success) {
                return;
            }

            if (callback != null) {
                callback.onPrivacyTipsChanged(parsePrivacyTipsSwitch(result));
            }
        }

        private boolean parsePrivacyTipsSwitch(String result) {

            // For example, {"show_privacy_tips_switch": false} yields false, while {} or text that
            // cannot be parsed keeps true.
            boolean showPrivacyTips = true;

            if (result == null || result.length() <= 0) {
                return showPrivacyTips;
            }
            JsonObject jo = null;
            try {
                // Parse exceptions, including a top level that is not an object, are swallowed, so
                // jo stays null and the default wins.
                jo = new JsonParser().parse(result).getAsJsonObject();
            } catch (Exception e) {
            }
            if (jo != null && jo.get(privacyTipsSwitchKey) != null) {
                try {
                    showPrivacyTips =
                            jo.get(privacyTipsSwitchKey).getAsBoolean();
                } catch (Exception e) {
                }
            }
            return showPrivacyTips;
        }
    }

    private static class ImeiSwitchListener implements HornConfigListener {

        private ImeiSwitchCallback callback;
        private Context context;

        public ImeiSwitchListener(Context context, ImeiSwitchCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onChanged(boolean success, String result) {
            if (!success) {
                return;
            }

            if (callback != null) {
                callback.onImeiSwitchChanged(parseImeiSwitch(result));
            }
        }

        private boolean parseImeiSwitch(String result) {

            // Expects a nested map such as {"android_imei_control": {"a.b": false}}. If the
            // running package is a.b the result is false; a package missing from the map keeps
            // true.
            boolean isOpenImeiSwitch = true;

            if (TextUtils.isEmpty(result) || result.length() <= 0) {
                return isOpenImeiSwitch;
            }

            // Without a context there is no package name to match, so the default is returned.
            if (context == null) {
                return isOpenImeiSwitch;
            }

            String pName = context.getPackageName();
            if (TextUtils.isEmpty(pName)) {
                return isOpenImeiSwitch;
            }

            try {
                JsonObject jo = new JsonParser().parse(result).getAsJsonObject();
                if (jo != null && jo.get(imeiControlKey) != null) {
                    JsonObject imeiObject = jo.get(imeiControlKey).getAsJsonObject();
                    if (imeiObject == null) {
                        return isOpenImeiSwitch;
                    }

                    Set<String> keySet =  imeiObject.keySet();
                    if (keySet == null) {
                        return isOpenImeiSwitch;
                    }

                    Iterator<String> sis = keySet.iterator();
                    // Returns the value of the first key equal to the package name. Any exception
                    // during parsing or conversion falls through to the default below.
                    while (sis.hasNext()) {
                        String key = sis.next();
                        if (TextUtils.equals(key, pName)) {
                            return imeiObject.get(key).getAsBoolean();
                        }
                    }

                }

            } catch (Exception e) {
            }
            return isOpenImeiSwitch;
        }
    }

    private static class LoginCodeSwitchListener implements HornConfigListener {

        private LoginCodeCallback callback;

        public LoginCodeSwitchListener(LoginCodeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onChanged(boolean success, String result) {
            if (!success) {
                return;
            }

            if (callback != null) {
                callback.onLoginCodeChanged(parseLoginCodeSwitch(result));
            }
        }

        private boolean parseLoginCodeSwitch(String result) {

            // Follows the same rules as the privacy tips parser: the result is true unless the
            // payload holds a readable boolean under login_code_conversion_switch.
            boolean isLoginCodeSwitch = true;

            if (result == null || result.length() <= 0) {
                return isLoginCodeSwitch;
            }
            JsonObject jo = null;
            try {
                jo = new JsonParser().parse(result).getAsJsonObject();
            } catch (Exception e) {
            }
            if (jo != null && jo.get(loginCodeSwitchKey) != null) {
                try {
                    isLoginCodeSwitch =
                            jo.get(loginCodeSwitchKey).getAsBoolean();
                } catch (Exception e) {
                }
            }
            return isLoginCodeSwitch;
        }
    }

    /**
     * Each callback receives true when the payload gives no usable value. PassportInitializer maps
     * the login code value to a 4- or 6-digit length.
     */
    public interface LoginCodeCallback {
        public void onLoginCodeChanged(boolean isOpenLoginCode);
    }

    public interface ImeiSwitchCallback {
        public void onImeiSwitchChanged(boolean isOpenImeiSwitch);
    }

    public interface PrivacyTipsCallback {
        public void onPrivacyTipsChanged(boolean showPrivacyTips);
    }

}
