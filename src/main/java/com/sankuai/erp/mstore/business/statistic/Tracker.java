/*
 * Static helpers that write page-view, page-disappear, model-click and model-view events to the
 * statistics SDK's channel, or switch off its automatic page tracking. Every writer returns
 * silently when the SDK has no channel, and the disappear, click and view writers also return on
 * an empty id. Otherwise a writer logs the id and passes the map from buildParams. That map
 * carries poi and merchant ids plus a JSON custom object with app version, tenant and account ids,
 * and it is empty when no poi id is known.
 */
package com.sankuai.erp.mstore.business.statistic;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.ng.common.log.Log2;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 打点工具类
 */
public class Tracker {

    private static final String TAG = "Track";

    private static final String CUSTOM_KEY = "custom";

    private static final String POI_ID_KEY = "poi_id";
    private static final String MERCHANT_NO_KEY = "merchant_no";
    private static final String AGENCY_ID_KEY = "agency_id";
    private static final String USER_ID_KEY = "user_id";
    private static final String APP_VERSION_KEY = "AppVersion";
    private static final String ORG_TYPE_KEY = "OrgType";

    /**
     * 关闭自动 PV 打点。
     */
    public static void disableAutoPageView(@NonNull Object child) {
        // The page key is generated from child by the same SDK call that the page-event writers
        // below use.
        Statistics.disableAutoPV(AppUtil.generatePageInfoKey(child));
    }

    /**
     * 关闭自动 PD 打点。
     */
    public static void disableAutoPageDisappear(@NonNull Object child) {
        Statistics.disableAutoPD(AppUtil.generatePageInfoKey(child));
    }

    /**
     * 关闭页面识别及自动 PV 打点。
     */
    public static void disablePageTracking(@NonNull Object child) {
        Statistics.disablePageIdentify(AppUtil.generatePageInfoKey(child));
        // Turns off page identification, then auto PV; automatic page-disappear events stay on
        // unless disableAutoPageDisappear is also called.
        disableAutoPageView(child);
    }


    /**
     * 页面曝光
     */
    public static void trackPageView(@NonNull Object child, @NonNull String cid) {
        // Delegates with a null custom map, which buildParams replaces with a new one.
        trackPageView(child, cid, null);
    }

    /**
     * 页面曝光
     */
    public static void trackPageView(@NonNull Object child, @NonNull String cid, Map<String, Object> custom) {
        // Unlike the other writers, this one does not filter an empty cid; only a missing channel
        // skips the event.
        if (Statistics.getChannel() == null) {
            return;
        }
        Log2.info(TAG, "PV" + "埋点cid " + cid);
        Statistics.getChannel().writePageView(AppUtil.generatePageInfoKey(child), cid, buildParams(custom));
    }


    /**
     * 页面离开
     */
    public static void trackPageDisappear(@NonNull Object child, @NonNull final String cid) {
        trackPageDisappear(child, cid, null);
    }

    /**
     * 页面离开
     */
    public static void trackPageDisappear(@NonNull Object child, @NonNull final String cid, Map<String, Object> custom) {
        // Returns without logging when cid is empty or there is no channel.
        if (cid.isEmpty() || Statistics.getChannel() == null) {
            return;
        }
        Log2.info(TAG, "PD" + "埋点cid " + cid);
        Statistics.getChannel().writePageDisappear(AppUtil.generatePageInfoKey(child), cid, buildParams(custom));
    }

    /**
     * 控件点击
     */
    public static void trackModelClick(@NonNull String blid, @NonNull final String cid) {
        trackModelClick(blid, cid, null);
    }

    /**
     * 控件点击
     */
    public static void trackModelClick(@NonNull String blid, @NonNull final String cid, Map<String, Object> custom) {
        // An empty bid, an empty cid or a missing channel drops the click.
        if (blid.isEmpty() || cid.isEmpty() || Statistics.getChannel() == null) {
            return;
        }
        Log2.info(TAG, "MC" + "埋点bid " + blid);
        // Model events pass an empty string first and cid last, whereas page events pass a page
        // key first and cid second.
        Statistics.getChannel().writeModelClick("", blid, buildParams(custom), cid);
    }

    /**
     * 控件曝光
     */
    public static void trackModelView(@NonNull String blid, @NonNull final String cid) {
        trackModelView(blid, cid, null);
    }

    /**
     * 控件曝光
     */
    public static void trackModelView(@NonNull String blid, @NonNull final String cid, Map<String, Object> custom) {
        if (blid.isEmpty() || cid.isEmpty() || Statistics.getChannel() == null) {
            return;
        }
        Log2.info(TAG, "MV" + "埋点bid " + blid);
        Statistics.getChannel().writeModelView("", blid, buildParams(custom), cid);
    }

    /**
     * With a poi id of 123 and custom null, a new custom map gets AppVersion, agency_id and
     * user_id, and the result holds poi_id, merchant_no and custom; with no poi id the result is
     * empty and custom is discarded.
     */
    private static Map<String, Object> buildParams(Map<String, Object> custom) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(RuntimeEnv.MerchantInfo.INSTANCE.getPoiId())) {
            return map;
        }
        if (custom == null) {
            // A caller-supplied map is written into directly, so its AppVersion, agency_id and
            // user_id entries are replaced and remain in it after the call.
            custom = new HashMap<>();
        }

        custom.put(APP_VERSION_KEY, RuntimeEnv.ins().getVersionName());
        custom.put(AGENCY_ID_KEY, RuntimeEnv.MerchantInfo.INSTANCE.getTenantId());
        custom.put(USER_ID_KEY, RuntimeEnv.PassportProvider.INSTANCE.getAccountId());
        map.put(POI_ID_KEY, RuntimeEnv.MerchantInfo.INSTANCE.getPoiId());
        map.put(MERCHANT_NO_KEY, RuntimeEnv.MerchantInfo.INSTANCE.getMerchantNo());
        // custom is nested as one JSON object under the custom key, while the poi and merchant ids
        // sit at the top level.
        map.put(CUSTOM_KEY, JsonUtil.mapToJSONObject(custom));
        return map;
    }


}
