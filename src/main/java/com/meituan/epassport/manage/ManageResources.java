package com.meituan.epassport.manage;

/**
 * Resource ids the manage screens look up, taken from R.
 */
public final class ManageResources {

    private ManageResources() {
    }

    public static final class anim {
        public static final int epassport_in_from_right = com.meituan.epassport.manage.R.anim.epassport_in_from_right;
        public static final int epassport_out_to_left = com.meituan.epassport.manage.R.anim.epassport_out_to_left;
    }

    public static final class color {
        public static final int epassport_color_transparent = com.meituan.epassport.manage.R.color.epassport_color_transparent;
        public static final int epassport_sign_up_color_get_captcha = com.meituan.epassport.manage.R.color.epassport_sign_up_color_get_captcha;
    }

    public static final class drawable {
        public static final int epassport_login_password_img_bg = com.meituan.epassport.manage.R.drawable.epassport_login_password_img_bg;
    }

    public static final class id {
        public static final int account_ict = com.meituan.epassport.manage.R.id.account_ict;
        public static final int account_login_btn = com.meituan.epassport.manage.R.id.account_login_btn;
        public static final int account_name_tips = com.meituan.epassport.manage.R.id.account_name_tips;
        public static final int account_tv = com.meituan.epassport.manage.R.id.account_tv;
        public static final int action_bar = com.meituan.epassport.manage.R.id.action_bar;
        public static final int bindBut = com.meituan.epassport.manage.R.id.bindBut;
        public static final int bind_phone_title = com.meituan.epassport.manage.R.id.bind_phone_title;
        public static final int btn_cancel = com.meituan.epassport.manage.R.id.btn_cancel;
        public static final int btn_confirm = com.meituan.epassport.manage.R.id.btn_confirm;
        public static final int btn_phone_inactive = com.meituan.epassport.manage.R.id.btn_phone_inactive;
        public static final int btn_phone_inactive_first = com.meituan.epassport.manage.R.id.btn_phone_inactive_first;
        public static final int call_service = com.meituan.epassport.manage.R.id.call_service;
        public static final int codeEt = com.meituan.epassport.manage.R.id.codeEt;
        public static final int commit_btn = com.meituan.epassport.manage.R.id.commit_btn;
        public static final int container = com.meituan.epassport.manage.R.id.container;
        public static final int custom_item = com.meituan.epassport.manage.R.id.custom_item;
        public static final int header = com.meituan.epassport.manage.R.id.header;
        public static final int hint_tv = com.meituan.epassport.manage.R.id.hint_tv;
        public static final int info_rv = com.meituan.epassport.manage.R.id.info_rv;
        public static final int inter_code_layout = com.meituan.epassport.manage.R.id.inter_code_layout;
        public static final int inter_code_tv = com.meituan.epassport.manage.R.id.inter_code_tv;
        public static final int item_title = com.meituan.epassport.manage.R.id.item_title;
        public static final int mFlipper = com.meituan.epassport.manage.R.id.mFlipper;
        public static final int name = com.meituan.epassport.manage.R.id.name;
        public static final int new_password_ict = com.meituan.epassport.manage.R.id.new_password_ict;
        public static final int oldPhoneEt = com.meituan.epassport.manage.R.id.oldPhoneEt;
        public static final int oldSmsCodeEt = com.meituan.epassport.manage.R.id.oldSmsCodeEt;
        public static final int password_eye = com.meituan.epassport.manage.R.id.password_eye;
        public static final int pfet_input_account = com.meituan.epassport.manage.R.id.pfet_input_account;
        public static final int pfet_input_password = com.meituan.epassport.manage.R.id.pfet_input_password;
        public static final int phoneEt = com.meituan.epassport.manage.R.id.phoneEt;
        public static final int phone_number = com.meituan.epassport.manage.R.id.phone_number;
        public static final int phone_number_ict = com.meituan.epassport.manage.R.id.phone_number_ict;
        public static final int recycle_view = com.meituan.epassport.manage.R.id.recycle_view;
        public static final int select_icon = com.meituan.epassport.manage.R.id.select_icon;
        public static final int send_verify_code_btn = com.meituan.epassport.manage.R.id.send_verify_code_btn;
        public static final int skipBtn = com.meituan.epassport.manage.R.id.skipBtn;
        public static final int smsCodeEt = com.meituan.epassport.manage.R.id.smsCodeEt;
        public static final int smsCodeTtv = com.meituan.epassport.manage.R.id.smsCodeTtv;
        public static final int sms_code_ict = com.meituan.epassport.manage.R.id.sms_code_ict;
        public static final int step_header = com.meituan.epassport.manage.R.id.step_header;
        public static final int step_one = com.meituan.epassport.manage.R.id.step_one;
        public static final int step_three = com.meituan.epassport.manage.R.id.step_three;
        public static final int step_two = com.meituan.epassport.manage.R.id.step_two;
        public static final int title_bar = com.meituan.epassport.manage.R.id.title_bar;
    }

