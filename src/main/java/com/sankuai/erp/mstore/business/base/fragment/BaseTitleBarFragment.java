/*
 * Wraps every page in a shared title bar with a back icon, title text and optional right button,
 * and lets subclasses fill the content area through onInitContentView. createView is final, so the
 * bar layout always surrounds the content. The setters need the view to exist, since the bar
 * widgets are assigned in createView.
 */
package com.sankuai.erp.mstore.business.base.fragment;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sankuai.erp.mstore.business.R;
import com.sankuai.erp.mstore.business.base.viewmodel.BaseViewModel;

/**
 * 子类如果想自定义titlebar，可用通过继承此类进行自定义
 */
public abstract class BaseTitleBarFragment<T extends BaseViewModel> extends BaseFragment<T> implements FullScreenable {


    private ImageView leftIcon;
    private TextView titleView;
    private Button rightButton;
    private RelativeLayout titleBar;

    @Override
    public final View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.business_base_titlebar_fragment, container, false);
        leftIcon = rootView.findViewById(R.id.ng_base_titlebar_fragment_left);
        // The back icon calls navigateBack, which hides loading and delegates to the host.
        leftIcon.setOnClickListener(this::onLeftClicked);
        titleView = rootView.findViewById(R.id.ng_base_titlebar_fragment_title);
        rightButton = rootView.findViewById(R.id.ng_base_titlebar_fragment_right);
        titleBar = rootView.findViewById(R.id.ng_base_titlebar_fragment_bar);
        ViewGroup content = rootView.findViewById(R.id.ng_base_titlebar_fragment_content);
        // Content is built after the bar widgets are bound, so subclasses can call the setters
        // while building it.
        View contentView = onInitContentView(inflater, content);
        content.addView(contentView);
        return rootView;
    }

    /**
     * The returned view is added to the content container, so it must not already have a parent.
     */
    protected abstract View onInitContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    private void onLeftClicked(View v) {
        navigateBack();
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setRightButtonText(String text) {
        // Null or empty text hides the button; any other text shows it.
        if (TextUtils.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
        }
    }

    protected void setRightButtonVisible(boolean visible) {
        if (visible) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    protected void setRightButtonClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    protected void setTitleBarVisible(boolean visible) {
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    protected void setRightButtonBackground(int drawableRes) {
        rightButton.setBackground(getResources().getDrawable(drawableRes));
    }

    /**
     * Takes a packed color value, as annotated, not a color resource id.
     */
    protected void setRightButtonTextColor(@ColorInt int colorRes) {
        rightButton.setTextColor(colorRes);
    }

    protected final Button getRightButton() {
        return rightButton;
    }

    protected RelativeLayout getTitleBar() {
        return titleBar;
    }

    protected void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
