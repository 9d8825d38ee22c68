/*
 * Holds the integer resource identifiers that the network module uses to reach its attributes,
 * colors, dimensions, drawables, views, strings, styles and layouts, grouped into one nested
 * holder class per resource kind. Every value is a static final int or int array, so callers read
 * them as constants; the domain selection activity, for example, passes
 * LayoutIds.debug_domain_select to setContentView and ViewIds entries to findViewById.
 * StyleableIds ties the groups together: its arrays repeat AttrIds values, and its index constants
 * point into those arrays. None of the classes can be instantiated.
 */
package com.sankuai.network;

/**
 * Final with a private constructor, the outer class serves only as a namespace for the nested
 * groups.
 */
public final class NetworkResourceIds {
    /**
     * The empty private constructor blocks instantiation from outside, and each nested class
     * follows the same rule.
     */
    private NetworkResourceIds() {

    }

    /**
     * Attribute ids for custom view attributes. The same numbers reappear inside the StyleableIds
     * arrays, so changing one here without the matching array entry makes the two disagree.
     */
    public static final class AttrIds {
        /**
         * These fields are static final primitives with constant initializers, so Java inlines
         * them at each use site. Classes compiled against an old value keep that value until they
         * are recompiled.
         */
        public static final int arrowImage = 2130903093;
        public static final int checked = 2130903163;
        public static final int clickable = 2130903189;
        public static final int count = 2130903257;
        public static final int count_textType = 2130903258;
        public static final int divider_padding = 2130903291;
        public static final int dptitle = 2130903292;
        public static final int input = 2130903498;
        public static final int input_hint = 2130903499;
        public static final int input_maxLength = 2130903500;
        public static final int input_textType = 2130903501;
        public static final int input_type = 2130903502;
        public static final int itemAlphaDomain = 2130903506;
        public static final int itemBetaDomain = 2130903508;
        public static final int itemCustomDomain = 2130903509;
        public static final int itemDianpingDomain = 2130903510;
        public static final int itemDomainSelector = 2130903511;
        public static final int itemMobileAPIDomain = 2130903517;
        public static final int itemPPEDomain = 2130903518;
        public static final int itemYiminDomain = 2130903525;
        public static final int right1stPic = 2130903776;
        public static final int right2ndPic = 2130903777;
        public static final int show1stPic = 2130903814;
        public static final int show2ndPic = 2130903815;
        public static final int subTitle = 2130903866;
        public static final int subTitle_textType = 2130903867;
        public static final int title_textType = 2130903966;

        private AttrIds() {}
    }

    /**
     * Color resource ids. Like every group here they are plain int handles, not color values, so
     * they must be resolved through Resources before use.
     */
    public static final class ColorIds {
        public static final int alpha_home_listview_black = 2131034166;
        public static final int alpha_home_listview_white = 2131034167;
        public static final int black = 2131034189;
        public static final int debug_text_color_selector = 2131034343;
        public static final int debug_text_gray_color_selector = 2131034344;
        public static final int debug_text_yellow_color_selector = 2131034345;
        public static final int light_gray = 2131034480;
        public static final int text_color_default = 2131034662;
        public static final int text_color_pressed = 2131034663;
        public static final int white = 2131034707;
        public static final int yellow = 2131034712;

        private ColorIds() {}
    }

    /**
     * Dimension ids. As resource handles they carry no size themselves and must be resolved to
     * pixels through Resources, for example with getDimensionPixelSize.
     */
    public static final class DimenIds {
        public static final int section_height = 2131102393;
        public static final int section_height_with_text = 2131102394;
        public static final int single_line_height = 2131102403;
        public static final int single_line_height_meduim = 2131102404;
        public static final int table_item_padding = 2131102518;
        public static final int text_medium_1 = 2131102519;

        private DimenIds() {}
    }

    /**
     * Drawable resource ids, resolved through Resources or passed to view setters that take a
     * resource id.
     */
    public static final class DrawableIds {
        public static final int arrow = 2131165288;
        public static final int gray_horizontal_line = 2131165563;
        public static final int lst_line_unselected = 2131165647;
        public static final int table_view_item = 2131165885;

        private DrawableIds() {}
    }

