/*
 * Stand-in for the statistics SDK's entry (com.meituan.android.common.statistics.Statistics, no
 * files here): channels by name on the app's environment, and the pages whose automatic events
 * are turned off.
 */
package com.meituan.android.common.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Interface.AbsEnvironment;
import com.meituan.android.common.statistics.channel.Channel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Statistics {
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private static final Set<String> autoPVDisabled = ConcurrentHashMap.newKeySet();
    private static final Set<String> autoPDDisabled = ConcurrentHashMap.newKeySet();
    private static final Set<String> pageIdentifyDisabled = ConcurrentHashMap.newKeySet();
    private static volatile String defaultChannelName = "default";
    private static volatile AbsEnvironment environment;

    public static void setDefaultChannelName(String name) {
        defaultChannelName = name;
    }

    public static void initStatistics(Context context, AbsEnvironment absEnvironment) {
        environment = absEnvironment;
        channels.clear();
    }

    public static boolean isInitialized() {
        return environment != null;
    }

    /**
     * @return the default channel, or null before initStatistics
     */
    public static Channel getChannel() {
        return getChannel(null);
    }

    public static Channel getChannel(String name) {
        if (environment == null) {
            return null;
        }
        String channelName = TextUtils.isEmpty(name) ? defaultChannelName : name;
        Channel channel = channels.get(channelName);
        if (channel == null) {
            channel = new Channel(channelName, environment);
            Channel previous = channels.putIfAbsent(channelName, channel);
            if (previous != null) {
                channel = previous;
            }
        }
        return channel;
    }

    /** The cid each page is reported under, set when a page is named. */
    private static final Map<String, String> pageCids = new ConcurrentHashMap<>();

    public static void resetPageName(String pageInfoKey, String cid) {
        if (pageInfoKey != null && cid != null) {
            pageCids.put(pageInfoKey, cid);
        }
    }

    public static void disableAutoPV(String pageInfoKey) {
        autoPVDisabled.add(pageInfoKey);
    }

    public static void disableAutoPD(String pageInfoKey) {
        autoPDDisabled.add(pageInfoKey);
    }

    public static void disablePageIdentify(String pageInfoKey) {
        pageIdentifyDisabled.add(pageInfoKey);
    }

    static boolean isAutoPVEnabled(String pageInfoKey) {
        return !autoPVDisabled.contains(pageInfoKey) && !pageIdentifyDisabled.contains(pageInfoKey);
    }

    static boolean isAutoPDEnabled(String pageInfoKey) {
        return !autoPDDisabled.contains(pageInfoKey) && !pageIdentifyDisabled.contains(pageInfoKey);
    }
}
