/*
 * A settings row inflated from its own layout, with a name, an info text, an optional left icon, a
 * right arrow and a bottom line. It reads the CustomSettingItem styleable at construction and can
 * be adjusted afterwards through the setters. Every constructor goes through the three-argument
 * one, so the views exist before any setter runs.
 */
package com.sankuai.erp.mstore.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.ResourceIds;

public class CustomSettingHorizontalItem extends FrameLayout {

    private TextView nameView;
    private TextView infoView;
    private View lineView;
    private ImageView arrowImage;
    private ImageView leftImage;

    public CustomSettingHorizontalItem(@NonNull Context context) {
        this(context, null);
    }

    public CustomSettingHorizontalItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSettingHorizontalItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Shares the CustomSettingItem styleable. Colours default to black; line and arrow are
        // shown by default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomSettingItem);
        String name = typedArray.getString(R.styleable.CustomSettingItem_setting_name);
        String info = typedArray.getString(R.styleable.CustomSettingItem_setting_info);
        int nameColor = typedArray.getColor(R.styleable.CustomSettingItem_setting_nameColor, Color.BLACK);
        int infoColor = typedArray.getColor(R.styleable.CustomSettingItem_setting_infoColor, Color.BLACK);
        boolean isShowLine = typedArray.getBoolean(R.styleable.CustomSettingItem_setting_showLine, true);
        boolean isShowArrow = typedArray.getBoolean(R.styleable.CustomSettingItem_setting_showRightArrow, true);
        // -1 marks a missing icon, and leftImage then keeps whatever the layout gives it.
        int leftRes = typedArray.getResourceId(R.styleable.CustomSettingItem_setting_leftIcon, -1);
        boolean isTextSelectable = typedArray.getBoolean(R.styleable.CustomSettingItem_setting_textSelectable, false);
        typedArray.recycle();


        LayoutInflater.from(context).inflate(R.layout.custom_setting_horizontal_item, this, true);
        nameView = findViewById(R.id.name);
        infoView = findViewById(R.id.info);
        // Name and info both default to black when the attribute is missing.
        nameView.setTextColor(nameColor);
        infoView.setTextColor(infoColor);
        arrowImage = findViewById(R.id.img);
        lineView = findViewById(R.id.line);
        leftImage = findViewById(R.id.leftImage);
        if (leftRes != -1) {
            leftImage.setImageResource(leftRes);
        }

        nameView.setText(name);
        infoView.setText(info);
        // Only the info text can become selectable; the name text never does.
        infoView.setTextIsSelectable(isTextSelectable);
        // GONE rather than INVISIBLE, so a hidden line or arrow takes up no space.
        lineView.setVisibility(isShowLine? View.VISIBLE: View.GONE);
        arrowImage.setVisibility(isShowArrow? View.VISIBLE: View.GONE);
    }

    public void setTvName(String name) {
        nameView.setText(name);
    }

    public void setTvInfo(String info) {
        infoView.setText(info);
    }

    public void setShowLine(boolean isShow) {
        lineView.setVisibility(isShow? View.VISIBLE: View.GONE);
    }

    public void setLeftImageResource(@DrawableRes int id) {
        // Same -1 sentinel as the attribute; this setter cannot clear an icon that is already set.
        if (id != -1) {
            leftImage.setImageResource(id);
        }
    }

    public void setLeftImageClickListener(OnClickListener clickListener) {
        // A null listener is ignored, so any existing listener stays in place.
        if (clickListener != null) {
            leftImage.setOnClickListener(clickListener);
        }
    }

    public void setOnTextClickListener(OnClickListener clickListener) {
        // Unlike setLeftImageClickListener, a null here is passed on and clears the listener.
        infoView.setOnClickListener(clickListener);
    }

}
