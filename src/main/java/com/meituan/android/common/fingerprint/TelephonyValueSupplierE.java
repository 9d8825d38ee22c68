/*
 * Defers FingerprintCollector.access$6300 on a captured TelephonyManager until get is called, so
 * the reading happens at request time; of builds a fresh instance per call.
 */
package com.meituan.android.common.fingerprint;

import android.telephony.TelephonyManager;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class TelephonyValueSupplierE implements Supplier {

    /**
     * Passed to the collector exactly as given, with no null check in this class, and reused on
     * every get.
     */
    private final TelephonyManager telephonyManager;

    private TelephonyValueSupplierE(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    public static Supplier of(final TelephonyManager telephonyManager) {
        return new TelephonyValueSupplierE(telephonyManager);
    }

    private static Supplier create(TelephonyManager telephonyManager) {
        return new TelephonyValueSupplierE(telephonyManager);
    }

    @Override
    public Object get() {
        return FingerprintCollector.access$6300(telephonyManager);
    }

}
