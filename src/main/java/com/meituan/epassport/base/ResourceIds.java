package com.meituan.epassport.base;

/**
 * Resource ids the login screens look up, taken from R.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class color {
        public static final int epassport_color_transparent = com.meituan.epassport.base.R.color.epassport_color_transparent;
        public static final int epassport_login_tab_normal = com.meituan.epassport.base.R.color.epassport_login_tab_normal;
        public static final int epassport_sign_up_color_get_captcha = com.meituan.epassport.base.R.color.epassport_sign_up_color_get_captcha;
        public static final int epassport_theme_color = com.meituan.epassport.base.R.color.epassport_theme_color;
        public static final int epassport_white = com.meituan.epassport.base.R.color.epassport_white;
    }

    public static final class drawable {
        public static final int epassport_back = com.meituan.epassport.base.R.drawable.epassport_back;
        public static final int epassport_default_btn_bg = com.meituan.epassport.base.R.drawable.epassport_default_btn_bg;
        public static final int epassport_list_item_selected = com.meituan.epassport.base.R.drawable.epassport_list_item_selected;
        public static final int epassport_signup_privacy_btn = com.meituan.epassport.base.R.drawable.epassport_signup_privacy_btn;
    }

    public static final class id {
        public static final int container = com.meituan.epassport.base.R.id.container;
        public static final int ep_input_mobile = com.meituan.epassport.base.R.id.ep_input_mobile;
        public static final int ep_input_smscode = com.meituan.epassport.base.R.id.ep_input_smscode;
        public static final int mobile_login_btn = com.meituan.epassport.base.R.id.mobile_login_btn;
        public static final int other_login_icon = com.meituan.epassport.base.R.id.other_login_icon;
        public static final int third_platform_layout = com.meituan.epassport.base.R.id.third_platform_layout;
        public static final int tv_voice_login = com.meituan.epassport.base.R.id.tv_voice_login;
        public static final int wx_info_layout = com.meituan.epassport.base.R.id.wx_info_layout;
    }

    public static final class layout {
        public static final int epassport_activity_common_layout = com.meituan.epassport.base.R.layout.epassport_activity_common_layout;
        public static final int epassport_fragment_mobile_login = com.meituan.epassport.base.R.layout.epassport_fragment_mobile_login;
        public static final int epassport_login_or_signup_fragment = com.meituan.epassport.base.R.layout.epassport_login_or_signup_fragment;
    }

    public static final class string {
        public static final int epassport_login_phone_number_hint = com.meituan.epassport.base.R.string.epassport_login_phone_number_hint;
        public static final int epassport_login_send_sms_success = com.meituan.epassport.base.R.string.epassport_login_send_sms_success;
        public static final int epassport_login_success = com.meituan.epassport.base.R.string.epassport_login_success;
        public static final int epassport_login_use_captcha = com.meituan.epassport.base.R.string.epassport_login_use_captcha;
        public static final int epassport_login_use_password = com.meituan.epassport.base.R.string.epassport_login_use_password;
        public static final int epassport_mobile_can_not_be_null = com.meituan.epassport.base.R.string.epassport_mobile_can_not_be_null;
        public static final int epassport_phone_inter_code_default = com.meituan.epassport.base.R.string.epassport_phone_inter_code_default;
        public static final int epassport_phone_inter_code_zh = com.meituan.epassport.base.R.string.epassport_phone_inter_code_zh;
        public static final int epassport_phone_inter_code_zh_code = com.meituan.epassport.base.R.string.epassport_phone_inter_code_zh_code;
        public static final int epassport_phone_inter_code_zh_hk = com.meituan.epassport.base.R.string.epassport_phone_inter_code_zh_hk;
        public static final int epassport_phone_inter_code_zh_hk_code = com.meituan.epassport.base.R.string.epassport_phone_inter_code_zh_hk_code;
        public static final int epassport_phone_inter_code_zh_mo = com.meituan.epassport.base.R.string.epassport_phone_inter_code_zh_mo;
        public static final int epassport_phone_inter_code_zh_mo_code = com.meituan.epassport.base.R.string.epassport_phone_inter_code_zh_mo_code;
        public static final int epassport_phone_inter_code_zh_sg = com.meituan.epassport.base.R.string.epassport_phone_inter_code_zh_sg;
        public static final int epassport_phone_inter_code_zh_sg_code = com.meituan.epassport.base.R.string.epassport_phone_inter_code_zh_sg_code;
        public static final int epassport_register_error_need_captcha = com.meituan.epassport.base.R.string.epassport_register_error_need_captcha;
        public static final int epassport_register_error_need_phone = com.meituan.epassport.base.R.string.epassport_register_error_need_phone;
        public static final int epassport_retrieve_code = com.meituan.epassport.base.R.string.epassport_retrieve_code;
        public static final int epassport_retrieve_code_hint = com.meituan.epassport.base.R.string.epassport_retrieve_code_hint;
    }
}
