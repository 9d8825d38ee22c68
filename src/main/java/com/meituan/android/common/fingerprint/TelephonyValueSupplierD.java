/*
 * Defers FingerprintCollector.access$5800 on a captured TelephonyManager until get is called, so
 * the reading happens at request time; of builds a fresh instance per call.
 */
package com.meituan.android.common.fingerprint;

import android.telephony.TelephonyManager;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class TelephonyValueSupplierD implements Supplier {

    /**
     * Passed to the collector exactly as given, with no null check in this class, and reused on
     * every get.
     */
    private final TelephonyManager telephonyManager;

    private TelephonyValueSupplierD(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    public static Supplier of(final TelephonyManager telephonyManager) {
        return new TelephonyValueSupplierD(telephonyManager);
    }

    private static Supplier create(TelephonyManager telephonyManager) {
        return new TelephonyValueSupplierD(telephonyManager);
    }

    @Override
    public Object get() {
        return FingerprintCollector.access$5800(telephonyManager);
    }

}
