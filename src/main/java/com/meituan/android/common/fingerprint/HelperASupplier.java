/*
 * Exposes FingerprintHelper.collectHelperAValue through one shared Supplier instance; the helper
 * is called anew on every get, and nothing is cached in this class.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.FingerprintHelper;
import com.meituan.android.common.fingerprint.utils.Supplier;

final class HelperASupplier implements Supplier {

    private static final HelperASupplier instance = new HelperASupplier();

    private HelperASupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return FingerprintHelper.collectHelperAValue();
    }
}
