package com.meituan.android.common.sniffer;

import java.util.Map;

/**
 * The reporter before Sniffer.init: drops every report.
 */
final class DefaultSniffer implements SnifferReporter {

    @Override
    public void report(String module, String type, String describe) {
    }

    @Override
    public void report(String module, String type, String describe, String extra) {
    }

    @Override
    public void report(String module, String type, String describe, long level) {
    }

    @Override
    public void report(String module, String type, String describe, String extra, long level) {
    }

    @Override
    public void report(String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
    }

    @Override
    public void report(String business, String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
    }

    @Override
    public void report2(String module, String type, String describe) {
    }

    @Override
    public void report2(String module, String type, String describe, String extra) {
    }

    @Override
    public void report(String business, String module, String type, String describe, String extra) {
    }

    @Override
    public void report(String business, String module, String type, String describe, String extra, long level) {
    }

    @Override
    public void report2(String business, String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
    }

    @Override
    public void report(String business, String module, String pageName, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
    }
}
