package com.meituan.epassport.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.epassport.base.theme.ThemeManager;

/**
 * Title bar of the SDK's screens: a back button at the start and a centred title. The back button
 * presses back on the host activity unless a click listener is set.
 */
public class SimpleActionBar extends FrameLayout {

    private final TextView backButton;
    private final TextView titleView;

    public SimpleActionBar(Context context) {
        this(context, null);
    }

    public SimpleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        backButton = new TextView(context);
        backButton.setText("<");
        backButton.setTextSize(18);
        backButton.setPadding(padding, padding, padding, padding);
        backButton.setVisibility(GONE);
        backButton.setOnClickListener(v -> pressBackOnHost());
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }

    public void showLeftButton() {
        showBackButton();
    }

    public void setBackButtonClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setBackClickListener(OnClickListener listener) {
        setBackButtonClickListener(listener);
    }

    public void setLeftClickListener(OnClickListener listener) {
        setBackButtonClickListener(listener);
    }

    public void setNavigationClickListener(OnClickListener listener) {
        setBackButtonClickListener(listener);
    }

    public void setNavigationTint(ColorStateList tint) {
        backButton.setTextColor(tint);
    }

    /**
     * Shows the back button, which presses back on the host activity.
     */
    public void setupBackNavigation() {
        showBackButton();
        backButton.setOnClickListener(v -> pressBackOnHost());
    }

    public void applyDefaultStyle() {
        setBackgroundColor(ThemeManager.INSTANCE.getThemeColor());
        backButton.setTextColor(Color.WHITE);
        titleView.setTextColor(Color.WHITE);
    }

    private void pressBackOnHost() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
}
