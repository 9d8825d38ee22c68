/*
 * Dialog whose title, content and bottom areas are filled from fields that can be set before or
 * after it is created. Setters always store the view and its layout params; if onCreate has
 * already looked up the containers they also swap the view in at once, otherwise onCreate applies
 * the stored values. When the bottom view is an AlertButtonLinearLayout lacking listeners,
 * onCreate attaches handlers that just dismiss.
 */
package com.meituan.erp.widgets.alert;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.erp.widgets.ResourceIds;

/**
 * 支持自定义内容区域和底部区域的弹框
 */
public class CustomAlertDialog extends BaseAlertDialog {

    private TextView titleView;
    private FrameLayout contentContainer;
    private FrameLayout bottomContainer;

    //data
    private String title;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private View bottomView;
    private FrameLayout.LayoutParams bottomParams;

    public CustomAlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The int overload is not overridden here, so this sets the dialog's whole layout; the
        // View overload below instead fills the content container.
        setContentView(ResourceIds.LayoutRes.ew_alert_container);
        titleView = (TextView) findViewById(ResourceIds.IdRes.ew_alert_title);
        // Visibility is decided only here: an empty title hides the view, and a later setTitle
        // changes the text but not the visibility.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        contentContainer = (FrameLayout) findViewById(ResourceIds.IdRes.ew_alert_content);
        if (contentView != null) {
            // Clearing first keeps exactly one content view in the container.
            contentContainer.removeAllViews();
            if (contentParams != null) {
                contentContainer.addView(contentView, contentParams);
            } else {
                contentContainer.addView(contentView);
            }
        }

        bottomContainer = (FrameLayout) findViewById(ResourceIds.IdRes.ew_alert_bottom);
        if (bottomView != null) {
            bottomContainer.removeAllViews();
            if (bottomParams != null) {
                bottomContainer.addView(bottomView, bottomParams);
            } else {
                bottomContainer.addView(bottomView);
            }

            //set default listener点击按钮后关闭弹窗
            if (bottomView instanceof AlertButtonLinearLayout) {
                AlertButtonLinearLayout bottom = (AlertButtonLinearLayout) bottomView;
                // Listeners set earlier, e.g. by the builders, are kept; only empty slots get the
                // dismiss handlers.
                if (bottom.getOnRightClickListener() == null) {
                    bottom.setOnRightClickListener(this::onRightClick);
                }
                if (bottom.getOnLeftClickListener() == null) {
                    bottom.setOnLeftClickListener(this::onLeftClick);
                }
            }
        }
    }

    private void onRightClick(View view) {
        dismiss();
    }

    private void onLeftClick(View view) {
        dismiss();
    }

    public View getBottomView() {
        return bottomView;
    }

    public CustomAlertDialog setBottomView(View view) {
        return setBottomView(view, null);
    }

    /**
     * Before onCreate bottomContainer is null, so the view is only stored and added then;
     * afterwards it replaces the current bottom view at once, without the default dismiss
     * listeners.
     */
    public CustomAlertDialog setBottomView(View view, FrameLayout.LayoutParams params) {
        this.bottomView = view;
        this.bottomParams = params;
        if (bottomContainer != null) {
            bottomContainer.removeAllViews();
            if (bottomParams != null) {
                bottomContainer.addView(view, bottomParams);
            } else {
                bottomContainer.addView(view);
            }
        }
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Routed into the content container rather than replacing the dialog's layout, with no
     * explicit layout params.
     */
    @Override
    public void setContentView(View contentView) {
        setContentWithParams(contentView, null);
    }

    public CustomAlertDialog setContentWithParams(View contentView,
                                                  FrameLayout.LayoutParams params) {
        this.contentView = contentView;
        this.contentParams = params;
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            if (contentParams != null) {
                contentContainer.addView(contentView, contentParams);
            } else {
                contentContainer.addView(contentView);
            }
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns this for chaining; the text reaches the view at once only after creation.
     */
    public CustomAlertDialog setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

}
