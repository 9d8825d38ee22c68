package com.meituan.epassport.base.track;

import com.meituan.epassport.base.EPassport;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the SDK's page and click events to the host's Tracker; nothing is sent without one.
 */
public class TrackAgent {

    public static void trackPageCreate(String cid) {
    }

    public static void trackPageStart(String cid, Map<String, Object> params) {
        pageView(cid, params);
    }

    public static void trackPageStop(String cid, Map<String, Object> params) {
        pageDisappear(cid, params);
    }

    public static void pageView(String cid, Map<String, Object> params) {
        Tracker tracker = EPassport.getTracker();
        if (tracker != null) {
            tracker.pageView(cid, params);
        }
    }

    public static void pageDisappear(String cid, Map<String, Object> params) {
        Tracker tracker = EPassport.getTracker();
        if (tracker != null) {
            tracker.pageDisappear(cid, params);
        }
    }

    public static void onClick(String pageId, String cid, String bid) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_id", pageId);
        trackClick(cid, params, bid);
    }

    public static void trackClick(String cid, Map<String, Object> params, String bid) {
        Tracker tracker = EPassport.getTracker();
        if (tracker != null) {
            tracker.click(cid, bid, params);
        }
    }
}
