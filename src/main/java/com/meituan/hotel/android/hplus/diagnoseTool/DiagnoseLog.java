package com.meituan.hotel.android.hplus.diagnoseTool;

/**
 * Records of the diagnose tool.
 */
public class DiagnoseLog {
    /**
     * One recorded event and its value.
     */
    public static class LogItem {
        public String event;
        public double value;
    }
}
