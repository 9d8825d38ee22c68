/*
 * Stand-in for the NV network SDK's NVDefaultNetworkService and its Builder (the maker's long-link
 * tunnel, not served by any registry). Built as the callers build it; requests go over plain HTTP.
 */
package com.dianping.nvnetwork;

import android.content.Context;

public class NVDefaultNetworkService implements NVNetworkService {

    private final boolean debug;

    private NVDefaultNetworkService(Builder builder) {
        this.debug = builder.debug;
    }

    public static class Builder {
        private final Context context;
        private boolean debug;
        private final java.util.List<RxInterceptor> interceptors = new java.util.ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Interceptors the app adds to every request of this service.
         */
        public Builder addInterceptor(RxInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public NVDefaultNetworkService build() {
            return new NVDefaultNetworkService(this);
        }
    }
}
