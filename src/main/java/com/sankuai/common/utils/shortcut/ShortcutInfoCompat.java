/*
 * Holds the data for an app shortcut and splits it into two views: toDescriptor gives the display
 * fields (id, labels, disabled message, icon, intents, rank) and toIntentInfo gives the launch
 * fields (action, intent, flags, long-lived). Instances come from the nested Builder or from a
 * Parcel, because the no-argument constructor is private. writeToParcel and the Parcel constructor
 * walk the fields in one fixed order, which both sides must keep. The fallback intent goes into
 * neither view and is reached only through the parcel and its getter.
 */
package com.sankuai.common.utils.shortcut;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ShortcutInfoCompat implements Parcelable {
    /**
     * Defaults to Integer.MAX_VALUE when setRank is never called, and toDescriptor passes it on
     * unchanged.
     */
    private int rank = Integer.MAX_VALUE;
    private String id;
    private String shortLabel;
    private String longLabel;
    private String disabledMessage;
    private Icon icon;
    private Intent[] intents;
    private String action;
    private boolean longLived;
    private Intent intent;
    private int flags;
    private Intent fallbackIntent;

    private ShortcutInfoCompat() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later read onto the wrong value.
     */
    protected ShortcutInfoCompat(Parcel in) {
        id = in.readString();
        shortLabel = in.readString();
        longLabel = in.readString();
        disabledMessage = in.readString();
        // The icon is written and read only on API 25 (N_MR1) and up, so on older devices both
        // sides skip it together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            icon = in.readParcelable(Icon.class.getClassLoader());
        }
        intents = in.createTypedArray(Intent.CREATOR);
        rank = in.readInt();
        action = in.readString();
        // Stored as one byte, 1 for true and 0 for false.
        longLived = in.readByte() != 0;
        intent = in.readParcelable(Intent.class.getClassLoader());
        flags = in.readInt();
        fallbackIntent = in.readParcelable(Intent.class.getClassLoader());
    }

    ShortcutIntentInfo toIntentInfo() {
        return new ShortcutIntentInfo.Builder()
                .setAction(action)
                .setIntent(intent)
                .setFlags(flags).setLongLived(longLived).build();
    }

    ShortcutDescriptor toDescriptor() {
        return new ShortcutDescriptor.Builder()
                .setId(id)
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setDisabledMessage(disabledMessage)
                .setIcon(icon)
                .setIntents(intents)
                .setRank(rank)
                .build();
    }

    String getId() {
        return id;
    }

    String getAction() {
        return action;
    }

    int getFlags() {
        return flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(shortLabel);
        dest.writeString(longLabel);
        dest.writeString(disabledMessage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            dest.writeParcelable(icon, flags);
        }
        dest.writeTypedArray(intents, flags);
        dest.writeInt(rank);
        dest.writeString(action);
        dest.writeByte((byte) (longLived ? 1 : 0));
        dest.writeParcelable(intent, flags);
        dest.writeInt(this.flags);
        dest.writeParcelable(fallbackIntent, flags);
    }

    Intent getFallbackIntent() {
        return fallbackIntent;
    }

    Intent getIntent() {
        return intent;
    }

    boolean isLongLived() {
        return longLived;
    }

    /**
     * Lets Parcel rebuild instances by calling the Parcel constructor.
     */
    public static final Creator<ShortcutInfoCompat> CREATOR = new Creator<ShortcutInfoCompat>() {
        @Override
        public ShortcutInfoCompat createFromParcel(Parcel in) {
            return new ShortcutInfoCompat(in);
        }

        @Override
        public ShortcutInfoCompat[] newArray(int size) {
            return new ShortcutInfoCompat[size];
        }
    };

    /**
     * Each Builder wraps one instance made in its constructor; the setters write its fields
     * directly and return the builder for chaining.
     */
    public static class Builder {

        private ShortcutInfoCompat info;

        public Builder() {
            info = new ShortcutInfoCompat();
        }

        public Builder setLongLived(boolean longLived) {
            info.longLived = longLived;
            return this;
        }

        public Builder setIntent(Intent intent) {
            info.intent = intent;
            return this;
        }

        public Builder setFlags(int flags) {
            info.flags = flags;

            return this;
        }

        public Builder setFallbackIntent(Intent intent) {
            info.fallbackIntent = intent;
            return this;
        }

        public Builder setAction(String action) {
            info.action = action;
            return this;
        }

        public Builder setId(String id) {
            info.id = id;
            return this;
        }

        public Builder setShortLabel(String shortLabel) {
            info.shortLabel = shortLabel;
            return this;
        }

        public Builder setLongLabel(String longLabel) {
            info.longLabel = longLabel;
            return this;
        }

        public Builder setIntents(Intent[] intents) {
            info.intents = intents;
            return this;
        }

        public Builder setRank(int rank) {
            info.rank = rank;
            return this;
        }

        public Builder setIcon(Icon icon) {
            info.icon = icon;
            return this;
        }

        public Builder setDisabledMessage(String disabledMessage) {
            info.disabledMessage = disabledMessage;
            return this;
        }

        /**
         * Returns that same instance rather than a copy, so any field never set keeps its default,
         * such as rank Integer.MAX_VALUE.
         */
        public ShortcutInfoCompat build() {
            return info;
        }
    }

}
