/*
 * Static factories, one per alert builder type, each taking the context the dialog is created
 * with. All builder constructors except those of InputAlertBuilder and MessageAlertBuilder are
 * protected, so code outside this package reaches them through these methods.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;

public final class AlertBuilders {
    /**
     * Private constructor; the class holds only static methods.
     */
    private AlertBuilders() {
    }

    public static TitledAlertBuilder titledAlertBuilder(Context context) {
        return new TitledAlertBuilder(context);
    }

    public static TwoButtonAlertBuilder twoButtonAlertBuilder(Context context) {
        return new TwoButtonAlertBuilder(context);
    }

    public static OneButtonAlertBuilder oneButtonAlertBuilder(Context context) {
        return new OneButtonAlertBuilder(context);
    }

    public static TitledTwoButtonAlertBuilder titledTwoButtonAlertBuilder(Context context) {
        return new TitledTwoButtonAlertBuilder(context);
    }

    public static TwoButtonInputAlertBuilder twoButtonInputAlertBuilder(Context context) {
        return new TwoButtonInputAlertBuilder(context);
    }

    public static TwoButtonInputMessageAlertBuilder twoButtonInputMessageAlertBuilder(Context context) {
        return new TwoButtonInputMessageAlertBuilder(context);
    }

    public static MessageAlertBuilder messageAlertBuilder(Context context) {
        return new MessageAlertBuilder(context);
    }

    public static InputAlertBuilder inputAlertBuilder(Context context) {
        return new InputAlertBuilder(context);
    }
}
