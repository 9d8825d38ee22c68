package com.sankuai.network.debug.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the debug domain screen: the service name (the view's id name, e.g. api_item -> api)
 * and an editable domain.
 */
public class DebugDomainItem extends LinearLayout {
    private final TextView label;
    private final EditText domainInput;

    public DebugDomainItem(Context context) {
        this(context, null);
    }

    public DebugDomainItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        label.setMinWidth((int) (context.getResources().getDisplayMetrics().density * 96));
        domainInput = new EditText(context);
        domainInput.setSingleLine(true);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(domainInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getId() != NO_ID) {
            String name = getResources().getResourceEntryName(getId());
            label.setText(name.endsWith("_item") ? name.substring(0, name.length() - 5) : name);
        }
    }

    public void setDomain(String domain) {
        domainInput.setText(domain);
    }

    /**
     * The domain as edited; null when the field is empty.
     */
    public String getCurrentDomain() {
        String text = domainInput.getText().toString().trim();
        return TextUtils.isEmpty(text) ? null : text;
    }
}
