/*
 * Checkable tag: a StateButton fills the frame and a small icon sits in its bottom-end corner,
 * shown only while checked. Text, size, colors and the initial check state come from XML
 * attributes with resource defaults, and initViews builds both children from them. A click toggles
 * the check, the button's selected state and the icon, then tells the listener; setCheck does the
 * same from code. Setters update the stored value and push it to the button when one exists.
 */
package com.meituan.erp.widgets.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.Dimension;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.erp.widgets.ResourceIds;

public class TagT1 extends FrameLayout {


    /**
     * 标签文字
     */
    private String text;
    /**
     * 文本实例，能够将补充的属性添加到样式中
     */
    private StateButton button;

    /**
     * 是否选中
     */
    private boolean checked;

    /**
     * 字号
     */
    @Dimension
    private int textSize;

    /**
     * 文本颜色
     */
    @ColorInt
    private int textColor;

    /**
     * 选中后文本颜色
     */
    @ColorInt
    private int selectedTextColor;



    /**
     * 选中时右下角图标
     */
    private ImageView icon;

    /**
     * Called on each click and each setCheck call; may be null.
     */
    private OnCheckChangedListener listener;



    public TagT1(Context context) {
        this(context, null);
    }

    public TagT1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagT1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        {
            //参数
            TypedArray typeArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ew_tag);
            this.text = typeArray.getString(ResourceIds.StyleableRes.ew_tag_ew_text);
            this.checked = typeArray.getBoolean(ResourceIds.StyleableRes.ew_tag_ew_check, false);
            // Size defaults to the sp_14 dimension in pixels; the colors default to the ew_c6 and
            // ew_c1 resources.
            this.textSize = typeArray.getDimensionPixelSize(ResourceIds.StyleableRes.ew_tag_ew_textSize, getResources().getDimensionPixelSize(ResourceIds.DimenRes.sp_14));
            this.textColor = typeArray.getColor(ResourceIds.StyleableRes.ew_tag_ew_textColor, getResources().getColor(ResourceIds.ColorRes.ew_c6));
            this.selectedTextColor = typeArray.getColor(ResourceIds.StyleableRes.ew_tag_ew_selectedTextColor, getResources().getColor(ResourceIds.ColorRes.ew_c1));
            typeArray.recycle();
        }

        initViews();
    }

    private void initViews() {
        //文本实例

        button = new StateButton(new ContextThemeWrapper(getContext(), ResourceIds.StyleRes.ew_tag_t1));
        // The button is themed with ew_tag_t1 and gets no XML attributes, so its state values come
        // from that style alone before the calls below adjust them.
        button.setText(this.text);
        button.setGravity(Gravity.CENTER);
        // The selected state drives the button's selected drawable and text color, mirroring
        // checked.
        button.setSelected(this.checked);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        // Size is in pixels, matching how textSize was read.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.textSize);
        button.setTypeface(Typeface.DEFAULT);
        // Sets the normal and selected entries of the text color list; the other states keep their
        // themed colors.
        button.setNormalTextColor(this.textColor);
        button.setSelectedTextColor(this.selectedTextColor);
        button.setPadding(0, 0 ,0 ,0);

        // Replaces the state drawable StateButton built in setup, so the background comes from
        // this resource and not from the fill or stroke setters.
        button.setBackgroundResource(ResourceIds.DrawableRes.ew_tags_t1);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        addView(button, layoutParams);

        icon = new ImageView(getContext());

        icon.setImageResource(ResourceIds.DrawableRes.ew_tags_t1_icon);

        icon.setAdjustViewBounds(true);
        // The MATCH_PARENT size is overwritten just below with a fixed square size; the gravity
        // pins the icon to the bottom-end corner.
        layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT , Gravity.END | Gravity.BOTTOM);

        layoutParams.width = getResources().getDimensionPixelSize(ResourceIds.DimenRes.dp_14);
        layoutParams.height = getResources().getDimensionPixelSize(ResourceIds.DimenRes.dp_14);
        addView(icon, layoutParams);
        // Icon visibility follows the initial check state.
        if (checked) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        button.setOnClickListener(this::onButtonClick);
    }

    /**
     * Toggles rather than sets, so each click flips the state; the listener receives false as its
     * last argument, while setCheck passes true.
     */
    private void onButtonClick(View v) {
        checked = !checked;
        button.setSelected(checked);
        if (checked) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onCheckChanged(this, checked, false);
        }
    }

    /**
     * Resolves a dimension resource to pixels, then resizes the icon.
     */
    public void setImageSizeRes(@DimenRes int resId) {
        setImageSize(getResources().getDimensionPixelSize(resId));
    }

    public StateButton getButton() {
        return button;
    }

    /**
     * Sets both sides, keeping the icon square, and reassigns the params so the change is laid
     * out.
     */
    public void setImageSize(int pixelSize) {
        if (icon != null) {
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = pixelSize;
            params.height = pixelSize;
            icon.setLayoutParams(params);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        if (button != null) {
            button.setText(text);
        }
    }

    /**
     * Returns the same instance as getButton.
     */
    public StateButton getTextView() {
        return button;
    }

    /**
     * Only replaces the reference: the button added in initViews stays in the frame with its click
     * listener, while later setters and setCheck act on the new one.
     */
    public void setTextView(StateButton button) {
        this.button = button;
    }



    public boolean isChecked() {
        return checked;
    }


    public int getTextSize() {
        return textSize;
    }

    /**
     * Stores and applies the size in pixels.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (button != null) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Changes only the normal-state text color; the selected color set in initViews stays.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (button != null) {
            button.setNormalTextColor(textColor);
        }
    }

    public OnCheckChangedListener getCheckChangedListener() {
        return listener;
    }

    public void setCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener even when the value does not change, and does so before the icon is
     * updated.
     */
    public void setCheck( boolean checked) {
        this.checked = checked;
        button.setSelected(checked);
        if (listener != null) {
            listener.onCheckChanged(this, checked, true);
        }
        if (checked) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
