/*
 * Maps router paths to the Activity classes that Router opens natively, and holds the protocol and
 * business path constants used to build scheme URLs. The table is filled once by the static
 * initializer when the class is first used. Router.openRoute looks up a trimmed path here, and
 * RouterUri.canOpenActivity looks up the raw path. Router sends WEBVIEW_PATH and MRN_PATH to their
 * own handlers before any lookup, so those two entries matter mainly to canOpenActivity, which
 * reports them as directly openable Activities.
 */
package com.sankuai.erp.mstore.router;

import com.sankuai.erp.mstore.business.knb.BizNativeWebActivity;
import com.sankuai.erp.mstore.business.mrn.MrnContainerActivity;
import com.sankuai.erp.mstore.business.qrcode.CaptureActivity;
import com.sankuai.erp.mstore.home.mine.MStoreModifyPasswordActivity;
import com.sankuai.erp.mstore.home.mine.SystemPermissionManagerActivity;
import com.sankuai.erp.mstore.home.mine.shopinfo.ChooseOrSwitchShopActivity;
import com.sankuai.erp.mstore.login.forget.ForgetActivity;
import com.sankuai.erp.mstore.main.MainActivity;

import java.util.HashMap;

public class RouteTable {

    /**
     * None of these constants is put into ROUTES, so a table lookup for any of them returns null.
     * Callers such as Router.openCommonProtocol turn them into full URLs through
     * BizRouter.buildSchemeUrl.
     */
    public static final String COMMON_PROTOCOL_PATH = "/boss/protocol/commonProtocol";
    public static final String SERVICE_PROTOCOL_PATH = "/boss/protocol/service";
    public static final String PRIVACY_PROTOCOL_PATH = "/boss/protocol/privacy";
    public static final String CANCEL_ACCOUNT_PATH = "/boss/protocol/cancelAccount";
    public static final String CUSTOMER_SERVICE_PATH = "/boss/protocol/customerService";
    public static final String MSG_MANAGE_PATH = "/boss/common/msgmanage";
    public static final String BUSINESS_SETUP_PATH = "/boss/businessSetup";
    public static final String STORE_REG_SEARCH_PATH = "/boss/signup/storeReg/search";
    public static final String ORDER_PATH = "/boss/order";
    public static final String ACTIVITY_SHARE_PATH = "/boss/common/activityShare";
    public static final String SIGNUP_FORM_PATH = "/boss/signup/state-guidance/form";
    public static final String SIGNUP_SUCCESS_PATH = "/boss/signup/state-guidance/registration-success";
    public static final String SIGNUP_AUTH_WX_PATH = "/boss/signup/state-guidance/form/authWx";

    /**
     * A shared, mutable static map. Keys must equal Uri.getPath() exactly, leading slash included,
     * and a second put for the same key replaces the first.
     */
    public static final HashMap<String, Class<?>> ROUTES = new HashMap<String, Class<?>>();

    static {
        // MainActivity
        ROUTES.put("/main", MainActivity.class);

        // Web页面
        ROUTES.put(RouterUri.WEBVIEW_PATH, BizNativeWebActivity.class);

        // mrn页面 请走 openMrn 打开不能走原生的打开方式
        ROUTES.put(RouterUri.MRN_PATH, MrnContainerActivity.class);

        // 扫码页面
        ROUTES.put("/qrcode", CaptureActivity.class);

        // 忘记密码页面
        ROUTES.put("/forget", ForgetActivity.class);

        // 系统权限管理页面
        ROUTES.put("/permission", SystemPermissionManagerActivity.class);

        // 修改密码页面
        ROUTES.put("/modifyPassword", MStoreModifyPasswordActivity.class);

        // 门店切换和选择门店页面
        ROUTES.put("/switchShopPage", ChooseOrSwitchShopActivity.class);
    }
}
