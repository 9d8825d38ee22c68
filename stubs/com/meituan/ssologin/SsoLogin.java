/*
 * Stand-in for the SSO login SDK's client (the maker's single-sign-on SDK, com.meituan.ssologin, not
 * served by any registry). No SSO service runs here: the builder keeps its settings and startLogin opens
 * no login page, so no login result comes back to the caller.
 */
package com.meituan.ssologin;

import android.app.Activity;
import android.content.Context;

public class SsoLogin {

    private final Context context;
    private final boolean debug;
    private final String clientId;
    private final String source;
    private final SsoEnv env;

    private SsoLogin(Builder builder, Context context) {
        this.context = context;
        this.debug = builder.debug;
        this.clientId = builder.clientId;
        this.source = builder.source;
        this.env = builder.env;
    }

    public void startLogin(Activity activity, String account, String extra, int requestCode) {
    }

    public static class Builder {
        private boolean debug;
        private String clientId;
        private String source;
        private SsoEnv env = SsoEnv.PROD;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setEnv(SsoEnv env) {
            this.env = env;
            return this;
        }

        public SsoLogin build(Context context) {
            return new SsoLogin(this, context);
        }
    }
}
