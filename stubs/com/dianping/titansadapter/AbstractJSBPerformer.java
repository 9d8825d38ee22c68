// Stand-in for the KNB/Titans bridge performer base (com.dianping.titansadapter): the app-side
// implementation of the container's built-in bridge methods (login, user info, share, location...).
package com.dianping.titansadapter;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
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

import org.json.JSONObject;

public abstract class AbstractJSBPerformer {

    public abstract void bind(BindRequest bindRequest, IJSHandlerDelegate<BindResult> callback);

    public abstract void login(IJSHandlerDelegate<PlainResult> callback);

    public abstract void getCityInfo(IJSHandlerDelegate<CityInfoResult> callback);

    public abstract void getUserInfo(IJSHandlerDelegate<UserInfoResult> callback);

    public abstract void getFingerprint(FingerprintRequest fingerprintRequest, IJSHandlerDelegate<FingerprintResult> callback);

    public abstract void logout(IJSHandlerDelegate<PlainResult> callback);

    public abstract void pay(PayRequest payRequest, IJSHandlerDelegate<PayResult2> callback);

    public abstract void share(ShareRequest shareRequest, IJSHandlerDelegate<ShareResult> callback);

    public abstract void uploadPhoto(UploadPhotoRequest uploadPhotoRequest, IJSHandlerDelegate<PhotoResult> callback);

    public abstract void shareImage(JSONObject params, IJSHandlerDelegate<ShareResult> callback);

    public abstract void getLocation(JSONObject params, IJSHandlerDelegate<JsBridgeResult> callback);
}
