/*
 * Receives broadcasts published by web pages and turns each one into an app action. onReceive
 * matches the intent action against the ACTION_PUBLISH constants and passes the "data" extra, a
 * JSON string, to a handler. The handler then navigates, updates the current shop, dials, opens a
 * map, or relays the data through KnbBroadcastUtils. Handlers parse their own JSON, and onReceive
 * wraps them all in one catch, so a bad payload is logged rather than thrown out of the receiver.
 * Unknown actions are ignored.
 */
package com.sankuai.erp.mstore.business.knb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.epassport.base.utils.ResourceUtils;
import com.sankuai.ng.commonutils.JsonUtils;
import com.sankuai.erp.mstore.business.bean.PoiInfo;
import com.sankuai.erp.mstore.business.knb.JsHandler.KnbBroadcastUtils;
import com.sankuai.erp.mstore.business.knb.JsHandler.PublishData;
import com.sankuai.erp.mstore.business.runtime.JumpCenter;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.business.utils.MapControl;
import com.sankuai.ng.common.log.Log2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TitansX广播接收
 */

class TitansXReceiver extends BroadcastReceiver {

    public static final String ACTION_PUBLISH_TO_MAIN = "erpmstore:publish:tomain";
    public static final String ACTION_PUBLISH_NEW_SHOP = "erpmstore:publish:newShop";
    public static final String ACTION_PUBLISH_TO_VERIFY = "erpmstore:publish:toverify";
    public static final String ACTION_PUBLISH_FOR_RESULT = "erpmstore:publishForResult";
    public static final String ACTION_PUBLISH_TO_ONLINE_SHOP = "erpmstore:publish:toOnlineShop";
    public static final String ACTION_PUBLISH_CALL = "erpmstore:publish:call";
    public static final String ACTION_PUBLISH_UPDATE_SHOP = "erpmstore:publish:updateShop";
    public static final String ACTION_PUBLISH_OPEN_MAP = "erpmstore:publish:openMap";

    public static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    public static final String TAOBAO_DETAIL_ACTIVITY = "com.taobao.tao.detail.activity.DetailActivity";

