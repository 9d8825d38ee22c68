/*
 * Main debug panel that shows the user agent and wires caller-supplied click handlers to the url,
 * refresh and cookie entries. It then appends any extra caller views below those entries. Each
 * setter only stores its value and returns this for chaining. onCreate reads all of the stored
 * values once, so they must be set before the dialog is first shown. A null listener leaves its
 * entry with no click handler, and an empty UA keeps the layout's own text.
 */
package com.sankuai.titans.base.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.titans.base.R;

import java.util.List;

/**
 * 调试弹窗
 */
public class DebugDialog extends TitansDebugBaseDialog {

    private View.OnClickListener mRefreshClickListener;
    private View.OnClickListener mCookieClickListener;
    private String mUA;
    /**
     * Extra views to add to the container. Each view must have no parent yet, because addView
     * throws IllegalStateException for a view that is already attached.
     */
    private List<View> mDebugItems;
    private View.OnClickListener mUrlClickListener;

    public DebugDialog(@NonNull Context context) {
        super(context);
    }

    public DebugDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public DebugDialog setRefreshClickListener(View.OnClickListener refreshClickListener) {
        mRefreshClickListener = refreshClickListener;
        return this;
    }

    public DebugDialog setUA(String UA) {
        mUA = UA;
        return this;
    }

    public DebugDialog setDebugItems(List<View> debugItems) {
        mDebugItems = debugItems;
        return this;
    }

    public DebugDialog setUrlClickListener(View.OnClickListener urlClickListener) {
        mUrlClickListener = urlClickListener;
        return this;
    }

    public DebugDialog setCookieClickListener(View.OnClickListener cookieClickListener) {
        mCookieClickListener = cookieClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titans_base_debug_dialog);
        LinearLayout container = (LinearLayout) findViewById(R.id.layout_container);

        // UA
        TextView txtUA = (TextView) findViewById(R.id.txt_ua);
        if (!TextUtils.isEmpty(mUA)) {
            txtUA.setText(mUA);
        }
        // url
        TextView txtUrl = (TextView) findViewById(R.id.txt_url);
        if (mUrlClickListener != null) {
            txtUrl.setOnClickListener(mUrlClickListener);
        }
        // refresh
        TextView txtRefresh = (TextView) findViewById(R.id.txt_refresh);
        if (mRefreshClickListener != null) {
            txtRefresh.setOnClickListener(mRefreshClickListener);
        }
        // cookie
        TextView txtCookie = (TextView) findViewById(R.id.txt_cookie);
        if (mCookieClickListener != null) {
            txtCookie.setOnClickListener(mCookieClickListener);
        }
        // This early return comes after the three listeners are set, so the fixed entries still
        // work when there are no extra items.
        if (mDebugItems == null || mDebugItems.size() == 0) {
            return;
        }
        for (View item : mDebugItems) {
            // Each item gets new params that fill the width and set a top margin of 20. The margin
            // is in raw pixels, not dp, so its visible size changes with screen density.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 20;
            item.setLayoutParams(layoutParams);
            container.addView(item);
        }
    }
}
