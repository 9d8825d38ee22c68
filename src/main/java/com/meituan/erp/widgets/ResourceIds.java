package com.meituan.erp.widgets;

/**
 * Resource ids of the widget library, read from its R class (the library's resources are merged into the app's).
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ColorRes {
        public static final int ew_c1 = R.color.ew_c1;
        public static final int ew_c2 = R.color.ew_c2;
        public static final int ew_c6 = R.color.ew_c6;
        public static final int ew_c9 = R.color.ew_c9;
        public static final int ew_common_primary_status = R.color.ew_common_primary_status;
    }

    public static final class DimenRes {
        public static final int dp_1 = R.dimen.dp_1;
        public static final int dp_14 = R.dimen.dp_14;
        public static final int dp_44 = R.dimen.dp_44;
        public static final int dp_50 = R.dimen.dp_50;
        public static final int ew_button_padding_horizontal = R.dimen.ew_button_padding_horizontal;
        public static final int ew_button_padding_vertical = R.dimen.ew_button_padding_vertical;
        public static final int ew_button_radius = R.dimen.ew_button_radius;
        public static final int ew_f1 = R.dimen.ew_f1;
        public static final int ew_f2 = R.dimen.ew_f2;
        public static final int sp_14 = R.dimen.sp_14;
        public static final int sp_16 = R.dimen.sp_16;
    }

    public static final class DrawableRes {
        public static final int ew_alert_button_left = R.drawable.ew_alert_button_left;
        public static final int ew_alert_button_left_right = R.drawable.ew_alert_button_left_right;
        public static final int ew_alert_button_right = R.drawable.ew_alert_button_right;
        public static final int ew_common_back = R.drawable.ew_common_back;
        public static final int ew_common_option = R.drawable.ew_common_option;
        public static final int ew_nav_circle_edge_all = R.drawable.ew_nav_circle_edge_all;
        public static final int ew_nav_circle_edge_left = R.drawable.ew_nav_circle_edge_left;
        public static final int ew_nav_circle_edge_none = R.drawable.ew_nav_circle_edge_none;
        public static final int ew_nav_circle_edge_right = R.drawable.ew_nav_circle_edge_right;
        public static final int ew_tags_t1 = R.drawable.ew_tags_t1;
        public static final int ew_tags_t1_icon = R.drawable.ew_tags_t1_icon;
        public static final int ew_toast_busy = R.drawable.ew_toast_busy;
        public static final int ew_toast_fail = R.drawable.ew_toast_fail;
        public static final int ew_toast_progress = R.drawable.ew_toast_progress;
        public static final int ew_toast_success = R.drawable.ew_toast_success;
        public static final int ew_toast_waring = R.drawable.ew_toast_waring;
    }

    public static final class IdRes {
        public static final int ew_action_sheet_cancel = R.id.ew_action_sheet_cancel;
        public static final int ew_action_sheet_container = R.id.ew_action_sheet_container;
        public static final int ew_action_sheet_grid = R.id.ew_action_sheet_grid;
        public static final int ew_action_sheet_grid_iv = R.id.ew_action_sheet_grid_iv;
        public static final int ew_action_sheet_grid_tv = R.id.ew_action_sheet_grid_tv;
        public static final int ew_action_sheet_item = R.id.ew_action_sheet_item;
        public static final int ew_alert_bottom = R.id.ew_alert_bottom;
        public static final int ew_alert_btn_split = R.id.ew_alert_btn_split;
        public static final int ew_alert_content = R.id.ew_alert_content;
        public static final int ew_alert_content_input = R.id.ew_alert_content_input;
        public static final int ew_alert_content_note = R.id.ew_alert_content_note;
        public static final int ew_alert_left_btn = R.id.ew_alert_left_btn;
        public static final int ew_alert_right_btn = R.id.ew_alert_right_btn;
        public static final int ew_alert_title = R.id.ew_alert_title;
        public static final int ew_nav_ll = R.id.ew_nav_ll;
        public static final int ew_nav_lr = R.id.ew_nav_lr;
        public static final int ew_nav_rl = R.id.ew_nav_rl;
        public static final int ew_nav_rr = R.id.ew_nav_rr;
        public static final int ew_nav_second_title_text = R.id.ew_nav_second_title_text;
        public static final int ew_nav_tab_con = R.id.ew_nav_tab_con;
        public static final int ew_nav_title = R.id.ew_nav_title;
        public static final int ew_nav_title_con = R.id.ew_nav_title_con;
        public static final int ew_nav_title_icon = R.id.ew_nav_title_icon;
        public static final int ew_nav_title_text = R.id.ew_nav_title_text;
        public static final int ew_picker_btn_left = R.id.ew_picker_btn_left;
        public static final int ew_picker_btn_right = R.id.ew_picker_btn_right;
        public static final int ew_picker_content = R.id.ew_picker_content;
        public static final int ew_picker_date_range_end = R.id.ew_picker_date_range_end;
        public static final int ew_picker_date_range_end_line = R.id.ew_picker_date_range_end_line;
        public static final int ew_picker_date_range_start = R.id.ew_picker_date_range_start;
        public static final int ew_picker_date_range_start_line = R.id.ew_picker_date_range_start_line;
        public static final int ew_picker_date_range_wheel_list = R.id.ew_picker_date_range_wheel_list;
        public static final int ew_picker_title = R.id.ew_picker_title;
        public static final int ew_range_title = R.id.ew_range_title;
        public static final int ew_toast_icon = R.id.ew_toast_icon;
        public static final int ew_toast_msg = R.id.ew_toast_msg;
        public static final int ew_toast_title = R.id.ew_toast_title;
    }

    public static final class LayoutRes {
        public static final int ew_action_sheet_grid = R.layout.ew_action_sheet_grid;
        public static final int ew_action_sheet_grid_item = R.layout.ew_action_sheet_grid_item;
        public static final int ew_action_sheet_list_item = R.layout.ew_action_sheet_list_item;
        public static final int ew_alert_buttons = R.layout.ew_alert_buttons;
        public static final int ew_alert_container = R.layout.ew_alert_container;
        public static final int ew_alert_content_input = R.layout.ew_alert_content_input;
        public static final int ew_alert_content_textview = R.layout.ew_alert_content_textview;
        public static final int ew_base_action_sheet = R.layout.ew_base_action_sheet;
        public static final int ew_base_picker = R.layout.ew_base_picker;
        public static final int ew_nav_base_title_bar = R.layout.ew_nav_base_title_bar;
        public static final int ew_nav_drop_down_title_bar = R.layout.ew_nav_drop_down_title_bar;
        public static final int ew_nav_tab_title_bar = R.layout.ew_nav_tab_title_bar;
        public static final int ew_nav_text_title_bar = R.layout.ew_nav_text_title_bar;
        public static final int ew_picker_date_range_view = R.layout.ew_picker_date_range_view;
        public static final int ew_toast_text = R.layout.ew_toast_text;
        public static final int ew_toast_text_with_img = R.layout.ew_toast_text_with_img;
    }

    public static final class StringRes {
        public static final int ew_common_cancel = R.string.ew_common_cancel;
        public static final int ew_common_confirm = R.string.ew_common_confirm;
        public static final int ew_date = R.string.ew_date;
        public static final int ew_date_location = R.string.ew_date_location;
        public static final int ew_date_range = R.string.ew_date_range;
        public static final int ew_date_range_format = R.string.ew_date_range_format;
        public static final int ew_date_unit_day = R.string.ew_date_unit_day;
        public static final int ew_date_unit_month = R.string.ew_date_unit_month;
        public static final int ew_date_unit_year = R.string.ew_date_unit_year;
    }

    public static final class StyleRes {
        public static final int ew_alert_dialog = R.style.ew_alert_dialog;
        public static final int ew_base_style = R.style.ew_base_style;
        public static final int ew_bottom_side_dialog = R.style.ew_bottom_side_dialog;
        public static final int ew_button_b1 = R.style.ew_button_b1;
        public static final int ew_button_b2 = R.style.ew_button_b2;
        public static final int ew_button_b3 = R.style.ew_button_b3;
        public static final int ew_tag_t1 = R.style.ew_tag_t1;
    }

    public static final class StyleableRes {
        public static final int[] ew_buttonState = R.styleable.ew_buttonState;
        public static final int ew_buttonState_ew_animationDuration = R.styleable.ew_buttonState_ew_animationDuration;
        public static final int ew_buttonState_ew_colorBgDisable = R.styleable.ew_buttonState_ew_colorBgDisable;
        public static final int ew_buttonState_ew_colorBgNormal = R.styleable.ew_buttonState_ew_colorBgNormal;
        public static final int ew_buttonState_ew_colorBgPress = R.styleable.ew_buttonState_ew_colorBgPress;
        public static final int ew_buttonState_ew_colorBgSelected = R.styleable.ew_buttonState_ew_colorBgSelected;
        public static final int ew_buttonState_ew_colorStrokeDisable = R.styleable.ew_buttonState_ew_colorStrokeDisable;
        public static final int ew_buttonState_ew_colorStrokeNormal = R.styleable.ew_buttonState_ew_colorStrokeNormal;
        public static final int ew_buttonState_ew_colorStrokePress = R.styleable.ew_buttonState_ew_colorStrokePress;
        public static final int ew_buttonState_ew_colorStrokeSelected = R.styleable.ew_buttonState_ew_colorStrokeSelected;
        public static final int ew_buttonState_ew_colorTextDisable = R.styleable.ew_buttonState_ew_colorTextDisable;
        public static final int ew_buttonState_ew_colorTextNormal = R.styleable.ew_buttonState_ew_colorTextNormal;
        public static final int ew_buttonState_ew_colorTextPress = R.styleable.ew_buttonState_ew_colorTextPress;
        public static final int ew_buttonState_ew_colorTextSelected = R.styleable.ew_buttonState_ew_colorTextSelected;
        public static final int ew_buttonState_ew_dimenRadius = R.styleable.ew_buttonState_ew_dimenRadius;
        public static final int ew_buttonState_ew_dimenStrokeDashGap = R.styleable.ew_buttonState_ew_dimenStrokeDashGap;
        public static final int ew_buttonState_ew_dimenStrokeDashWidth = R.styleable.ew_buttonState_ew_dimenStrokeDashWidth;
        public static final int ew_buttonState_ew_dimenStrokeWith = R.styleable.ew_buttonState_ew_dimenStrokeWith;
        public static final int ew_buttonState_ew_isRound = R.styleable.ew_buttonState_ew_isRound;
        public static final int[] ew_button_common = R.styleable.ew_button_common;
        public static final int ew_button_common_ew_useCommonMargin = R.styleable.ew_button_common_ew_useCommonMargin;
        public static final int[] ew_suction_button_b3 = R.styleable.ew_suction_button_b3;
        public static final int ew_suction_button_b3_ew_primaryText = R.styleable.ew_suction_button_b3_ew_primaryText;
        public static final int ew_suction_button_b3_ew_secondText = R.styleable.ew_suction_button_b3_ew_secondText;
        public static final int[] ew_tag = R.styleable.ew_tag;
        public static final int ew_tag_ew_check = R.styleable.ew_tag_ew_check;
        public static final int ew_tag_ew_selectedTextColor = R.styleable.ew_tag_ew_selectedTextColor;
        public static final int ew_tag_ew_text = R.styleable.ew_tag_ew_text;
        public static final int ew_tag_ew_textColor = R.styleable.ew_tag_ew_textColor;
        public static final int ew_tag_ew_textSize = R.styleable.ew_tag_ew_textSize;
    }
}