    /**
     * Gathers all eight action strings in one array for use outside this class; each entry has a
     * matching branch in onReceive.
     */
    public static String[] PUBLISH_ACTIONS = new String[]{ACTION_PUBLISH_TO_MAIN, ACTION_PUBLISH_NEW_SHOP, ACTION_PUBLISH_TO_VERIFY, ACTION_PUBLISH_FOR_RESULT, ACTION_PUBLISH_TO_ONLINE_SHOP, ACTION_PUBLISH_CALL, ACTION_PUBLISH_UPDATE_SHOP, ACTION_PUBLISH_OPEN_MAP};
    private final String LOG_TAG = "TitansXReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            final String data = intent.getStringExtra("data");
            Log2.info(LOG_TAG, LOG_TAG + " " + action + "-> data : " + data);
            //开店，跳转主页
            if (TextUtils.equals(action, ACTION_PUBLISH_TO_MAIN)) {
                handleToMain(context, data);
            } else if (TextUtils.equals(action, ACTION_PUBLISH_TO_VERIFY)) {
                //跳转审核
                JumpCenter.toVerify(context, false);
            } else if (TextUtils.equals(action, ACTION_PUBLISH_FOR_RESULT)) {
                // This action is not handled here: the action and the raw data are wrapped in
                // PublishData and handed to KnbBroadcastUtils.
                KnbBroadcastUtils.publish(new PublishData(action, data));
            } else if (TextUtils.equals(action, ACTION_PUBLISH_NEW_SHOP)) {
                handleNewShop(data);
            } else if (TextUtils.equals(action, ACTION_PUBLISH_TO_ONLINE_SHOP)) {
                openOnlineShop(context, data);
            } else if (TextUtils.equals(action, ACTION_PUBLISH_CALL)) {
                dialPhone(context, data);
            } else if (TextUtils.equals(action, ACTION_PUBLISH_UPDATE_SHOP)) {
                updateShopAddress(context, data);
            } else if (TextUtils.equals(action, ACTION_PUBLISH_OPEN_MAP)) {
                openMap(context, data);
            }
        } catch (Exception e) {
            Log2.error(LOG_TAG, LOG_TAG + " error", e);
        }
    }

    private void openMap(Context context, String param){
        // param must be JSON whose fields map onto MapControl.MapData.
        MapControl.MapData mapData = JsonUtils.fromJson(param, MapControl.MapData.class);
        MapControl.INSTANCE.openMap(context,mapData);
    }

    /**
     * 处理跳转到主页操作
     */
    private void handleToMain(Context context, String data) {
        // Empty data goes straight to the main screen; otherwise the JSON may carry isNewShop and
        // shopInfo.
        if (ResourceUtils.isEmpty(data)) {
            JumpCenter.toMain(context, false);
        } else {
            //带数据跳转
            try {
                JSONObject jsonObject = new JSONObject(data);
                //新店
                boolean isNewShop = jsonObject.optBoolean("isNewShop");
                if (isNewShop) {
                    //更新新的门店基础信息
                    final String shopInfo = jsonObject.optString("shopInfo");
                    // shopInfo is read as text and parsed again into PoiInfo. When that gives
                    // null, the main screen still opens with the previous shop kept.
                    final PoiInfo info = JsonUtils.fromJson(shopInfo, PoiInfo.class);
                    if (info != null) {
                        //更新当前门店
                        RuntimeEnv.MerchantInfo.INSTANCE.updateCurrentMerchantInfo(info);
                        Log2.info(LOG_TAG, "收到创建门店成功跳转首页消息，更新当前门店为新门店 : " + info.toString());
                    } else {
                        Log2.info(LOG_TAG, "创建新门店后解析门店信息异常，直接跳转首页");
                    }
                }
                // Reached for both new and existing shops; a JSON error before this line skips the
                // navigation and is only logged.
                JumpCenter.toMain(context, false);
            } catch (Exception e) {
                Log2.error(LOG_TAG, "processToMain ERROR", e);
            }
        }
    }

    /**
     * 处理新店操作
     */
    private void handleNewShop(String data) {
        // Same parsing as handleToMain but without navigation: only the current merchant info can
        // change.
        try {
            JSONObject jsonObject = new JSONObject(data);
            //新店
            boolean isNewShop = jsonObject.optBoolean("isNewShop");
            if (isNewShop) {
                //更新新的门店基础信息
                final String shopInfo = jsonObject.optString("shopInfo");
                final PoiInfo info = JsonUtils.fromJson(shopInfo, PoiInfo.class);
                if (info != null) {
                    //更新当前门店
                    RuntimeEnv.MerchantInfo.INSTANCE.updateCurrentMerchantInfo(info);
                    Log2.info(LOG_TAG, "H5页面创建绑定门店成功，更新当前门店为新门店 : " + info.toString());
                } else {
                    Log2.info(LOG_TAG, "解析门店信息异常");
                }
            }
        } catch (Exception e) {
            Log2.error(LOG_TAG, "processToMain ERROR", e);
        }
    }


    /**
     * 店铺广播参数：shopUrl店铺Url,shopAppUrl店铺Url针对掏宝
     */
    private void openOnlineShop(Context context, String data) {
        String shopUrl;
        String shopAppUrl;
        // A payload that is not JSON stops here; missing keys become empty strings through
        // optString.
        try {
            JSONObject jsonObject = new JSONObject(data);
            shopUrl = jsonObject.optString("shopUrl");
            shopAppUrl = jsonObject.optString("shopAppUrl");
            Log2.info(LOG_TAG, "店铺跳转广播参数获取为：" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log2.error(LOG_TAG, "店铺广播参数解析失败");
            return;
        }
        try {
            // First tries the detail screen of the app named by TAOBAO_PACKAGE, using shopAppUrl.
            // getLaunchIntentForPackage returns null when that package is not installed, and that
            // case or any start failure falls back to opening shopUrl with a plain ACTION_VIEW
            // intent.
            Intent taobaoIntent = context.getPackageManager().getLaunchIntentForPackage(TAOBAO_PACKAGE);
            taobaoIntent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work from a non-Activity context such as the one a
            // receiver is given.
            taobaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            taobaoIntent.setClassName(TAOBAO_PACKAGE, TAOBAO_DETAIL_ACTIVITY);
            taobaoIntent.setData(Uri.parse(shopAppUrl));
            context.startActivity(taobaoIntent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(shopUrl));
            context.startActivity(intent);
        }
    }

    private void dialPhone(Context context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String phoneNO = jsonObject.optString("tel");
            // An empty or missing tel skips dialing. ACTION_DIAL only fills in the dialer, so tel
            // 12345 opens the dialer showing that number without placing the call.
            if (!TextUtils.isEmpty(phoneNO)) {
                Uri uri = Uri.parse("tel:" + phoneNO);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log2.error(LOG_TAG, e);
        }
    }

    /**
     * 更新店铺地址
     */
    private void updateShopAddress(Context context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String shopAddress = jsonObject.optString("shopAddress");
            // An empty shopAddress leaves the stored address unchanged.
            if (!TextUtils.isEmpty(shopAddress)) {
                RuntimeEnv.MerchantInfo.INSTANCE.setShopAddr(shopAddress);
            }
        } catch (Exception e) {
            Log2.error(LOG_TAG, e);
        }
    }
}
