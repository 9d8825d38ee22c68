/*
 * Holds the audits deep-link URI constant; the class cannot be instantiated.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

public final class DiagnoseToolConstants {
    public static final String AUDITS_URL = "exampleapp://www.app.example/audits";

    private DiagnoseToolConstants() {
    }
}