    /**
     * View ids for findViewById. DebugDomainSelectActivity looks up fourteen of them, api_item
     * through meituan_item, and casts each result to DebugDomainItem, so those ids must belong to
     * that widget type in the debug_domain_select layout or the cast fails at runtime.
     */
    public static final class ViewIds {
        public static final int api_item = 2131230798;
        public static final int beauty_item = 2131230825;
        public static final int black_color = 2131230839;
        public static final int bold = 2131230843;
        public static final int booking_item = 2131230844;
        public static final int btn_open_url = 2131230866;
        public static final int center = 2131230914;
        public static final int check = 2131230921;
        public static final int clear_mapi_cache = 2131230932;
        public static final int config_item = 2131230948;
        public static final int debug_domain = 2131230984;
        public static final int debug_force_network_error = 2131230985;
        public static final int debug_network_delay = 2131230986;
        public static final int debug_network_error = 2131230987;
        public static final int domain_selector = 2131231014;
        public static final int domain_selector_item = 2131231015;
        public static final int email = 2131231037;
        public static final int ga_item = 2131231140;
        public static final int gogo_51ping = 2131231143;
        public static final int gogo_dianping = 2131231144;
        public static final int gogo_mock = 2131231145;
        public static final int gogo_ppe = 2131231146;
        public static final int gray_color = 2131231151;
        public static final int http_enabled = 2131231181;
        public static final int http_type = 2131231182;
        public static final int huihui_item = 2131231183;
        public static final int itemArrow = 2131231243;
        public static final int itemCheckBox = 2131231244;
        public static final int itemCount = 2131231245;
        public static final int itemInput = 2131231248;
        public static final int itemRight1stPic = 2131231249;
        public static final int itemRight2ndPic = 2131231250;
        public static final int itemSubTitle = 2131231251;
        public static final int itemTitle = 2131231252;
        public static final int locate_item = 2131231329;
        public static final int mapi_item = 2131231407;
        public static final int meituan_item = 2131231413;
        public static final int membercard_item = 2131231414;
        public static final int movie_item = 2131231437;
        public static final int number = 2131231531;
        public static final int password = 2131231565;
        public static final int pay_item = 2131231570;
        public static final int phone = 2131231587;
        public static final int request_type = 2131231733;
        public static final int response_text = 2131231735;
        public static final int small = 2131231896;
        public static final int spinner = 2131231907;
        public static final int spinner2 = 2131231908;
        public static final int takeaway_item = 2131231966;
        public static final int text = 2131231967;
        public static final int top = 2131232040;
        public static final int tuan_item = 2131232057;
        public static final int tunnel_config = 2131232058;
        public static final int tunnel_debug = 2131232059;
        public static final int tunnel_debug_frame = 2131232060;
        public static final int tunnel_enabled = 2131232061;
        public static final int tunnel_log = 2131232062;
        public static final int uncheck = 2131232119;
        public static final int utn_enabled = 2131232137;
        public static final int view_url = 2131232158;
        public static final int view_url_input = 2131232159;
        public static final int wns_enabled = 2131232183;
        public static final int yellow_color = 2131232187;

        private ViewIds() {}
    }

    /**
     * String ids; only app_name is declared.
     */
    public static final class StringIds {
        public static final int app_name = 2131623994;

        private StringIds() {}
    }

    /**
     * Style ids, applied as styles or themes rather than read as values.
     */
    public static final class StyleIds {
        public static final int SingleLineTableItem = 2131689777;
        public static final int SingleLineTableItemWithLeftPadding = 2131689778;
        public static final int SingleLineTableItemWithPadding = 2131689779;
        public static final int TableItem = 2131689786;
        public static final int TableItemWithPadding = 2131689787;
        public static final int content_page_small_text = 2131690112;

        private StyleIds() {}
    }

    /**
     * Layout ids for setContentView or inflation; debug_domain_select is the layout
     * DebugDomainSelectActivity shows.
     */
    public static final class LayoutIds {
        public static final int debug_domain_item = 2131427423;
        public static final int debug_domain_select = 2131427424;
        public static final int debug_panel = 2131427425;
        public static final int debug_test_mapi = 2131427426;

        private LayoutIds() {}
    }

    /**
     * Attribute groups in the shape Android's obtainStyledAttributes takes. Each int array lists
     * attribute ids, and each Name_attr constant is the position of that attribute in the array,
     * which is also its index in the returned TypedArray.
     */
    public static final class StyleableIds {
        /**
         * Lists the AttrIds values in ascending numeric order, and the index constants below
         * follow that order. For instance, index 7 holds 2130903499, which equals
         * AttrIds.input_hint and matches BasicItem_input_hint = 7. Inserting or removing an entry
         * shifts every later index, so the constants must be renumbered together with the array.
         */
        public static final int[] BasicItem = {2130903093, 2130903163, 2130903189, 2130903257, 2130903258, 2130903292, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 2130903776, 2130903777, 2130903814, 2130903815, 2130903866, 2130903867, 2130903966};
        /**
         * The index constants run from 0 to 17, one for each of BasicItem's eighteen elements.
         */
        public static final int BasicItem_arrowImage = 0;
        public static final int BasicItem_checked = 1;
        public static final int BasicItem_clickable = 2;
        public static final int BasicItem_count = 3;
        public static final int BasicItem_count_textType = 4;
        public static final int BasicItem_dptitle = 5;
        public static final int BasicItem_input = 6;
        public static final int BasicItem_input_hint = 7;
        public static final int BasicItem_input_maxLength = 8;
        public static final int BasicItem_input_textType = 9;
        public static final int BasicItem_input_type = 10;
        public static final int BasicItem_right1stPic = 11;
        public static final int BasicItem_right2ndPic = 12;
        public static final int BasicItem_show1stPic = 13;
        public static final int BasicItem_show2ndPic = 14;
        public static final int BasicItem_subTitle = 15;
        public static final int BasicItem_subTitle_textType = 16;
        public static final int BasicItem_title_textType = 17;
        /**
         * Eight domain-item attributes, again in ascending order: index 0 is 2130903506
         * (AttrIds.itemAlphaDomain) and index 7 is 2130903525 (AttrIds.itemYiminDomain).
         */
        public static final int[] DebugDomainItem = {2130903506, 2130903508, 2130903509, 2130903510, 2130903511, 2130903517, 2130903518, 2130903525};
        public static final int DebugDomainItem_itemAlphaDomain = 0;
        public static final int DebugDomainItem_itemBetaDomain = 1;
        public static final int DebugDomainItem_itemCustomDomain = 2;
        public static final int DebugDomainItem_itemDianpingDomain = 3;
        public static final int DebugDomainItem_itemDomainSelector = 4;
        public static final int DebugDomainItem_itemMobileAPIDomain = 5;
        public static final int DebugDomainItem_itemPPEDomain = 6;
        public static final int DebugDomainItem_itemYiminDomain = 7;
        /**
         * A single-entry group with divider_padding at index 0. Its id, 2130903291, lies
         * numerically between BasicItem entries but is not part of that array.
         */
        public static final int[] TableView = {2130903291};
        public static final int TableView_divider_padding = 0;

        private StyleableIds() {}
    }
}
