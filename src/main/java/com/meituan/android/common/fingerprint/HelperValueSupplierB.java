/*
 * Exposes FingerprintHelper.collectHelperBValue through one shared Supplier instance; the helper
 * runs again on each get call, and this class stores no result between calls.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.FingerprintHelper;
import com.meituan.android.common.fingerprint.utils.Supplier;

final class HelperValueSupplierB implements Supplier {
    private static final HelperValueSupplierB instance = new HelperValueSupplierB();

    private HelperValueSupplierB() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintHelper.collectHelperBValue();
    }

}
