/*
 * Builds analytics payloads for recommended short-video items and sends them through the inherited
 * trackPageView and trackClick helpers. Each item-based method reads the same optional keys from
 * the item's JsonObject, puts an empty string in place of any absent key, and copies the values
 * into a fresh HashMap under report field names, together with caller-supplied numbers such as the
 * list index. The buy and recommendation click methods also write a payload map as a "group" tag
 * on the statistics channel before reporting the click. The only outside state they read is the
 * static new-user flag in ShortVideoPreferences and, in some methods, the inherited getInnerSource
 * value.
 */
package com.sankuai.meituan.shortvideo.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.sankuai.meituan.shortvideo.config.ShortVideoPreferences;
import com.sankuai.meituan.shortvideo.config.ShortVideoStatistics;

import java.util.HashMap;
import java.util.Map;

public class RecommendVideoStatistics extends ShortVideoStatistics {

    private static final String TAG = "RecommendVideoStatistic";

    /**
     * Reports that an item was shown, as a page view carrying the item's identifiers, its list
     * index and the diversion tag derived from bottomButton.
     */
    public static void reportVideoShow(int index, JsonObject jsonItem) {
        try {
            Log.i(TAG, "reportVideoShow: ");
            String bid = "b_group_95fimyhd_mv";
            Map<String, Object> val = new HashMap<String, Object>();

            // The null check only covers a key that is absent; a present key whose value is not a
            // JSON primitive makes getAsString throw, which the catch below absorbs.
            String stid = jsonItem.get("stid") != null ? jsonItem.get("stid").getAsString() : "";
            // The outgoing "type" field is always empty here, while the item's own "type" value
            // goes out as item_type.
            String type = "";
            String item_id = jsonItem.get("id") != null ? jsonItem.get("id").getAsString() : "";
            String item_type = jsonItem.get("type") != null ? jsonItem.get("type").getAsString() : "";
            // "ext" must be a JSON object; it is sent as its serialized JSON text rather than as a
            // nested map.
            String extension = jsonItem.get("ext") != null ? jsonItem.get("ext").getAsJsonObject().toString() : "";
            String position = jsonItem.get("module") != null ? jsonItem.get("module").getAsString() : "";
            String bu = jsonItem.get("cross_dtype") != null ? jsonItem.get("cross_dtype").getAsString() : "";
            String pageNum = jsonItem.get("pageNum") != null ? jsonItem.get("pageNum").getAsString() : "";
            String global_id = jsonItem.get("globalid") != null ? jsonItem.get("globalid").getAsString() : "";
            String bottomButton = jsonItem.get("bottomButton") != null ? jsonItem.get("bottomButton").getAsString() : "";

            val.put("stid", stid);
            val.put("type", type);
            val.put("item_id", item_id);
            val.put("item_type", item_type);
            val.put("extension", extension);
            val.put("position", position);
            val.put("bu", bu);
            val.put("pageNum", pageNum);
            val.put("index", index);
            val.put("global_id",global_id);
            // Read at call time, so the flag's current value goes out as 1 or 0.
            val.put("is_new_user",ShortVideoPreferences.isNewUser ? 1 : 0);
            // For example, bottomButton "" (or an absent key) gives "-999", and any non-empty
            // value such as "buy" gives "diversion".
            val.put("event_tag", TextUtils.isEmpty(bottomButton) ? "-999" : "diversion");
            val.put("bottomButton",bottomButton);
            trackPageView(bid, val);
        } catch (Exception e) {
            // Any failure while reading the item is logged and no event is sent.
            Log.e(TAG, "reportVideoShow: ", e);
        }

    }

