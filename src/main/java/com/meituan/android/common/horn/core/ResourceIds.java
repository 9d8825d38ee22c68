/*
 * Collects the integer identifiers of this module's resources, with one nested holder class per
 * kind: styles, strings, layouts, integers, view ids, drawables, dimensions, colors, booleans and
 * attributes. Styleable is the only holder with arrays. It pairs each array of attribute ids with
 * index constants that give every attribute's position in that array. Attr repeats several of
 * those ids as single values, so the two must agree. Nothing here keeps state or has behaviour:
 * every field is a static final constant, and each class's private constructor leaves the static
 * fields as the only way in.
 */
package com.meituan.android.common.horn.core;

/**
 * Resource identifiers used by this module.
 */
public final class ResourceIds {

    /**
     * The empty private constructor means the outer class is only a namespace for the holders and
     * cannot be instantiated from outside.
     */
    private ResourceIds() {}

    /**
     * Holds arrays of attribute ids, each followed by index constants named Array_attribute. The
     * values of those constants are slot numbers into that array, not ids themselves.
     */
    public static final class Styleable {

        private Styleable() {}

        /**
         * Six ids in ascending order, each equal to the Attr field with the same suffix. For
         * example, FontFamily[0] is 2130903450, which is Attr.fontProviderAuthority, and
         * FontFamily_fontProviderAuthority below is 0.
         */
        public static final int[] FontFamily = new int[] { 2130903450, 2130903451, 2130903452, 2130903453, 2130903454, 2130903455 };
        /**
         * The six indexes run 0 to 5 in array order. Inserting or removing an id in FontFamily
         * shifts every later slot, so these constants would have to be renumbered to keep pointing
         * at the same attribute.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * Ten ids, also in ascending order. The first five are the slots named by the android_
         * index constants. The last five lie in the module's own attribute range, and the ids at
         * slots 7 and 9 have no single-value field in Attr.
         */
        public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903448, 2130903456, 2130903457, 2130903458, 2130903988 };
        /**
         * These indexes follow the ascending array, not the order of the declarations.
         * android_fontWeight is 1 and android_fontStyle is 2 even though fontStyle is declared
         * first, so match each constant to its slot by value.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        /**
         * From index 5 on, the constants address the module's own ids; FontFamilyFont[5] is
         * 2130903448, the value of Attr.font.
         */
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        /**
         * This is distinct from FontFamilyFont_android_ttcIndex (3). The plain and android_ names
         * of the same attribute point at different slots, so they read different ids.
         */
        public static final int FontFamilyFont_ttcIndex = 9;
    }

    /**
     * Style ids. Like every field in these holders they are compile-time constants, so the Java
     * compiler copies each value into every class that reads it. A changed id reaches those
     * classes only when they are recompiled.
     */
    public static final class Style {

        private Style() {}

        public static final int TextAppearance_Compat_Notification = 2131689836;
        public static final int TextAppearance_Compat_Notification_Info = 2131689837;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689838;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689839;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689840;
        public static final int TextAppearance_Compat_Notification_Media = 2131689841;
        public static final int TextAppearance_Compat_Notification_Time = 2131689842;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689843;
        public static final int TextAppearance_Compat_Notification_Title = 2131689844;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689845;
        public static final int Widget_Compat_NotificationActionContainer = 2131690031;
        public static final int Widget_Compat_NotificationActionText = 2131690032;
        public static final int commonutil_giftcardDialog = 2131690108;
        public static final int commonutil_progress_bar_style_small = 2131690109;
        public static final int commonutil_text_black = 2131690110;
        public static final int commonutil_text_black_large = 2131690111;
    }

    /**
     * String ids. The commonutil_ entries run without gaps from 2131624081 to 2131624105, one id
     * for each of the 25 names, in alphabetical order of name.
     */
    public static final class StringRes {

        private StringRes() {}

        public static final int app_name = 2131623994;
        public static final int commonutil_aftertomorrow = 2131624081;
        public static final int commonutil_complete = 2131624082;
        public static final int commonutil_confirm = 2131624083;
        public static final int commonutil_data_loading = 2131624084;
        public static final int commonutil_day = 2131624085;
        public static final int commonutil_friday = 2131624086;
        public static final int commonutil_hour = 2131624087;
        public static final int commonutil_hr = 2131624088;
        public static final int commonutil_min = 2131624089;
        public static final int commonutil_minute = 2131624090;
        public static final int commonutil_monday = 2131624091;
        public static final int commonutil_month = 2131624092;
        public static final int commonutil_noupdatelasttime = 2131624093;
        public static final int commonutil_saturday = 2131624094;
        public static final int commonutil_second = 2131624095;
        public static final int commonutil_sunday = 2131624096;
        public static final int commonutil_thursday = 2131624097;
        public static final int commonutil_today = 2131624098;
        public static final int commonutil_tomorrow = 2131624099;
        public static final int commonutil_tuesday = 2131624100;
        public static final int commonutil_wednesday = 2131624101;
        public static final int commonutil_week = 2131624102;
        public static final int commonutil_year = 2131624103;
        public static final int commonutil_yesterday = 2131624104;
        public static final int commonutil_zhou = 2131624105;
        public static final int status_bar_notification_info_overflow = 2131624704;
    }

    /**
     * Layout ids, consecutive from 2131427656 for notification_action to 2131427670 for
     * notification_template_part_time.
     */
    public static final class Layout2 {

        private Layout2() {}

        public static final int notification_action = 2131427656;
        public static final int notification_action_tombstone = 2131427657;
        public static final int notification_media_action = 2131427658;
        public static final int notification_media_cancel_action = 2131427659;
        public static final int notification_template_big_media = 2131427660;
        public static final int notification_template_big_media_custom = 2131427661;
        public static final int notification_template_big_media_narrow = 2131427662;
        public static final int notification_template_big_media_narrow_custom = 2131427663;
        public static final int notification_template_custom_big = 2131427664;
        public static final int notification_template_icon_group = 2131427665;
        public static final int notification_template_lines_media = 2131427666;
        public static final int notification_template_media = 2131427667;
        public static final int notification_template_media_custom = 2131427668;
        public static final int notification_template_part_chronometer = 2131427669;
        public static final int notification_template_part_time = 2131427670;
    }

    /**
     * Ids of integer resources: each field names where an integer is stored, not the integer
     * itself.
     */
    public static final class IntegerRes {

        private IntegerRes() {}

        public static final int cancel_button_image_alpha = 2131296260;
        /**
         * 2131296276 is only the lookup key. The value the name describes has to be read from the
         * resources through this id, so comparing a count against this field directly would
         * compare against the id instead.
         */
        public static final int status_bar_notification_info_maxnum = 2131296276;
    }

    /**
     * View ids. Code that matches a view by id compares against these exact values, and every
     * value in this holder is distinct.
     */
    public static final class Id {

        private Id() {}

        public static final int action0 = 2131230752;
        public static final int action_container = 2131230762;
        public static final int action_divider = 2131230764;
        public static final int action_image = 2131230765;
        public static final int action_text = 2131230775;
        public static final int actions = 2131230776;
        public static final int async = 2131230805;
        public static final int blocking = 2131230842;
        public static final int cancel_action = 2131230906;
        public static final int chronometer = 2131230928;
        public static final int end_padder = 2131231042;
        public static final int forever = 2131231128;
        public static final int icon = 2131231184;
        public static final int icon_group = 2131231187;
        public static final int info = 2131231228;
        public static final int italic = 2131231242;
        public static final int line1 = 2131231309;
        public static final int line3 = 2131231310;
        public static final int media_actions = 2131231412;
        public static final int normal = 2131231524;
        public static final int notification_background = 2131231525;
        public static final int notification_main_column = 2131231526;
        public static final int notification_main_column_container = 2131231527;
        public static final int right_icon = 2131231740;
        public static final int right_side = 2131231743;
        public static final int status_bar_latest_event_content = 2131231926;
        public static final int text = 2131231967;
        public static final int text2 = 2131231968;
        public static final int time = 2131231991;
        public static final int title = 2131232013;
    }

    /**
     * Drawable ids; the notification entries run consecutively from 2131165753
     * (notification_action_background) to 2131165764 (notify_panel_notification_icon_bg).
     */
    public static final class DrawableRes {

        private DrawableRes() {}

        public static final int commonutil_default_text_color = 2131165408;
        public static final int commonutil_dialog_body = 2131165409;
        public static final int commonutil_ic_progress = 2131165410;
        public static final int commonutil_progress_bar = 2131165411;
        public static final int notification_action_background = 2131165753;
        public static final int notification_bg = 2131165754;
        public static final int notification_bg_low = 2131165755;
        public static final int notification_bg_low_normal = 2131165756;
        public static final int notification_bg_low_pressed = 2131165757;
        public static final int notification_bg_normal = 2131165758;
        public static final int notification_bg_normal_pressed = 2131165759;
        public static final int notification_icon_background = 2131165760;
        public static final int notification_template_icon_bg = 2131165761;
        public static final int notification_template_icon_low_bg = 2131165762;
        public static final int notification_tile_bg = 2131165763;
        public static final int notify_panel_notification_icon_bg = 2131165764;
    }

    /**
     * Dimension ids. For example, notification_action_icon_size holds 2131101174, which is an id,
     * so it must be resolved through the resources to get a length.
     */
    public static final class DimenRes {

        private DimenRes() {}

        public static final int compat_button_inset_horizontal_material = 2131099803;
        public static final int compat_button_inset_vertical_material = 2131099804;
        public static final int compat_button_padding_horizontal_material = 2131099805;
        public static final int compat_button_padding_vertical_material = 2131099806;
        public static final int compat_control_corner_material = 2131099807;
        public static final int notification_action_icon_size = 2131101174;
        public static final int notification_action_text_size = 2131101175;
        public static final int notification_big_circle_margin = 2131101176;
        public static final int notification_content_margin_start = 2131101177;
        public static final int notification_large_icon_height = 2131101178;
        public static final int notification_large_icon_width = 2131101179;
        public static final int notification_main_column_padding_top = 2131101180;
        public static final int notification_media_narrow_margin = 2131101181;
        public static final int notification_right_icon_size = 2131101182;
        public static final int notification_right_side_padding_top = 2131101183;
        public static final int notification_small_icon_background_padding = 2131101184;
        public static final int notification_small_icon_size_as_large = 2131101185;
        public static final int notification_subtext_size = 2131101186;
        public static final int notification_top_pad = 2131101187;
        public static final int notification_top_pad_large_text = 2131101188;
    }

    /**
     * Color ids rather than color values; the actual color comes only from resolving the id.
     */
    public static final class ColorRes {

        private ColorRes() {}

        public static final int notification_action_color_filter = 2131034586;
        public static final int notification_icon_bg_color = 2131034587;
        public static final int notification_material_background_media_default_color = 2131034588;
        public static final int primary_text_default_material_dark = 2131034627;
        public static final int ripple_material_light = 2131034639;
        public static final int secondary_text_default_material_dark = 2131034643;
        public static final int secondary_text_default_material_light = 2131034644;
    }

    /**
     * Holds a single boolean resource id.
     */
    public static final class BoolRes {

        private BoolRes() {}

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    /**
     * Single attribute ids. Every one also appears in a Styleable array, so a change here must be
     * mirrored there. For example, fontWeight (2130903458) is FontFamilyFont[8], matching
     * FontFamilyFont_fontWeight.
     */
    public static final class Attr {

        private Attr() {}

        public static final int font = 2130903448;
        public static final int fontProviderAuthority = 2130903450;
        public static final int fontProviderCerts = 2130903451;
        public static final int fontProviderFetchStrategy = 2130903452;
        public static final int fontProviderFetchTimeout = 2130903453;
        public static final int fontProviderPackage = 2130903454;
        public static final int fontProviderQuery = 2130903455;
        public static final int fontStyle = 2130903456;
        public static final int fontWeight = 2130903458;
    }
}
