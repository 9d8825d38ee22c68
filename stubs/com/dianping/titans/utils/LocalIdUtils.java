// Stand-in for the KNB/Titans local file id helper (com.dianping.titans.utils): turns a picked
// file's uri into the id a page uses to refer to that file.
package com.dianping.titans.utils;

import android.net.Uri;

public final class LocalIdUtils {
    private LocalIdUtils() {
    }

    public static final class Builder {
        private final Uri uri;

        public Builder(Uri uri) {
            this.uri = uri;
        }

        public String build() {
            return uri == null ? null : uri.toString();
        }
    }
}
