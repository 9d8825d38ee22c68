package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Answer of the legacy bundle update check: the bundle list.
 */
@Keep
public class MRNCheckUpdateResponse {
    public Body body;

    @Keep
    public static class Body {
        public List<Bundle> bundles;
    }
}
