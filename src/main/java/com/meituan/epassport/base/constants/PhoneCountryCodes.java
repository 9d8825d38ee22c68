/*
 * Maps between dial-code display names, their string values and their numeric codes, and picks the
 * current code from the session. Names, values and picker items are read from string resources
 * once during class initialization. getCurrentInterCode chains the steps: it chooses a name from
 * the session locale, cuts off the part before the parenthesis, then parses that as an integer,
 * falling back to 86.
 */
package com.meituan.epassport.base.constants;

import android.text.TextUtils;

import com.meituan.epassport.base.ResourceIds;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.widgets.picker.PickerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PhoneCountryCodes {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    private static final int DEFAULT_INTER_CODE = 86;

    public static final String SUB_ACCOUNT_ID_KEY = "subAcc_Id";
    public static final String CURRENT_ACCOUNT_BINDED_KEY = "current_account_already_binded";
    public static final String INTER_CODE_KEY = "inter_code";
    public static final String PHONE_NUM_KEY = "phone_num";

    /**
     * Parallel to INTER_CODE_VALUES, so the name at index i pairs with the value at index i.
     * getCurrentInterCodeName relies on this order.
     */
    public static String[] INTER_CODE_NAMES = {
            ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh),
            ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_sg),
            ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_hk),
            ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_mo)
    };
    public static String[] INTER_CODE_VALUES = {
            ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_code),
            ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_sg_code),
            ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_hk_code),
            ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_mo_code)
    };

    public static final List<PickerItem<Integer>> COUNTRY_CODE_ITEMS;

    static {
        List<PickerItem<Integer>> countries = new ArrayList<>();
        countries.add(new PickerItem<>(ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh),
                ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_code), 86));
        countries.add(new PickerItem<>(ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_sg),
                ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_sg_code), 65));
        countries.add(new PickerItem<>(ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_hk),
                ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_hk_code), 852));
        countries.add(new PickerItem<>(ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_mo),
                ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_zh_mo_code), 853));
        COUNTRY_CODE_ITEMS = Collections.unmodifiableList(countries);
    }

    public static String extractInterCode(String interCodeName) {
        if (!TextUtils.isEmpty(interCodeName)) {
            int index = interCodeName.indexOf("(");
            // Requires "(" after position 1. For example, "+86(China)" has the parenthesis at
            // index 3 and yields "+86". No parenthesis (-1), or one at position 0 or 1, yields the
            // default resource string.
            return index > 1
                    ? interCodeName.substring(0, index)
                    : ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_default);
        }
        return ResourceUtils.getString(ResourceIds.string.epassport_phone_inter_code_default);
    }

    public static int parseInterCode(String interCodeName) {
        String interCodeText = interCodeName;
        try {
            // Only names shaped like "+852（X）", with half- or full-width parentheses, are cut
            // down. The full-width opening parenthesis is normalized so that extractInterCode can
            // find it; other input is parsed as it is.
            if (interCodeName.matches("[+][0-9]+[(（].+[)）]")) {
                interCodeText = PhoneCountryCodes.extractInterCode(interCodeName.replace('（', '('));
            }
            // Integer.parseInt accepts a leading plus sign, so "+852" parses to 852.
            return Integer.parseInt(interCodeText);
        } catch (Throwable e) {
            // unparsable input falls back to the default code
        }
        // Reached for null input, whose NullPointerException is caught, or for any text that is
        // not an integer.
        return DEFAULT_INTER_CODE;
    }

    public static int getCurrentInterCode() {
        // extractInterCode has already cut the name down, so parseInterCode normally sees only the
        // prefix text.
        return parseInterCode(extractInterCode(getCurrentInterCodeName()));
    }

    public static String getCurrentInterCodeName() {
        String locale;
        // The session locale is preferred, then the language, then the first value in
        // INTER_CODE_VALUES.
        if (!TextUtils.isEmpty(SessionManager.INSTANCE.getSession().getLocale())) {
            locale = SessionManager.INSTANCE.getSession().getLocale();
        } else if (!TextUtils.isEmpty(SessionManager.INSTANCE.getSession().getLanguage())) {
            locale = SessionManager.INSTANCE.getSession().getLanguage();
        } else {
            locale = INTER_CODE_VALUES[0];
        }
        // Exact string match against the value list. Any locale or language with no match maps to
        // index 0, the first name.
        int index = Arrays.asList(INTER_CODE_VALUES).indexOf(locale);
        if (index == -1) {
            index = 0;
        }
        return INTER_CODE_NAMES[index];
    }
}
