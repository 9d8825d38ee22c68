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

/**
 * Settings row with left icon, name, info text, arrow and divider, configured from the
 * CustomSettingItem attribute set.
 */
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
        // Shares the CustomSettingItem styleable: 3 name, 0 info, 4 name colour, 1 info colour, 5
        // line, 6 arrow, 2 left icon, 7 selectable info. Colours default to black; line and arrow
        // are shown by default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomSettingItem);
        String name = typedArray.getString(3);
        String info = typedArray.getString(0);
        int nameColor = typedArray.getColor(4, Color.BLACK);
        int infoColor = typedArray.getColor(1, Color.BLACK);
        boolean isShowLine = typedArray.getBoolean(5, true);
        boolean isShowArrow = typedArray.getBoolean(6, true);
        // -1 means no icon was given, and the layout's own image is kept.
        int leftRes = typedArray.getResourceId(2, -1);
        boolean isTextSelectable = typedArray.getBoolean(7, false);
        typedArray.recycle();


        LayoutInflater.from(context).inflate(R.layout.custom_setting_horizontal_item, this, true);
        nameView = findViewById(R.id.name);
        infoView = findViewById(R.id.info);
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
        infoView.setTextIsSelectable(isTextSelectable);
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
        // -1 is ignored, keeping the current image.
        if (id != -1) {
            leftImage.setImageResource(id);
        }
    }

    public void setLeftImageClickListener(OnClickListener clickListener) {
        // null is ignored, so an existing listener cannot be cleared through this method.
        if (clickListener != null) {
            leftImage.setOnClickListener(clickListener);
        }
    }

    /**
     * Unlike setLeftImageClickListener, null is passed through here.
     */
    public void setOnTextClickListener(OnClickListener clickListener) {
        infoView.setOnClickListener(clickListener);
    }

}
