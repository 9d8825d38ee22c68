/*
 * Serializable holder for a single enabled switch, off by default, persisted as JSON by
 * BundleDebugInfoStore.
 */
package com.meituan.android.mrn.debug;

import java.io.Serializable;

public class DebugFlag implements Serializable {
    private boolean enabled = false;

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
