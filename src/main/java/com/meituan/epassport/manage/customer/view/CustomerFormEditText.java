package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.epassport.base.widgets.EPassportFormEditText;

/**
 * The form input of the customer-manager steps; the SDK's form input.
 */
public class CustomerFormEditText extends EPassportFormEditText {

    public CustomerFormEditText(Context context) {
        super(context);
    }

    public CustomerFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
