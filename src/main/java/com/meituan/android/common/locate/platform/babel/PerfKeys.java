/*
 * Names the keys used by the timing reports. Each TimeSpanKeys turns a prefix into start, end and
 * cost keys by appending "_start", "_end" and "_cost": the prefix "net_io" gives "net_io_start",
 * "net_io_end" and "net_io_cost". Each nested class groups one report name, which
 * TimeMonitorContainer.getTimer matches to pick a timer, with the tag keys and span keys for that
 * report. A class's own prefix comes from its constructor.
 */
package com.meituan.android.common.locate.platform.babel;

public class PerfKeys {

    public static final String KEY_PKG_NAME = "pkgname";
    public static final String KEY_VERSION = "ver";
    public static final String SUFFIX_START = "_start";
    public static final String SUFFIX_END = "_end";
    public static final String SUFFIX_COST = "_cost";

    /**
     * Keys are rebuilt on every call. Two instances with the same prefix produce identical keys,
     * so they share entries in any timer map.
     */
    public static class TimeSpanKeys {
        private final String prefix;

        TimeSpanKeys(String prefix) {
            this.prefix = prefix;
        }

        public String getStartKey() {
            return prefix + SUFFIX_START;
        }

        public String getEndKey() {
            return prefix + SUFFIX_END;
        }

        public String getCostKey() {
            return prefix + SUFFIX_COST;
        }
    }

    /**
     * 启动速度统计。上报ID：locate_startup_perf。
     */
    public static class FullSpeedPerf extends TimeSpanKeys {

        /**
         * Report id passed to BabelReporter; getTimer matches it to select the full-speed timer.
         */
        public static final String FULL_SPEED_NAME = "locate_startup_perf";


        /**
         * Single-value keys, not span prefixes, so they get no suffixes.
         */
        public static final String EXCEPTION = "exception";
        //返回的location type
        public static final String LOCATION_TYPE = "location_type";

        public static final String RESULT = "result";
        public static final String INIT_START = "initstart";

        public static final String INIT_COST = "initcost";
        public static final String RETURN_LOCATION = "returnlocation";
        public static final String ARRIVAL_TIME = "arrivaltime";
        public static final String STARTLOADER_TIME = "startloadertime";
        public static final String POST_TASK_TIME = "posttasktime";
        public static final String SDK_VERSION = "sdkver";

        public FullSpeedPerf() {
            super("full_speed");
        }
    }

    public static class GearsLocatePerf extends TimeSpanKeys {

        public static final String GEARS_LOCATE_NAME = "locator_startup_locate";

        public static final String GEARS_LOCATE_ID = "gears_locate_id";

        /**
         * These static spans are shared instances. PerfTimer skips keys already present, so each
         * span's start and end are recorded at most once per timer.
         */
        public static TimeSpanKeys cacheLocateSpan = new TimeSpanKeys("cache_locate");
        public static TimeSpanKeys jsonBuildSpan = new TimeSpanKeys("json_build");
        public static TimeSpanKeys netIoSpan = new TimeSpanKeys("net_io");
        public static TimeSpanKeys jsonParseSpan = new TimeSpanKeys("json_parse");
        public static TimeSpanKeys cacheTrackUpdateSpan = new TimeSpanKeys("cachetrack_update");

        public GearsLocatePerf() {
            super("gears_locate");
        }
    }

    public static class FirstLocatePerf extends TimeSpanKeys {

        public static final String FIRST_LOCATE_NAME = "locator_first_locate";

        /**
         * Spans of the first-locate report. The init and gears timers are linked to this report's
         * timer, so their flushToShared calls can copy spans into it.
         */
        public static TimeSpanKeys bznizInitSpan = new TimeSpanKeys("bzniz_init");
        public static TimeSpanKeys bznizLoaderInitSpan = new TimeSpanKeys("bznizloader_init");
        public static TimeSpanKeys bznizLocateSpan = new TimeSpanKeys("bzniz_locate");
        public static TimeSpanKeys gpsLocateSpan = new TimeSpanKeys("gps_locate");

        public FirstLocatePerf() {
            super("first");
        }
    }

    public static class InitPerf extends TimeSpanKeys {
        public static final String INIT_NAME = "locator_startup_init";

        /**
         * The prefix here is "addapplist_do", so its keys come out as, for example,
         * "addapplist_do_cost".
         */
        public static TimeSpanKeys applistPrvdInitSpan = new TimeSpanKeys("applistprvd_init");
        public static TimeSpanKeys addApplistSpan = new TimeSpanKeys("addapplist_do");

        public static TimeSpanKeys wifiRadioBlePrvdInitSpan = new TimeSpanKeys("wifiradiobleprvd_init");
        public static TimeSpanKeys globalSpInitSpan = new TimeSpanKeys("globalsp_init");
        public static TimeSpanKeys sysLocatorInitSpan = new TimeSpanKeys("syslocator_init");

        public static TimeSpanKeys megrezStartSpan = new TimeSpanKeys("megrez_start");
        public static TimeSpanKeys naviTrackInitSpan = new TimeSpanKeys("navitrack_init");
        public static TimeSpanKeys megrezInitSpan = new TimeSpanKeys("megrez_init");

        public InitPerf() {
            super("init");
        }
    }

}
