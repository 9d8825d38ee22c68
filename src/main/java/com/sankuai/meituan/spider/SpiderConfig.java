/*
 * Constants for a spider feature: preference keys for its on/off flag and its URL, plus a default
 * host and port.
 */
package com.sankuai.meituan.spider;

public class SpiderConfig {


    public static final String ENABLE_KEY = "enable_dianping_spider";

    public static final String URL_KEY = "dianping_spider_url";

    public static final String DEFAULT_HOST = "spider-host.example:5555";


}
