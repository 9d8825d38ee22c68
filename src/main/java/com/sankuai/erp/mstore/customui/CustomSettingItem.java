/*
 * A simpler settings row with a name, an info text and a bottom line. It is inflated from its own
 * layout, set up from the CustomSettingItem styleable, and adjusted through setters for the two
 * texts and the line.
 */
package com.sankuai.erp.mstore.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.ResourceIds;

public class CustomSettingItem extends FrameLayout {

    private TextView nameView;
    private TextView infoView;
    private View lineView;

    public CustomSettingItem(@NonNull Context context) {
        this(context, null);
    }

    public CustomSettingItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSettingItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Same styleable as CustomSettingHorizontalItem. Name colour, arrow, left icon and
        // selectable text are not read here, and the name keeps the layout's colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomSettingItem);
        String name = typedArray.getString(R.styleable.CustomSettingItem_setting_name);
        String info = typedArray.getString(R.styleable.CustomSettingItem_setting_info);
        // Info defaults to black when the attribute is missing.
        int infoColor = typedArray.getColor(R.styleable.CustomSettingItem_setting_infoColor, Color.BLACK);
        boolean isShowLine = typedArray.getBoolean(R.styleable.CustomSettingItem_setting_showLine, true);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.custom_setting_item, this, true);
        nameView = findViewById(R.id.name);
        infoView = findViewById(R.id.info);
        lineView = findViewById(R.id.line);

        nameView.setText(name);
        infoView.setText(info);
        infoView.setTextColor(infoColor);
        // GONE rather than INVISIBLE, so a hidden line takes up no space.
        lineView.setVisibility(isShowLine? View.VISIBLE: View.GONE);
    }

    /**
     * Every constructor reaches initAttributes, so the views are found before any setter can be
     * called.
     */
    public void setTvName(String name) {
        nameView.setText(name);
    }

    public void setTvInfo(String info) {
        infoView.setText(info);
    }

    public void setShowLine(boolean isShow) {
        lineView.setVisibility(isShow? View.VISIBLE: View.GONE);
    }
}