    public static final class layout {
        public static final int customer_account_list_dialog_header = com.meituan.epassport.manage.R.layout.customer_account_list_dialog_header;
        public static final int customer_account_list_dialog_item = com.meituan.epassport.manage.R.layout.customer_account_list_dialog_item;
        public static final int customer_account_list_dialog_layout = com.meituan.epassport.manage.R.layout.customer_account_list_dialog_layout;
        public static final int customer_account_list_item = com.meituan.epassport.manage.R.layout.customer_account_list_item;
        public static final int epassport_activity_common_layout = com.meituan.epassport.manage.R.layout.epassport_activity_common_layout;
        public static final int epassport_activity_find_pass = com.meituan.epassport.manage.R.layout.epassport_activity_find_pass;
        public static final int epassport_fragment_account_info_list = com.meituan.epassport.manage.R.layout.epassport_fragment_account_info_list;
        public static final int epassport_fragment_add_account = com.meituan.epassport.manage.R.layout.epassport_fragment_add_account;
        public static final int epassport_fragment_bind_phone = com.meituan.epassport.manage.R.layout.epassport_fragment_bind_phone;
        public static final int epassport_fragment_login_bind_phone = com.meituan.epassport.manage.R.layout.epassport_fragment_login_bind_phone;
        public static final int epassport_fragment_rebind_phone = com.meituan.epassport.manage.R.layout.epassport_fragment_rebind_phone;
        public static final int epassport_fragment_reset_password = com.meituan.epassport.manage.R.layout.epassport_fragment_reset_password;
        public static final int epassport_fragment_verfiy_account = com.meituan.epassport.manage.R.layout.epassport_fragment_verfiy_account;
        public static final int epassport_fragment_verfiy_sms = com.meituan.epassport.manage.R.layout.epassport_fragment_verfiy_sms;
        public static final int epassport_fragment_verify_sms_for_account = com.meituan.epassport.manage.R.layout.epassport_fragment_verify_sms_for_account;
        public static final int epassport_item_account_info = com.meituan.epassport.manage.R.layout.epassport_item_account_info;
        public static final int step_status_view = com.meituan.epassport.manage.R.layout.step_status_view;
    }

    public static final class string {
        public static final int customer_account_can = com.meituan.epassport.manage.R.string.customer_account_can;
        public static final int customer_account_zong = com.meituan.epassport.manage.R.string.customer_account_zong;
        public static final int customer_select_one_customer_alert = com.meituan.epassport.manage.R.string.customer_select_one_customer_alert;
        public static final int epassport_bind_new_phone = com.meituan.epassport.manage.R.string.epassport_bind_new_phone;
        public static final int epassport_bind_phone_alert_dialog_bind = com.meituan.epassport.manage.R.string.epassport_bind_phone_alert_dialog_bind;
        public static final int epassport_bind_phone_alert_dialog_title = com.meituan.epassport.manage.R.string.epassport_bind_phone_alert_dialog_title;
        public static final int epassport_bind_success = com.meituan.epassport.manage.R.string.epassport_bind_success;
        public static final int epassport_check_previous_phone = com.meituan.epassport.manage.R.string.epassport_check_previous_phone;
        public static final int epassport_complete = com.meituan.epassport.manage.R.string.epassport_complete;
        public static final int epassport_dialog_cancel = com.meituan.epassport.manage.R.string.epassport_dialog_cancel;
        public static final int epassport_dialog_captcha_is_null = com.meituan.epassport.manage.R.string.epassport_dialog_captcha_is_null;
        public static final int epassport_find_password_account_format = com.meituan.epassport.manage.R.string.epassport_find_password_account_format;
        public static final int epassport_forget_acc_pw = com.meituan.epassport.manage.R.string.epassport_forget_acc_pw;
        public static final int epassport_forget_password = com.meituan.epassport.manage.R.string.epassport_forget_password;
        public static final int epassport_i_know = com.meituan.epassport.manage.R.string.epassport_i_know;
        public static final int epassport_login_phone_hint = com.meituan.epassport.manage.R.string.epassport_login_phone_hint;
        public static final int epassport_mobile_verify_success = com.meituan.epassport.manage.R.string.epassport_mobile_verify_success;
        public static final int epassport_modify_success_hint = com.meituan.epassport.manage.R.string.epassport_modify_success_hint;
        public static final int epassport_phone_bind_fail = com.meituan.epassport.manage.R.string.epassport_phone_bind_fail;
        public static final int epassport_phone_bind_fail_tips = com.meituan.epassport.manage.R.string.epassport_phone_bind_fail_tips;
        public static final int epassport_phone_bind_send_sms_fail = com.meituan.epassport.manage.R.string.epassport_phone_bind_send_sms_fail;
        public static final int epassport_phone_bind_send_sms_success = com.meituan.epassport.manage.R.string.epassport_phone_bind_send_sms_success;
        public static final int epassport_phone_bind_success = com.meituan.epassport.manage.R.string.epassport_phone_bind_success;
        public static final int epassport_phone_captcha = com.meituan.epassport.manage.R.string.epassport_phone_captcha;
        public static final int epassport_phone_inter_code_default = com.meituan.epassport.manage.R.string.epassport_phone_inter_code_default;
        public static final int epassport_please_input_bus_acc = com.meituan.epassport.manage.R.string.epassport_please_input_bus_acc;
        public static final int epassport_retrieve_code = com.meituan.epassport.manage.R.string.epassport_retrieve_code;
        public static final int epassport_sign_up_password = com.meituan.epassport.manage.R.string.epassport_sign_up_password;
        public static final int epassport_sms_captcha = com.meituan.epassport.manage.R.string.epassport_sms_captcha;
        public static final int epassport_validate_phone_input_effective = com.meituan.epassport.manage.R.string.epassport_validate_phone_input_effective;
    }

    public static final class styleable {
        public static final int[] StepStatusView = com.meituan.epassport.manage.R.styleable.StepStatusView;
        public static final int StepStatusView_viewTag = com.meituan.epassport.manage.R.styleable.StepStatusView_viewTag;
    }
}
