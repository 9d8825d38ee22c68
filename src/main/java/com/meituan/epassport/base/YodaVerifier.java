/*
 * Helpers around Yoda confirmation. buildVerifyResult turns an ApiException into a builder whose
 * message is the code to confirm. verifyWithYoda starts confirmation with that message and passes
 * the request and response codes to the result's callback. setRiskPlugin registers the network
 * environment Yoda reads. A caller builds the result, sets a callback and calls build before
 * calling verifyWithYoda.
 */
package com.meituan.epassport.base;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.epassport.base.network.NetworkConstants;
import com.meituan.epassport.base.network.errorhandling.ApiException;

public class YodaVerifier {

    /**
     * Only a successful response invokes the callback; cancel and error do nothing here.
     * Exceptions thrown while starting Yoda propagate to the caller.
     */
    public static void verifyWithYoda(FragmentActivity activity, VerifyResult verifyResult) throws Exception {
        com.meituan.android.yoda.YodaConfirm.getInstance(activity, new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String responseCode) {
                verifyResult.callback.call(requestCode, responseCode);
            }

            @Override
            public void onCancel(String requestCode) {

            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {

            }
        }).startConfirm(verifyResult.getMessage());
    }


    public static VerifyResult.VerifyResultBuilder buildVerifyResult(ApiException exception) {
        VerifyResult.VerifyResultBuilder builder = new VerifyResult.VerifyResultBuilder();
        // Only codes 2001, 2010, 2017 and 2019 can yield success; every other code gets success
        // false with no message.
        switch (exception.code) {
            case 2001:
            case 2010:
            case 2017:
            case 2019:
                // The request code wins over the description. For example, code 2010 with request
                // code "abc" gives success true and message "abc". If both are empty, success
                // stays at its default of false and the message stays null.
                if (!TextUtils.isEmpty(exception.getRequestCode())) {
                    builder.setSuccess(true)
                            .setMessage(exception.getRequestCode());
                } else if (!TextUtils.isEmpty(exception.getDescription())) {
                    builder.setSuccess(true)
                            .setMessage(exception.getDescription());
                }
                break;
            default:
                builder.setSuccess(false);
        }
        return builder;
    }

    public static void setRiskPlugin(int index) {
        // Out-of-range indexes fall back to 0, so both -1 and HOST_PRIORITIES.length select
        // HOST_PRIORITIES[0]. The value is clamped before the anonymous plugin captures it, so
        // getNetEnv cannot index out of bounds.
        int safeIndex = index < 0 || index >= NetworkConstants.HOST_PRIORITIES.length ? 0 : index;
        com.meituan.android.yoda.plugins.YodaPlugins.getInstance().registerNetEnvPlugin(new com.meituan.android.yoda.plugins.NetEnvPlugin() {
            @Override
            public int getNetEnv() {
                return NetworkConstants.HOST_PRIORITIES[safeIndex];
            }
        });
    }

    /**
     * Fields are set only from a builder in the private constructor and have no setters, so a
     * built result does not change.
     */
    public static final class VerifyResult {
        private rx.functions.Func2<String, String, Void> callback;

        private String message;

        private boolean success;

        private VerifyResult(VerifyResultBuilder builder) {
            this.callback = builder.callback;
            this.message = builder.message;
            this.success = builder.success;
        }

        public boolean isSuccess() {
            return success;
        }

        public rx.functions.Func2<String, String, Void> getCallback() {
            return callback;
        }

        public String getMessage() {
            return message;
        }

        public static final class VerifyResultBuilder {
            private rx.functions.Func2<String, String, Void> callback;
            private String message;
            private boolean success;

            /**
             * Lets callers check the outcome of buildVerifyResult before they set a callback and
             * build.
             */
            public boolean isSuccess() {
                return success;
            }

            public VerifyResultBuilder setCallback(rx.functions.Func2<String, String, Void> callback) {
                this.callback = callback;
                return this;
            }

            public VerifyResultBuilder setMessage(String message) {
                this.message = message;
                return this;
            }

            public VerifyResultBuilder setSuccess(boolean success) {
                this.success = success;
                return this;
            }

            public VerifyResult build() {
                return new VerifyResult(this);
            }
        }
    }
}
