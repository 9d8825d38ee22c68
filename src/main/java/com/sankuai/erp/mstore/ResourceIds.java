package com.sankuai.erp.mstore;

/**
 * 代码中查找的 view id 与 styleable，取自 R
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ViewIds {
        public static final int abl_app_bar = R.id.abl_app_bar;
        public static final int back = R.id.back;
        public static final int bizState = R.id.bizState;
        public static final int bizStateIv = R.id.bizStateIv;
        public static final int bizStateTv = R.id.bizStateTv;
        public static final int bizWaimaiStateIv = R.id.bizWaimaiStateIv;
        public static final int bizWaimaiStateTv = R.id.bizWaimaiStateTv;
        public static final int cancel_account = R.id.cancel_account;
        public static final int check_update = R.id.check_update;
        public static final int common_feature_rv = R.id.common_feature_rv;
        public static final int homeRecycleview = R.id.homeRecycleview;
        public static final int homeTitleBar = R.id.homeTitleBar;
        public static final int indicator = R.id.indicator;
        public static final int input_shop_address = R.id.input_shop_address;
        public static final int line3 = R.id.line3;
        public static final int logo = R.id.logo;
        public static final int messageIcon = R.id.messageIcon;
        public static final int modify_shop_address = R.id.modify_shop_address;
        public static final int modify_shop_name = R.id.modify_shop_name;
        public static final int msgUnreadCount = R.id.msgUnreadCount;
        public static final int msg_list = R.id.msg_list;
        public static final int ng_base_state_view = R.id.ng_base_state_view;
        public static final int ng_state_notice_button = R.id.ng_state_notice_button;
        public static final int ng_state_notice_image = R.id.ng_state_notice_image;
        public static final int ng_state_notice_text = R.id.ng_state_notice_text;
        public static final int permission_manage = R.id.permission_manage;
        public static final int poiTitle = R.id.poiTitle;
        public static final int post_logan = R.id.post_logan;
        public static final int progress = R.id.progress;
        public static final int recommend_rv = R.id.recommend_rv;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int rootView = R.id.rootView;
        public static final int setting_logout = R.id.setting_logout;
        public static final int setting_mobile = R.id.setting_mobile;
        public static final int setting_more = R.id.setting_more;
        public static final int setting_pwd = R.id.setting_pwd;
        public static final int shop_list = R.id.shop_list;
        public static final int slideViewpager = R.id.slideViewpager;
        public static final int swipe_refresh = R.id.swipe_refresh;
        public static final int systemMsgBar = R.id.systemMsgBar;
        public static final int systemMsgDesc = R.id.systemMsgDesc;
        public static final int titleNoLogin = R.id.titleNoLogin;
        public static final int toolbar = R.id.toolbar;
        public static final int topArea = R.id.topArea;
        public static final int version = R.id.version;
        public static final int waimai_state = R.id.waimai_state;
        public static final int zc_delegate = R.id.zc_delegate;
    }

    public static final class Styleable {
        public static final int[] CountdownButton = R.styleable.CountdownButton;
        public static final int[] CustomSettingItem = R.styleable.CustomSettingItem;
        public static final int[] EPassportFormEditText = R.styleable.EPassportFormEditText;
    }
}
