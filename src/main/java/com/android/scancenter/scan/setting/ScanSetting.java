package com.android.scancenter.scan.setting;

/**
 * 扫描设置: the scan type (1 normal, 2 low latency, 3 batch), a tag to stop scans by, how results
 * are called back, the batch report delay and the device filter. Each setting is one scan: two
 * settings are equal only when they are the same object.
 */
public class ScanSetting {
    public static final int SCAN_TYPE_NORMAL = 1;
    public static final int SCAN_TYPE_LOW_LATENCY = 2;
    public static final int SCAN_TYPE_BATCH = 3;

    private final int scanType;
    private final String tag;
    private final CallbackOptions callbackOptions;
    private final BatchSetting batchSetting;
    private final FilterSetting filterSetting;

    private ScanSetting(Builder builder) {
        this.scanType = builder.scanType;
        this.tag = builder.tag;
        this.callbackOptions = builder.callbackOptions;
        this.batchSetting = new BatchSetting(builder.reportDelay);
        this.filterSetting = builder.filterSetting;
    }

    public int getScanType() {
        return scanType;
    }

    public String getTag() {
        return tag;
    }

    public CallbackOptions getCallbackOptions() {
        return callbackOptions;
    }

    public BatchSetting getBatchSetting() {
        return batchSetting;
    }

    public FilterSetting getFilterSetting() {
        return filterSetting;
    }

    /**
     * How single results reach the listener: duplicates (devices still among the last
     * queueCapacity found) can be skipped, and each device can also be posted to onDeviceFound.
     */
    public static class CallbackOptions {
        private final int queueCapacity;
        private final boolean filterDuplicates;
        private final boolean notifyEachDevice;

        public CallbackOptions(int queueCapacity, boolean filterDuplicates, boolean notifyEachDevice) {
            this.queueCapacity = queueCapacity;
            this.filterDuplicates = filterDuplicates;
            this.notifyEachDevice = notifyEachDevice;
        }

        public int getQueueCapacity() {
            return queueCapacity;
        }

        public boolean isFilterDuplicates() {
            return filterDuplicates;
        }

        public boolean isNotifyEachDevice() {
            return notifyEachDevice;
        }
    }

    /**
     * Batch scans: how long the platform may hold results before reporting them, in ms.
     */
    public static class BatchSetting {
        private final long reportDelay;

        public BatchSetting(long reportDelay) {
            this.reportDelay = reportDelay;
        }

        public long getReportDelay() {
            return reportDelay;
        }
    }

    public static class Builder {
        private int scanType = SCAN_TYPE_NORMAL;
        private String tag = "";
        private CallbackOptions callbackOptions = new CallbackOptions(0, true, true);
        private long reportDelay = 5000;
        private FilterSetting filterSetting = new FilterSetting.Builder().build();

        public ScanSetting build() {
            return new ScanSetting(this);
        }
    }
}
