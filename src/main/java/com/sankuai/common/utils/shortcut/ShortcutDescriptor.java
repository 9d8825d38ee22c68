package com.sankuai.common.utils.shortcut;

import android.content.Intent;
import android.graphics.drawable.Icon;

/**
 * What a shortcut shows: id, labels, disabled message, icon, intents and rank.
 */
public class ShortcutDescriptor {
    private final String id;
    private final String shortLabel;
    private final String longLabel;
    private final String disabledMessage;
    private final Icon icon;
    private final Intent[] intents;
    private final int rank;

    private ShortcutDescriptor(Builder builder) {
        this.id = builder.id;
        this.shortLabel = builder.shortLabel;
        this.longLabel = builder.longLabel;
        this.disabledMessage = builder.disabledMessage;
        this.icon = builder.icon;
        this.intents = builder.intents;
        this.rank = builder.rank;
    }

    public static class Builder {
        private String id;
        private String shortLabel;
        private String longLabel;
        private String disabledMessage;
        private Icon icon;
        private Intent[] intents;
        private int rank = Integer.MAX_VALUE;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setShortLabel(String shortLabel) {
            this.shortLabel = shortLabel;
            return this;
        }

        public Builder setLongLabel(String longLabel) {
            this.longLabel = longLabel;
            return this;
        }

        public Builder setDisabledMessage(String disabledMessage) {
            this.disabledMessage = disabledMessage;
            return this;
        }

        public Builder setIcon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIntents(Intent[] intents) {
            this.intents = intents;
            return this;
        }

        public Builder setRank(int rank) {
            this.rank = rank;
            return this;
        }

        public ShortcutDescriptor build() {
            return new ShortcutDescriptor(this);
        }
    }
}
