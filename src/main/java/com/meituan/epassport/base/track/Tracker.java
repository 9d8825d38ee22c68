package com.meituan.epassport.base.track;

import java.util.Map;

/**
 * The host's analytics, given to EPassport.setTracker: page views and clicks of the SDK's screens.
 */
public interface Tracker {

    void pageView(String cid, Map<String, Object> params);

    void pageDisappear(String cid, Map<String, Object> params);

    void click(String cid, String bid, Map<String, Object> params);
}
