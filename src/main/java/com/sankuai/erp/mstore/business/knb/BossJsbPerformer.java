/*
 * Answers bridge calls from hosted web pages in one of three ways. Some overrides reply at once
 * with ERR_NOT_IMPLEMENTED, getUserInfo fills a result from RuntimeEnv, and share and getLocation
 * start asynchronous work whose listener later calls the callback's success or fail method. share
 * builds a ShareBaseBean, picks a channel from the first platform code and hands the bean to
 * ShareChannelHelper. getLocation checks that the location service is on and the permissions are
 * granted before asking LocationManager2 for a fix. The unimplemented handlers cast the callback
 * to BaseJsHandler, so they depend on callbacks of that type.
 */
package com.sankuai.erp.mstore.business.knb;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titansadapter.AbstractJSBPerformer;
import com.dianping.titansmodel.BindResult;
import com.dianping.titansmodel.CityInfoResult;
import com.dianping.titansmodel.FingerprintResult;
import com.dianping.titansmodel.PayResult2;
import com.dianping.titansmodel.PhotoResult;
import com.dianping.titansmodel.PlainResult;
import com.dianping.titansmodel.ShareResult;
import com.dianping.titansmodel.UserInfoResult;
import com.dianping.titansmodel.apimodel.BindRequest;
import com.dianping.titansmodel.apimodel.FingerprintRequest;
import com.dianping.titansmodel.apimodel.PayRequest;
import com.dianping.titansmodel.apimodel.ShareRequest;
import com.dianping.titansmodel.apimodel.UploadPhotoRequest;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.erp.widgets.toast.ToastUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.ShareTextCache;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.erp.mstore.business.location.LocationManager2;
import com.sankuai.erp.mstore.business.runtime.JumpCenter;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.business.utils.PermissionUtils;
import com.sankuai.ng.commonutils.ObjectUtils;
import com.sankuai.ng.common.log.Log2;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * 自定义jsb处理
 */

public class BossJsbPerformer extends AbstractJSBPerformer {

    private static final String LOG_TAG = "BossJSBPerformer";

    /**
     * Request code handed to the permission check made by getLocation.
     */
    private static final int LOCATION_REQUEST_CODE = 1911;

    /**
     * Fine and coarse location permissions are checked together as one group.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    public void bind(BindRequest bindRequest, IJSHandlerDelegate<BindResult> callback) {
        ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
    }

    // 跳转登录界面
    @Override
    public void login(IJSHandlerDelegate<PlainResult> callback) {
        // Only opens the login screen; this method sends no result back through callback.
        JumpCenter.toLogin(callback.getContext(), null, false);
    }

    @Override
    public void getCityInfo(IJSHandlerDelegate<CityInfoResult> callback) {
        ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
    }

    @Override
    public void getUserInfo(IJSHandlerDelegate<UserInfoResult> callback) {
        // Account id, login token and device UUID come from RuntimeEnv and go back to the page in
        // a single success reply.
        UserInfoResult result = new UserInfoResult();
        result.accountId = RuntimeEnv.PassportProvider.INSTANCE.getAccountId();
        result.token = RuntimeEnv.ins().getLoginToken();
        result.deviceUuid = RuntimeEnv.ins().getDeviceUuid();
        callback.successCallback(result);
    }

    @Override
    public void getFingerprint(FingerprintRequest fingerprintRequest,
                               IJSHandlerDelegate<FingerprintResult> callback) {
        ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
    }

    @Override
    public void logout(IJSHandlerDelegate<PlainResult> callback) {
        ((BaseJsHandler) callback).jsCallback("成功退出登录");
    }

    @Override
    public void pay(PayRequest payRequest, IJSHandlerDelegate<PayResult2> callback) {
        ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
    }

    @Override
    public void share(ShareRequest shareRequest, IJSHandlerDelegate<ShareResult> callback) {
        // The share text cache is set up before sharing, and the finally block clears it on every
        // exit path, including the empty-platform and exception branches.
        ShareTextCache.initCache();
        try {
            ShareBaseBean shareBaseBean = new ShareBaseBean(shareRequest.title, shareRequest.content);
            shareBaseBean.setUrl(shareRequest.url);
            // Without imgUrl the bean carries no image and the image-share flag is left unset.
            if (!TextUtils.isEmpty(shareRequest.imgUrl)) {
                shareBaseBean.setImgUrl(shareRequest.imgUrl);
                HttpUrl httpUrl = HttpUrl.parse(shareRequest.imgUrl);
                String isUrlShare = httpUrl == null ? null : httpUrl.queryParameter("isUrlShare");
                if(!TextUtils.isEmpty(isUrlShare) && "true".equals(isUrlShare)){
                    shareBaseBean.setImageShare(false);
                }else {
                    shareBaseBean.setImageShare(true);
                }
            }

            final ShareResult shareResult = new ShareResult();

            ShareTypes.Platform2 shareChannel = null;
            // An empty or null platforms array fails at once with a no-channel message.
            if (ObjectUtils.isEmpty(shareRequest.platforms)) {
                shareResult.errorMsg = "未获取到对应的分享渠道";
                callback.failCallback(shareResult);
            } else {

                // Only the first platform code is read: 0 picks WEIXIN_FRIEDN and 1 picks
                // WEIXIN_CIRCLE. Any other code leaves shareChannel null, so the else branch fails
                // the call.
                if (shareRequest.platforms[0] == 0) {
                    shareChannel = ShareTypes.Platform2.WEIXIN_FRIEDN;
                } else if (shareRequest.platforms[0] == 1) {
                    shareChannel = ShareTypes.Platform2.WEIXIN_CIRCLE;
                }

                if (!ObjectUtils.isEmpty(shareChannel)) {
                    // The listener runs later with the outcome and passes it to handleShareResult,
                    // which fills in this same shareResult.
                    ShareChannelHelper.shareOnChannel(callback.getContext(), shareChannel, shareBaseBean,
                            (platform2, shareStatus) -> handleShareResult(callback, shareResult, platform2, shareStatus));

                } else {
                    shareResult.errorMsg = "未获取到对应的分享渠道";
                    callback.failCallback(shareResult);
                }
            }
        } catch (Exception e) {
            // An exception is only logged; no reply goes to callback on this path.
            Log2.error(LOG_TAG, "SHARE ERROR:", e);
        } finally {
            ShareTextCache.clear(callback.getContext());
        }
    }

    /**
     * Maps the share status to a reply. COMPLETE succeeds with the result as it was built. FAILED
     * sets errorCode -1 and uses the cached share text as the message. Any other status keeps the
     * errorCode and uses the cached text, or a fixed failure message when that text is empty.
     */
    private static void handleShareResult(IJSHandlerDelegate callback, ShareResult shareResult,
                                          ShareTypes.Platform2 platform2, ShareListener.ShareStatus shareStatus) {
        if (shareStatus == ShareListener.ShareStatus.COMPLETE) {
            callback.successCallback(shareResult);
        } else if (shareStatus == ShareListener.ShareStatus.FAILED) {
            shareResult.errorCode = -1;
            shareResult.errorMsg = ShareTextCache.getText(callback.getContext());
            callback.failCallback(shareResult);
        } else {
            String failMessage = ShareTextCache.getText(callback.getContext());
            shareResult.errorMsg = TextUtils.isEmpty(failMessage) ? "分享到微信失败!" : failMessage;
            callback.failCallback(shareResult);
        }
    }

