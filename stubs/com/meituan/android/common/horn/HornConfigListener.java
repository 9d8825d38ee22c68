/*
 * Stand-in for the Horn remote-config SDK's HornConfigListener (com.meituan.android.common.horn,
 * its core has no files here): told when a config arrives.
 */
package com.meituan.android.common.horn;

public interface HornConfigListener {
    void onChanged(boolean success, String config);
}
