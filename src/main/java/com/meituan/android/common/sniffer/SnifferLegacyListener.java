package com.meituan.android.common.sniffer;

/**
 * Listener of the legacy init, which does nothing any more.
 */
@Deprecated
public interface SnifferLegacyListener {
}