    /**
     * Reports how long an item was shown. showDuration goes out as viewtime, loopTimes as
     * view_type, successPlayCount as viewcnt and isPraise as like (1 or 0), alongside the same
     * item fields as reportVideoShow. It also adds inner_source but has no event_tag.
     */
    public static void reportVideoShowDuration(int index,long showDuration, int loopTimes, JsonObject jsonItem, int successPlayCount, boolean isPraise) {

        Log.i(TAG, "reportVideoShowDuration: ");
        try {
            String bid = "b_group_06w29fjb_mv";
            String stid = jsonItem.get("stid") != null ? jsonItem.get("stid").getAsString() : "";
            String type = jsonItem.get("type") != null ? jsonItem.get("type").getAsString() : "";
            String item_id = jsonItem.get("id") != null ? jsonItem.get("id").getAsString() : "";
            String extension = jsonItem.get("ext") != null ? jsonItem.get("ext").getAsJsonObject().toString() : "";
            String position = jsonItem.get("module") != null ? jsonItem.get("module").getAsString() : "";
            String bu = jsonItem.get("cross_dtype") != null ? jsonItem.get("cross_dtype").getAsString() : "";
            String pageNum = jsonItem.get("pageNum") != null ? jsonItem.get("pageNum").getAsString() : "";
            String global_id = jsonItem.get("globalid") != null ? jsonItem.get("globalid").getAsString() : "";
            String bottomButton = jsonItem.get("bottomButton") != null ? jsonItem.get("bottomButton").getAsString() : "";

            Map<String, Object> val = new HashMap<String, Object>();
            val.put("stid", stid);
            // As in reportVideoShow, the outgoing "type" is empty and the item's "type" value is
            // sent as item_type.
            val.put("type", "");
            val.put("viewtime", showDuration);
            val.put("item_id", item_id);
            val.put("item_type", type);
            val.put("view_type", loopTimes);
            val.put("extension", extension);
            val.put("position", position);
            val.put("bu", bu);
            val.put("pageNum", pageNum);
            val.put("index", index);
            val.put("global_id", global_id);
            val.put("is_new_user",ShortVideoPreferences.isNewUser ? 1 : 0);
            val.put("viewcnt", successPlayCount);
            val.put("bottomButton", bottomButton);
            val.put("like", isPraise ? 1 : 0);
            // Taken from the inherited getInnerSource at the moment of reporting.
            val.put("inner_source", getInnerSource());
            trackPageView(bid, val);
        } catch (Exception e) {
            Log.e(TAG, "reportVideoShowDuration: ", e);
        }
    }

    /**
     * Reports a click on the buy button. The same map serves both as the group tag and as the
     * click payload, so both carry identical fields, including the bid and inner_source.
     */
    public static void reportBuyClick(String pageKey,int index, JsonObject jsonItem) {
        Log.i(TAG, "reportBuyClick: ");
        try{
            String bid = "b_group_1lm9ur50_mc";
            String stid = jsonItem.get("stid") != null ? jsonItem.get("stid").getAsString() : "";
            String item_id = jsonItem.get("id") != null ? jsonItem.get("id").getAsString() : "";
            String item_type = jsonItem.get("type") != null ? jsonItem.get("type").getAsString() : "";
            String extension = jsonItem.get("ext") != null ? jsonItem.get("ext").getAsJsonObject().toString() : "";
            String position = jsonItem.get("module") != null ? jsonItem.get("module").getAsString() : "";
            String bu = jsonItem.get("cross_dtype") != null ? jsonItem.get("cross_dtype").getAsString() : "";
            String pageNum = jsonItem.get("pageNum") != null ? jsonItem.get("pageNum").getAsString() : "";

            Map<String, Object> valMc = new HashMap<String, Object>();
            valMc.put("stid", stid);
            valMc.put("type", "");
            valMc.put("item_id", item_id);
            valMc.put("item_type", item_type);
            valMc.put("extension", extension);
            valMc.put("position", position);
            valMc.put("bu", bu);
            valMc.put("pageNum", pageNum);
            valMc.put("bid", bid);
            valMc.put("inner_source", getInnerSource());
            // Stored under the "group" tag key; this runs before trackClick, so the tag is written
            // first and the click is reported after it.
            Map<String, Object> mapTag = new HashMap<>();
            mapTag.put("c_group_kuqtzqdj", valMc);
            Statistics.getChannel().updateTag("group", mapTag);

            trackClick(bid, valMc);
        }catch (Exception e){
            Log.e(TAG, "reportBuyClick: ", e);
        }
    }

    /**
     * Sends only the given status number as a page view; there is no item data and no exception
     * handling.
     */
    public static void reportStatusShow(int status) {
        Map<String, Object> val = new HashMap<String, Object>();
        val.put("status", status);
        trackPageView("b_group_e452af4o_mv", val);
    }

    /**
     * Click counterpart of reportStatusShow, with the same single status field.
     */
    public static void reportStatusClick(int status) {
        Map<String, Object> val = new HashMap<String, Object>();
        val.put("status", status);
        trackClick("b_group_e452af4o_mc", val);
    }

