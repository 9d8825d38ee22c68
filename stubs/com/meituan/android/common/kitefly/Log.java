/*
 * Stand-in for the kitefly/Babel log record (com.meituan.android.common.kitefly.Log, the SDK's
 * core is not here): one log with its tag, details, optional fields, token and time.
 */
package com.meituan.android.common.kitefly;

import java.util.Map;

public class Log {
    private final String details;
    private final String tag;
    private final Map<String, Object> optional;
    private final String token;
    private final boolean generalChannelStatus;
    private final long ts;

    private Log(Builder builder) {
        details = builder.details;
        tag = builder.tag;
        optional = builder.optional;
        token = builder.token;
        generalChannelStatus = builder.generalChannelStatus;
        ts = builder.ts != 0 ? builder.ts : System.currentTimeMillis();
    }

    public String getDetails() {
        return details;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, Object> getOptional() {
        return optional;
    }

    public String getToken() {
        return token;
    }

    public boolean isGeneralChannelStatus() {
        return generalChannelStatus;
    }

    public long getTs() {
        return ts;
    }

    public static class Builder {
        private final String details;
        private String tag;
        private Map<String, Object> optional;
        private String token;
        private boolean generalChannelStatus;
        private long ts;

        public Builder(String details) {
            this.details = details;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder optional(Map<String, Object> optional) {
            this.optional = optional;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder ts(long ts) {
            this.ts = ts;
            return this;
        }

        public Log build() {
            return new Log(this);
        }
    }
}
