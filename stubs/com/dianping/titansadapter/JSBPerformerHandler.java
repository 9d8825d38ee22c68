// Stand-in for the KNB/Titans handler of the built-in bridge methods (com.dianping.titansadapter):
// passes a page's call of login/getUserInfo/share/getLocation/... on to the performer given to
// KNBWebManager.init.
package com.dianping.titansadapter;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titansmodel.apimodel.BindRequest;
import com.dianping.titansmodel.apimodel.FingerprintRequest;
import com.dianping.titansmodel.apimodel.PayRequest;
import com.dianping.titansmodel.apimodel.ShareRequest;
import com.dianping.titansmodel.apimodel.UploadPhotoRequest;
import com.sankuai.meituan.android.knb.KNBWebManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "rawtypes"})
public class JSBPerformerHandler extends BaseJsHandler {

    private static final Set<String> METHODS = new HashSet<>(Arrays.asList("bind", "login", "getCityInfo", "getUserInfo",
            "getFingerprint", "logout", "pay", "share", "uploadPhoto", "shareImage", "getLocation"));

    public static boolean supports(String method) {
        return METHODS.contains(method);
    }

    @Override
    public void exec() {
        AbstractJSBPerformer performer = KNBWebManager.getJSBPerformer();
        if (performer == null) {
            jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
            return;
        }
        JSONObject args = parseArgs();
        IJSHandlerDelegate delegate = this;
        switch (mJsBean.method) {
            case "bind":
                performer.bind(new BindRequest(), delegate);
                break;
            case "login":
                performer.login(delegate);
                break;
            case "getCityInfo":
                performer.getCityInfo(delegate);
                break;
            case "getUserInfo":
                performer.getUserInfo(delegate);
                break;
            case "getFingerprint":
                performer.getFingerprint(new FingerprintRequest(), delegate);
                break;
            case "logout":
                performer.logout(delegate);
                break;
            case "pay":
                performer.pay(new PayRequest(), delegate);
                break;
            case "share":
                performer.share(toShareRequest(args), delegate);
                break;
            case "uploadPhoto":
                performer.uploadPhoto(new UploadPhotoRequest(), delegate);
                break;
            case "shareImage":
                performer.shareImage(args, delegate);
                break;
            case "getLocation":
                performer.getLocation(args, delegate);
                break;
            default:
                jsCallbackErrorMsg("ERR_NOT_IMPLEMENTED");
                break;
        }
    }

    private JSONObject parseArgs() {
        try {
            return mJsBean.args == null || mJsBean.args.isEmpty() ? new JSONObject() : new JSONObject(mJsBean.args);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static ShareRequest toShareRequest(JSONObject args) {
        ShareRequest request = new ShareRequest();
        request.title = args.optString("title", null);
        request.content = args.optString("content", null);
        request.url = args.optString("url", null);
        request.imgUrl = args.optString("imgUrl", null);
        JSONArray platforms = args.optJSONArray("platforms");
        if (platforms != null) {
            request.platforms = new int[platforms.length()];
            for (int i = 0; i < platforms.length(); i++) {
                request.platforms[i] = platforms.optInt(i);
            }
        }
        return request;
    }
}
