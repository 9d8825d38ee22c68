package com.meituan.android.mrn.dioupdate;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Answer of the bundle update check: the bundles to have.
 */
@Keep
public class MRNCheckUpdateResponse {
    public Body body;

    @Keep
    public static class Body {
        public List<ResponseBundle> bundles;
    }
}
