package com.meituan.android.common.sniffer;

import java.util.Map;

/**
 * All report forms of the sniffer.
 */
public interface SnifferReporter extends SnifferService {
    void report(String module, String type, String describe);

    void report(String module, String type, String describe, String extra);

    void report(String module, String type, String describe, long level);

    void report(String module, String type, String describe, String extra, long level);

    void report(String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap);

    void report(String business, String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap);

    void report2(String module, String type, String describe);

    void report2(String module, String type, String describe, String extra);

    void report(String business, String module, String type, String describe, String extra, long level);

    void report2(String business, String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap);

    void report(String business, String module, String pageName, String type, String describe, String extra, long level, Map<String, String> customFieldMap);
}
