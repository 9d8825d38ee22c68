package com.meituan.android.mrn.update;

/**
 * Figures of one bundle download: time to the response, bytes written, result code.
 */
public class MRNUrlModel {
    public int responseTime;
    public long responseBytes;
    public int code;
}
