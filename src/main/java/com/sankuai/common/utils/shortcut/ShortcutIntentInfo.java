package com.sankuai.common.utils.shortcut;

import android.content.Intent;

/**
 * How a shortcut is launched: action, intent, intent flags and whether it is long-lived.
 */
public class ShortcutIntentInfo {
    private final String action;
    private final Intent intent;
    private final int flags;
    private final boolean longLived;

    private ShortcutIntentInfo(Builder builder) {
        this.action = builder.action;
        this.intent = builder.intent;
        this.flags = builder.flags;
        this.longLived = builder.longLived;
    }

    public static class Builder {
        private String action;
        private Intent intent;
        private int flags;
        private boolean longLived;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setLongLived(boolean longLived) {
            this.longLived = longLived;
            return this;
        }

        public ShortcutIntentInfo build() {
            return new ShortcutIntentInfo(this);
        }
    }
}
