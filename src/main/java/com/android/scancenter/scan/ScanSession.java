package com.android.scancenter.scan;

import android.support.annotation.NonNull;

import com.android.scancenter.scan.api.BaseScanner;

/**
 * A client's session on a scanner, as the scanner's createSession hands it out.
 */
public class ScanSession {
    @NonNull
    private final BaseScanner scanner;

    public ScanSession(@NonNull BaseScanner scanner) {
        this.scanner = scanner;
    }
}
