package com.sankuai.titans.base.debug;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

/**
 * Base of the debug dialogs: no title bar.
 */
public class TitansDebugBaseDialog extends Dialog {

    public TitansDebugBaseDialog(@NonNull Context context) {
        super(context);
    }

    public TitansDebugBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
