package com.meituan.epassport.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen with two options and a cancel row. An option the listener
 * reports as handled closes the dialog.
 */
public class BottomDialog extends Dialog {

    private OptionListener optionListener;

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOptionListener(OptionListener listener) {
        this.optionListener = listener;
    }

    public void showDialog() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(option("其他方式一", () -> optionListener == null || optionListener.onFirstOption()));
        content.addView(option("其他方式二", () -> optionListener == null || optionListener.onSecondOption()));
        content.addView(option("取消", () -> true));
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        show();
    }

    private TextView option(String text, final Choice choice) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 32, 0, 32);
        view.setOnClickListener(v -> {
            if (choice.choose()) {
                dismiss();
            }
        });
        return view;
    }

    private interface Choice {
        boolean choose();
    }

    public interface OptionListener {
        boolean onFirstOption();

        boolean onSecondOption();
    }
}