    @Override
    public void uploadPhoto(UploadPhotoRequest uploadPhotoRequest,
                            IJSHandlerDelegate<PhotoResult> callback) {
        ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
    }


    @Override
    public void shareImage(JSONObject params, IJSHandlerDelegate<ShareResult> callback) {
        ((BaseJsHandler) callback).jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
    }

    /**
     * 获取当前定位信息
     */
    @Override
    public void getLocation(JSONObject params, IJSHandlerDelegate<JsBridgeResult> callback) {

        Log2.debug(LOG_TAG, "method=【getLocation】,start. param=" + params);

        // With the device location service off, a toast is shown and the page gets errorCode -1
        // before any permission check runs.
        if (!LocationManager2.getInstance().isLocationEnabled(callback.getContext())) {
            ToastUtils.showFail(callback.getContext(), "获取定位失败，请打开系统定位服务");
            JsBridgeResult jsBridgeResult = new JsBridgeResult();
            jsBridgeResult.errorCode = -1;
            callback.failCallback(jsBridgeResult);
            return;
        }

        try {
            //判断是否有定位权限
            if (!PermissionUtils.Companion.checkAndRequestPermissions((Activity) callback.getContext(), LOCATION_REQUEST_CODE, LOCATION_PERMISSIONS)) {
                Log2.debug(LOG_TAG, "获取定位失败，检测定位权限");
                JsBridgeResult jsBridgeResult = new JsBridgeResult();
                jsBridgeResult.errorCode = -1;
                callback.failCallback(jsBridgeResult);
            } else {
                //获取开始定位
                LocationManager2.getInstance().getLocationAnyWay(5000, true, (mtLocation) -> handleLocationResult(callback, mtLocation));
            }
        } catch (Exception e) {
            Log2.error(LOG_TAG, "获取定位信息失败", e);
        }

    }

    /**
     * A non-null location is sent back as lat and lng properties. A null one fails with errorCode
     * -1 and shows a toast asking the user to check the permission.
     */
    private static void handleLocationResult(IJSHandlerDelegate callback, MtLocation mtLocation) {
        //主动定位信息
        Log2.debug(LOG_TAG, "method=【getLocation】done location =" + mtLocation);
        JsBridgeResult jsBridgeResult = new JsBridgeResult();
        if (mtLocation != null) {
            jsBridgeResult.putProperty("lat", mtLocation.getLatitude());
            jsBridgeResult.putProperty("lng", mtLocation.getLongitude());
            callback.successCallback(jsBridgeResult);
        } else {
            jsBridgeResult.errorCode = -1;
            callback.failCallback(jsBridgeResult);
            ToastUtils.showFail(callback.getContext(), "获取定位失败，请检查定位权限是否开启！");
        }
    }


}