    /**
     * Reports a tap on a recommended item. Unlike the methods above, it has no try/catch, so a
     * malformed item value throws to the caller.
     */
    public static void reportRecommendClick(int index, JsonObject jsonItem) {
        String stid = jsonItem.get("stid") != null ? jsonItem.get("stid").getAsString() : "";
        String item_id = jsonItem.get("id") != null ? jsonItem.get("id").getAsString() : "";
        String item_type = jsonItem.get("type") != null ? jsonItem.get("type").getAsString() : "";
        String extension = jsonItem.get("ext") != null ? jsonItem.get("ext").getAsJsonObject().toString() : "";
        String position = jsonItem.get("module") != null ? jsonItem.get("module").getAsString() : "";
        String bu = jsonItem.get("cross_dtype") != null ? jsonItem.get("cross_dtype").getAsString() : "";
        String pageNum = jsonItem.get("pageNum") != null ? jsonItem.get("pageNum").getAsString() : "";
        String globalId = jsonItem.get("globalid") != null ? jsonItem.get("globalid").getAsString() : "";
        String bottomButton = jsonItem.get("bottomButton") != null ? jsonItem.get("bottomButton").getAsString() : "";

        Map<String, Object> val = new HashMap<String, Object>();
        val.put("stid", stid);
        val.put("type", "");
        val.put("index", index);
        val.put("global_id", globalId);
        val.put("item_id", item_id);
        val.put("item_type", item_type);
        val.put("extension", extension);
        val.put("is_new_user", ShortVideoPreferences.isNewUser ? 1 : 0);
        val.put("position", position);
        val.put("bu", bu);
        val.put("event_tag", TextUtils.isEmpty(bottomButton) ? "-999" : "diversion");
        val.put("pageNum", pageNum);
        val.put("bottomButton", bottomButton);
        Map<String, Object> mapTag = new HashMap<>();
        // Tag payload built separately from the click payload: it has poi_id set to empty and the
        // click bid, and it lacks event_tag and bottomButton.
        Map<String,Object> valMc = new HashMap<String,Object>();
        valMc.put("bid","b_group_1lm9ur50_mc");
        valMc.put("bu",bu);
        valMc.put("extension",extension);
        valMc.put("global_id",globalId);
        valMc.put("index",index);
        valMc.put("is_new_user",ShortVideoPreferences.isNewUser ? 1 : 0);
        valMc.put("item_id",item_id);
        valMc.put("item_type",item_type);
        valMc.put("pageNum",pageNum);
        valMc.put("poi_id","");
        valMc.put("position",position);
        valMc.put("stid",stid);
        valMc.put("type","");

        mapTag.put("c_group_kuqtzqdj", valMc);
        // The same map instance is stored under both tag keys, so a later change to valMc would
        // show up under each of them.
        mapTag.put("recommend_mtplat_all",valMc);

        Statistics.getChannel().updateTag("group", mapTag);
        // The click itself carries val, not the tag map.
        trackClick("b_group_1lm9ur50_mc", val);
    }

    /**
     * Reports a status change for one item as a click event. The given status is sent next to the
     * usual item fields, and there is no exception handling here either.
     */
    public static void reportItemStatus(int index, JsonObject jsonItem, int status) {
        String item_id = jsonItem.get("id") != null ? jsonItem.get("id").getAsString() : "";
        String item_type = jsonItem.get("type") != null ? jsonItem.get("type").getAsString() : "";
        String extension = jsonItem.get("ext") != null ? jsonItem.get("ext").getAsJsonObject().toString() : "";
        String position = jsonItem.get("module") != null ? jsonItem.get("module").getAsString() : "";
        String bu = jsonItem.get("cross_dtype") != null ? jsonItem.get("cross_dtype").getAsString() : "";
        String pageNum = jsonItem.get("pageNum") != null ? jsonItem.get("pageNum").getAsString() : "";
        String global_id = jsonItem.get("globalid") != null ? jsonItem.get("globalid").getAsString() : "";
        String stid = jsonItem.get("stid") != null ? jsonItem.get("stid").getAsString() : "";
        String bottomButton = jsonItem.get("bottomButton") != null ? jsonItem.get("bottomButton").getAsString() : "";

        Map<String, Object> val = new HashMap<String, Object>();
        val.put("stid", stid);
        val.put("status", status);
        val.put("type", "");
        val.put("index", index);
        val.put("global_id", global_id);
        val.put("item_id", item_id);
        val.put("item_type", item_type);
        val.put("extension", extension);
        val.put("is_new_user", ShortVideoPreferences.isNewUser ? 1 : 0);
        val.put("position", position);
        val.put("bu", bu);
        val.put("pageNum", pageNum);
        val.put("bottomButton", bottomButton);

        trackClick("b_group_q418mpqm_mc", val);
    }

    /**
     * Sends a click with only the bid and no payload.
     */
    public static void reportVideoDismiss() {
         trackClick("b_group_7w5w00jh_mc");
    }
}
