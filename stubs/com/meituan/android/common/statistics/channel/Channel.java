/*
 * Stand-in for the statistics SDK's Channel (com.meituan.android.common.statistics, no files
 * here): builds each event (type, page, bid/cid, fields, the environment's default fields plus
 * the channel's updates) and records it as one JSON line in logcat under the tag "Statistics".
 */
package com.meituan.android.common.statistics.channel;

import android.util.Log;

import com.meituan.android.common.statistics.Interface.AbsEnvironment;
import com.meituan.android.common.statistics.entity.EventInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Channel {
    private static final String TAG = "Statistics";

    private final String name;
    private final AbsEnvironment environment;
    private final Map<String, String> environmentUpdates = new ConcurrentHashMap<>();

    public Channel(String name, AbsEnvironment environment) {
        this.name = name;
        this.environment = environment;
    }

    public void updateEnvironment(String key, String value) {
        if (value == null) {
            environmentUpdates.remove(key);
        } else {
            environmentUpdates.put(key, value);
        }
    }

    /**
     * Tags of the category, sent with its later events.
     */
    public void updateTag(String category, Map<String, Object> tags) {
        if (tags == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : tags.entrySet()) {
            updateEnvironment(category + "." + entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    public void writePageView(String pageInfoKey, String cid, Map<String, Object> valLab) {
        write("PV", pageInfoKey, null, cid, valLab);
    }

    public void writePageDisappear(String pageInfoKey, String cid, Map<String, Object> valLab) {
        write("PD", pageInfoKey, null, cid, valLab);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        write("MC", pageInfoKey, bid, cid, valLab);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        write("MV", pageInfoKey, bid, cid, valLab);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> valLab, String cid, int index) {
        valLab = withIndex(valLab, index);
        write("MC", pageInfoKey, bid, cid, valLab);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> valLab, String cid, int index) {
        valLab = withIndex(valLab, index);
        write("MV", pageInfoKey, bid, cid, valLab);
    }

    public void writeEvent(EventInfo eventInfo) {
        writeEvent(null, eventInfo);
    }

    public void writeModelClick(String bid, Map<String, Object> valLab) {
        write("MC", null, bid, null, valLab);
    }

    public void writeModelView(String bid, Map<String, Object> valLab) {
        write("MV", null, bid, null, valLab);
    }

    public void writePageView(String cid, Map<String, Object> valLab) {
        write("PV", null, null, cid, valLab);
    }

    public void writePageDisappear(String cid, Map<String, Object> valLab) {
        write("PD", null, null, cid, valLab);
    }

    public void writeEvent(String pageInfoKey, EventInfo eventInfo) {
        write(eventInfo.nm != null ? eventInfo.nm.name() : "MGE", pageInfoKey, eventInfo.val_bid, eventInfo.val_cid, eventInfo.val_lab);
    }

    private static Map<String, Object> withIndex(Map<String, Object> valLab, int index) {
        Map<String, Object> map = valLab != null ? new java.util.HashMap<>(valLab) : new java.util.HashMap<String, Object>();
        map.put("index", index);
        return map;
    }

    private void write(String nm, String pageInfoKey, String bid, String cid, Map<String, Object> valLab) {
        try {
            JSONObject event = new JSONObject();
            event.put("category", name);
            event.put("nm", nm);
            event.put("page", pageInfoKey);
            event.put("val_bid", bid);
            event.put("val_cid", cid);
            event.put("val_lab", valLab == null ? new JSONObject() : new JSONObject(valLab));
            JSONObject env = new JSONObject();
            if (environment != null) {
                env.put("uuid", environment.getUUID());
                env.put("uid", environment.getUid());
                env.put("ch", environment.getCh());
                env.put("lat", environment.getLat());
                env.put("lng", environment.getLng());
                env.put("lch", environment.getLch());
            }
            for (Map.Entry<String, String> entry : environmentUpdates.entrySet()) {
                env.put(entry.getKey(), entry.getValue());
            }
            event.put("env", env);
            event.put("tm", System.currentTimeMillis());
            Log.i(TAG, event.toString());
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }
}
