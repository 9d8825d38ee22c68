/*
 * Builds a button whose background and text color change with the view state, configured from XML
 * attributes or from setters. Setup reads text colors, fade duration, fill colors, corner radius,
 * a round flag and stroke settings into fields. It turns them into four GradientDrawables (normal,
 * pressed, disabled, selected) registered in one StateListDrawable, plus a five-entry
 * ColorStateList. One stateSets array orders both lists. Each setter writes a field, then
 * reapplies it to the matching drawable or rebuilds the text color list. When round is on,
 * onMeasure resets the corner radius to half the measured height after each measure.
 */
package com.meituan.erp.widgets.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.meituan.erp.widgets.ResourceIds;

public class StateButton extends AppCompatButton {

    private boolean commonMargin = true;

    private int normalTextColor = 0;
    private int pressedTextColor = 0;
    private int unableTextColor = 0;
    /**
     * Fade time in milliseconds for state changes; the default 0 switches drawables with no fade.
     */
    private int animationDuration = 0;
    /**
     * Current text color list; updateTextColors replaces it with a new instance rather than
     * changing it.
     */
    ColorStateList textColors;
    private float radius = 0;
    private float strokeDashWidth = 0;
    private float strokeDashGap = 0;
    private int strokeWidth = 0;
    private int normalStrokeColor = 0;
    private int pressedStrokeColor = 0;
    private int unableStrokeColor = 0;
    /**
     * Background that holds the four shape drawables; it may be a StateListDrawable the theme
     * already set, in which case the states added in setup come after its existing entries and
     * only win where none of those match.
     */
    StateListDrawable stateDrawable;
    private GradientDrawable normalDrawable, pressedDrawable, unableDrawable, selectedDrawable;
    private int normalBgColor = 0;
    private int pressedBgColor = 0;
    private int unableBgColor = 0;
    private int selectedBgColor = 0;
    private int selectedTextColor = 0;
    /**
     * When true, the corner radius is recomputed from the measured height in onMeasure, overriding
     * any radius set earlier.
     */
    private boolean round;
    /**
     * Five state specs shared by the background and the text color list: pressed, focused,
     * selected, enabled, disabled, each but the last also requiring enabled. Both lists take the
     * first matching entry, so the order sets priority.
     */
    private int[][] stateSets;

    @SuppressLint("RestrictedApi")
    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // Wraps the context with the base style so AppCompatButton and setup both read attributes
        // through that theme.
        super(new ContextThemeWrapper(context, ResourceIds.StyleRes.ew_base_style), attrs, defStyleAttr);

