/*
 * Shared constants for passport screens: the SMS and voice channel names, the intent extra keys,
 * and a fixed list of four dial-code entries built once at class load.
 */
package com.meituan.epassport.base.constants;

import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PassportConstants {

    public static final int DEFAULT_INTER_CODE = 86;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final String SMS = "SMS";
    public static final String VOICE = "VOICE";
    public static final String INTENT_KEY_ACCOUNT_INFO = "INTENT_KEY_ACCOUNT_INFO";
    public static final String INTENT_KEY_ACCOUNT_TOKEN = "INTENT_KEY_ACCOUNT_TOKEN";

    public static final List<DropDownItem2> COUNTRY_CODE_ITEMS;

    static {
        List<DropDownItem2> countries = new ArrayList<>();
        countries.add(new DropDownItem2("+86 中国", "+86", 86));
        countries.add(new DropDownItem2("+65 新加坡", "+65", 65));
        countries.add(new DropDownItem2("+852 中国香港", "+852", 852));
        countries.add(new DropDownItem2("+853 中国澳门", "+853", 853));
        // Wrapped as unmodifiable so no screen can change the shared static list. Each entry holds
        // display text, the prefix and its numeric code.
        COUNTRY_CODE_ITEMS = Collections.unmodifiableList(countries);
    }
}
