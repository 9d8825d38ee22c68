package com.meituan.epassport.base.ui;

import android.app.Activity;

import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drop-downs of the forms: the items, the text shown first, and the listener of a
 * choice. A tap on the drop-down opens its list. Null without an activity.
 */
public class DropDownFactory {

    public static EPassportDropDown createDropDown(Activity activity, List<?> items, String defaultText,
                                                   EPassportDropDown.OnItemClickListener listener) {
        if (activity == null) {
            return null;
        }
        final EPassportDropDown dropDown = new EPassportDropDown(activity);
        dropDown.setData(items);
        dropDown.setText(defaultText);
        dropDown.setOnItemClickListener(listener);
        dropDown.setOnClickListener(v -> dropDown.showPopup());
        return dropDown;
    }

    public static EPassportDropDown create(Activity activity, List<?> items, String defaultText,
                                           EPassportDropDown.OnItemClickListener listener) {
        return createDropDown(activity, items, defaultText, listener);
    }

    public static List<DropDownItem> toDropDownItems(List<String> values) {
        List<DropDownItem> items = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                items.add(new DropDownItem(value, value));
            }
        }
        return items;
    }
}