        setup(attrs);

    }

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setup(AttributeSet attrs) {
        //状态集
        stateSets = new int[5][];

        // An existing StateListDrawable background is kept and extended; any other background is
        // dropped for a new list, since addState needs a StateListDrawable.
        Drawable background = getBackground();
        if (background != null && background instanceof StateListDrawable) {
            stateDrawable = (StateListDrawable) background;
        } else {
            stateDrawable = new StateListDrawable();
        }

        normalDrawable = new GradientDrawable();
        pressedDrawable = new GradientDrawable();
        unableDrawable = new GradientDrawable();
        selectedDrawable = new GradientDrawable();

        // Priority example: an enabled button that is both pressed and selected matches entry 0
        // first, so it shows the pressed look, not the selected one.
        stateSets[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        stateSets[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        stateSets[2] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        stateSets[3] = new int[]{android.R.attr.state_enabled};
        stateSets[4] = new int[]{-android.R.attr.state_enabled};

        // Read through getContext(), the wrapped context, so theme style values serve as defaults;
        // the array is recycled at the end of setup.
        TypedArray typeArray = getContext().obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ew_buttonState);
        {

            //文字颜色

            textColors = getTextColors();
            // Each state's starting color comes from the text colors the theme already gave the
            // view, falling back to the current color when that list has no entry; an XML color
            // attribute then overrides it.
            int stateNormal = textColors.getColorForState(stateSets[3], getCurrentTextColor());
            int statePressed = textColors.getColorForState(stateSets[0], getCurrentTextColor());
            int stateUnable = textColors.getColorForState(stateSets[4], getCurrentTextColor());
            int stateSelected = textColors.getColorForState(stateSets[2], getCurrentTextColor());

            normalTextColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorTextNormal, stateNormal);
            pressedTextColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorTextPress, statePressed);
            unableTextColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorTextDisable, stateUnable);
            selectedTextColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorTextSelected, stateSelected);


            // Rebuilds the color list; the focused state reuses the pressed color.
            updateTextColors();
        }

        {

            animationDuration = typeArray.getInteger(ResourceIds.StyleableRes.ew_buttonState_ew_animationDuration, animationDuration);
            // Enter and exit fades share the one duration.
            stateDrawable.setEnterFadeDuration(animationDuration);
            stateDrawable.setExitFadeDuration(animationDuration);

        }

        {
            //填充颜色
            normalBgColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorBgNormal, 0);
            pressedBgColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorBgPress, 0);
            unableBgColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorBgDisable, 0);
            selectedBgColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorBgSelected, 0);
            // Unset fill colors stay 0, which is fully transparent, so such a state shows only its
            // stroke.
            normalDrawable.setColor(normalBgColor);
            pressedDrawable.setColor(pressedBgColor);
            unableDrawable.setColor(unableBgColor);
            selectedDrawable.setColor(selectedBgColor);


            //圆角

            radius = typeArray.getDimensionPixelSize(ResourceIds.StyleableRes.ew_buttonState_ew_dimenRadius, 0);
            // The round flag only takes effect after measuring, because the radius it needs
            // depends on the height; until then the ew_dimenRadius value is used.
            round = typeArray.getBoolean(ResourceIds.StyleableRes.ew_buttonState_ew_isRound, false);
            normalDrawable.setCornerRadius(radius);
            pressedDrawable.setCornerRadius(radius);
            unableDrawable.setCornerRadius(radius);
            selectedDrawable.setCornerRadius(radius);


            //边框线粗细以及虚线
            strokeDashWidth = typeArray.getDimensionPixelSize(ResourceIds.StyleableRes.ew_buttonState_ew_dimenStrokeDashWidth, 0);
            // A dash width of 0 gives a solid line in GradientDrawable; a positive dash width
            // makes the stroke dashed with this gap.
            strokeDashGap = typeArray.getDimensionPixelSize(ResourceIds.StyleableRes.ew_buttonState_ew_dimenStrokeDashGap, 0);
            strokeWidth = typeArray.getDimensionPixelSize(ResourceIds.StyleableRes.ew_buttonState_ew_dimenStrokeWith, 0);

            // Stroke colors default to 0, transparent, and the width to 0, so no border shows
            // unless both width and color are set.
            normalStrokeColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorStrokeNormal, 0);
            pressedStrokeColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorStrokePress, 0);
            unableStrokeColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorStrokeDisable, 0);
            selectedStrokeColor = typeArray.getColor(ResourceIds.StyleableRes.ew_buttonState_ew_colorStrokeSelected, 0);


            // Applies the same width and dash to all four drawables, each with its own color.
            updateStrokes();

        }

        // Added in stateSets order; the focused entry reuses the pressed drawable, and the last
        // entry catches any disabled state.
        stateDrawable.addState(stateSets[0], pressedDrawable);
        stateDrawable.addState(stateSets[1], pressedDrawable);
        stateDrawable.addState(stateSets[2], selectedDrawable);
        stateDrawable.addState(stateSets[3], normalDrawable);
        stateDrawable.addState(stateSets[4], unableDrawable);

        // Installs the list as the background even when it was reused, so the view picks up the
        // added states.
        setBackgroundDrawable(stateDrawable);

        typeArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Radius is reapplied after every measure so a round button follows height changes;
        // example: a measured height of 96 px gives a radius of 48 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setRound(this.round);
    }

    /**
     * Recolors only the normal drawable's stroke, keeping the current width and dash.
     */
    public void setNormalStrokeColor(@ColorInt int normalStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
        applyStroke(normalDrawable, this.normalStrokeColor, strokeWidth);
    }

    public void setPressedStrokeColor(@ColorInt int pressedStrokeColor) {
        this.pressedStrokeColor = pressedStrokeColor;
        applyStroke(pressedDrawable, this.pressedStrokeColor, strokeWidth);
    }

    public void setUnableStrokeColor(@ColorInt int unableStrokeColor) {
        this.unableStrokeColor = unableStrokeColor;
        applyStroke(unableDrawable, unableStrokeColor, strokeWidth);
    }

    /**
     * Sets three of the four stroke colors; the selected stroke keeps its stored color when
     * updateStrokes reapplies all four.
     */
    public void setStateStrokeColor(@ColorInt int normalStrokeColor, @ColorInt int pressedStrokeColor, @ColorInt int unableStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
        this.pressedStrokeColor = pressedStrokeColor;
        this.unableStrokeColor = unableStrokeColor;

        updateStrokes();
    }

    /**
     * Width in pixels, applied to every state; 0 removes the visible border.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        updateStrokes();
    }

    /**
     * Dash values are stored in fields that applyStroke reads, so they also apply to later
     * single-color stroke setters.
     */
    public void setStrokeDash(float strokeDashWidth, float strokeDashGap) {
        this.strokeDashWidth = strokeDashWidth;
        this.strokeDashGap = strokeDashGap;
        updateStrokes();
    }

    private void updateStrokes() {

        applyStroke(normalDrawable, normalStrokeColor, strokeWidth);
        applyStroke(pressedDrawable, pressedStrokeColor, strokeWidth);
        applyStroke(unableDrawable, unableStrokeColor, strokeWidth);
        applyStroke(selectedDrawable, selectedStrokeColor, strokeWidth);
    }

    /**
     * Reads the stored dash width and gap on every call, so all states share one dash pattern.
     */
    private void applyStroke(GradientDrawable drawable, int color, int width) {
        drawable.setStroke(width, color, strokeDashWidth, strokeDashGap);
    }

    /**
     * Does not clear the round flag; if round is true, the next onMeasure replaces this radius
     * with half the height.
     */
    public void setRadius(@FloatRange(from = 0.0) float radius) {
        this.radius = radius;
        normalDrawable.setCornerRadius(radius);
        pressedDrawable.setCornerRadius(radius);
        unableDrawable.setCornerRadius(radius);
        selectedDrawable.setCornerRadius(radius);
    }

    /**
     * Passing false keeps whatever radius was last applied.
     */
    public void setRound(boolean round) {

        this.round = round;

        // The measured height is 0 before the first measure, so an early call yields radius 0
        // until onMeasure runs again.
        int height = getMeasuredHeight();

        if (this.round) {
            setRadius(height / 2.0f);
        }
    }

    /**
     * Parameter order is normal, pressed, selected, disabled; each value replaces the fill of that
     * state's drawable directly.
     */
    public void setStateBackgroundColor(@ColorInt int normal, @ColorInt int press, @ColorInt int selected, @ColorInt int unable) {
        this.normalBgColor = normal;
        this.pressedBgColor = press;
        this.selectedBgColor = selected;
        this.unableBgColor = unable;
        normalDrawable.setColor(normalBgColor);
        pressedDrawable.setColor(pressedBgColor);
        selectedDrawable.setColor(selectedBgColor);
        unableDrawable.setColor(unableBgColor);
    }

    public void setNormalBackgroundColor(@ColorInt int normal) {
        this.normalBgColor = normal;
        normalDrawable.setColor(normalBgColor);
    }

    public void setPressedBackgroundColor(@ColorInt int press) {
        this.pressedBgColor = press;
        pressedDrawable.setColor(pressedBgColor);
    }

    public void setUnableBackgroundColor(@ColorInt int unable) {
        this.unableBgColor = unable;
        unableDrawable.setColor(unableBgColor);
    }

    public void setSelectedBackgroundColor(@ColorInt int selected) {
        this.selectedBgColor = selected;
        selectedDrawable.setColor(selectedBgColor);
    }

    /**
     * Duration in milliseconds for both fading in and fading out of the state drawables.
     */
    public void setAnimationDuration(@IntRange(from = 0) int duration) {
        this.animationDuration = duration;
        stateDrawable.setEnterFadeDuration(animationDuration);
        stateDrawable.setExitFadeDuration(animationDuration);
    }

    /**
     * Stroke color for the selected state; only setup sets it, from XML, and updateStrokes
     * reapplies it.
     */
    private int selectedStrokeColor = 0;

    /**
     * Each color index matches the stateSets entry at the same index, so pressed and focused share
     * the pressed color; a new ColorStateList is built and set on the view each call.
     */
    private void updateTextColors() {
        int[] colors = new int[5];
        colors[0] = pressedTextColor;
        colors[1] = pressedTextColor;
        colors[2] = selectedTextColor;
        colors[3] = normalTextColor;
        colors[4] = unableTextColor;
        textColors = new ColorStateList(stateSets, colors);
        setTextColor(textColors);
    }

    /**
     * Parameter order is normal, pressed, selected, disabled, as in setStateBackgroundColor.
     */
    public void setStateTextColor(@ColorInt int normal, @ColorInt int pressed, @ColorInt int selected, @ColorInt int unable) {
        this.normalTextColor = normal;
        this.pressedTextColor = pressed;
        this.selectedTextColor = selected;
        this.unableTextColor = unable;


        updateTextColors();
    }


    /**
     * Single-state text setters change one field and rebuild the whole list from the other stored
     * values.
     */
    public void setNormalTextColor(@ColorInt int normal) {
        this.normalTextColor = normal;
        updateTextColors();
    }

    public void setPressedTextColor(@ColorInt int pressed) {
        this.pressedTextColor = pressed;
        updateTextColors();
    }


    public void setUnableTextColor(@ColorInt int unable) {
        this.unableTextColor = unable;
        updateTextColors();
    }

    public void setSelectedTextColor(@ColorInt int selected) {
        this.selectedTextColor = selected;
        updateTextColors();
    }

}
