/*
 * Stand-in for the union-id SDK's callback (the maker's device-id service, not served): receives the
 * device's one-id, or null when there is none.
 */
package com.meituan.android.common.unionid.oneid.cache;

public interface IOneIdCallback {
    void call(String oneId);
}
