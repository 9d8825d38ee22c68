/*
 * Holds a TelephonyManager and runs FingerprintCollector.access$5100 on it each time get is
 * called, so nothing is read at construction; of returns a new supplier per call.
 */
package com.meituan.android.common.fingerprint;

import android.telephony.TelephonyManager;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class TelephonyValueSupplierB implements Supplier {

    /**
     * Passed to the collector exactly as given, with no null check in this class, and reused on
     * every get.
     */
    private final TelephonyManager telephonyManager;

    private TelephonyValueSupplierB(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    public static Supplier of(final TelephonyManager telephonyManager) {
        return new TelephonyValueSupplierB(telephonyManager);
    }

    private static Supplier create(TelephonyManager telephonyManager) {
        return new TelephonyValueSupplierB(telephonyManager);
    }

    @Override
    public Object get() {
        return FingerprintCollector.access$5100(telephonyManager);
    }

}
