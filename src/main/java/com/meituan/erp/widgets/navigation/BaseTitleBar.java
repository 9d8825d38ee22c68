/*
 * A fixed-height horizontal bar that inflates four clickable text slots (two on the left, two on
 * the right) and a title container, and forwards taps on them to a single
 * OnTitleBarActionListener. A child declared in XML with id ew_nav_title is moved into the title
 * container once inflation finishes. Subclasses that inflate their own layouts call
 * attachTitleView themselves. Each slot shows either text or a left-side icon: setting one clears
 * the other, and an empty value hides the slot. Taps are dropped while no listener is set.
 */
package com.meituan.erp.widgets.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.ViewUtils;

/**
 * 包含4个内嵌子view的导航栏
 */
public class BaseTitleBar extends LinearLayout implements View.OnClickListener
{
    private static final String TAG = BaseTitleBar.class.getName();

    protected AppCompatTextView tvLL; //第一步从左向右
    protected AppCompatTextView tvLR;
    protected AppCompatTextView tvRL; //第一步从右向左
    protected AppCompatTextView tvRR;
    protected FrameLayout flTitleCon;
    /**
     * The view that attachTitleView moved into flTitleCon. It stays null until a view with id
     * ew_nav_title is found, and it is the view passed to onTitleClick.
     */
    protected View title;
    protected OnTitleBarActionListener onTitleBarActionListener;

    public BaseTitleBar(Context context) {
        super(context);
        init();
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Height comes from the dp_44 dimension, resolved to whole pixels by
        // getDimensionPixelOffset. Both constructors reach this through init.
        ViewUtils.setHeight(this, getResources().getDimensionPixelOffset(ResourceIds.DimenRes.dp_44));
        // Inflating with this bar as root attaches the layout's views directly under it, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.ew_nav_base_title_bar, this);
        tvLL = (AppCompatTextView) findViewById(ResourceIds.IdRes.ew_nav_ll);
        tvLR = (AppCompatTextView) findViewById(ResourceIds.IdRes.ew_nav_lr);
        tvRL = (AppCompatTextView) findViewById(ResourceIds.IdRes.ew_nav_rl);
        tvRR = (AppCompatTextView) findViewById(ResourceIds.IdRes.ew_nav_rr);
        flTitleCon = (FrameLayout) findViewById(ResourceIds.IdRes.ew_nav_title_con);
        // All five views share this bar as their listener, and onClick tells them apart by
        // reference.
        tvLL.setOnClickListener(this);
        tvLR.setOnClickListener(this);
        tvRL.setOnClickListener(this);
        tvRR.setOnClickListener(this);
        flTitleCon.setOnClickListener(this);
    }

    /**
     * Runs only when the bar is inflated from XML, after its XML children are added, so the
     * ew_nav_title child exists by now. A bar built in code never reaches this.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachTitleView();
    }

    protected void attachTitleView() {
        // Once a title is attached, further calls do nothing, so subclass init and onFinishInflate
        // can both call this.
        if (title != null) {
            return;
        }
        title = findViewById(ResourceIds.IdRes.ew_nav_title);
        if (title != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The cast expects LinearLayout params, i.e. a direct child of this bar. Width, height
            // and gravity are copied so the XML sizing survives the move, e.g. layout_width
            // wrap_content with layout_gravity center stays centered inside the FrameLayout.
            LayoutParams titleLP = (LayoutParams) title.getLayoutParams();
            if (titleLP != null) {
                lp.width = titleLP.width;
                lp.height = titleLP.height;
                lp.gravity = titleLP.gravity;
            } else {
                // Without params the title gets MATCH_PARENT width, WRAP_CONTENT height, and is
                // centered.
                lp.gravity = Gravity.CENTER;
            }
            // A view can have only one parent, so it must leave this bar before
            // FrameLayout.addView accepts it.
            removeView(title);
            flTitleCon.addView(title, lp);
        } else {
            // Only logs; title stays null, so onTitleClick later receives null.
            Log.e(TAG, "请给BaseTitleBar添加一个子控件，并且设置id为：ew_nav_title");
        }
    }

    @Override
    public void onClick(View v) {
        if (onTitleBarActionListener == null) {
            return;
        }
        if(v == tvLL) {
            onTitleBarActionListener.onLLClick(v);
        } else if(v == tvLR) {
            onTitleBarActionListener.onLRClick(v);
        } else if(v == tvRL) {
            onTitleBarActionListener.onRLClick(v);
        } else if(v == tvRR) {
            onTitleBarActionListener.onRRClick(v);
        } else if(v == flTitleCon) {
            // The base bar always reports the closed state false here.
            onTitleBarActionListener.onTitleClick(title, false);
        }
    }

    /**
     * Clears any icon set by setViewImage, so the slot shows text only. Null or empty text makes
     * the slot GONE so it takes no space.
     */
    public void setLLText(CharSequence charSequence) {
        tvLL.setText(charSequence);
        tvLL.setCompoundDrawables(null, null, null, null);
        if (TextUtils.isEmpty(charSequence)) {
            tvLL.setVisibility(GONE);
        } else {
            tvLL.setVisibility(VISIBLE);
        }
    }

    public void setLRText(CharSequence charSequence) {
        tvLR.setText(charSequence);
        tvLR.setCompoundDrawables(null, null, null, null);
        if (TextUtils.isEmpty(charSequence)) {
            tvLR.setVisibility(GONE);
        } else {
            tvLR.setVisibility(VISIBLE);
        }
    }

    public void setRLText(CharSequence charSequence) {
        tvRL.setText(charSequence);
        tvRL.setCompoundDrawables(null, null, null, null);
        if (TextUtils.isEmpty(charSequence)) {
            tvRL.setVisibility(GONE);
        } else {
            tvRL.setVisibility(VISIBLE);
        }
    }

    public void setRRText(CharSequence charSequence) {
        tvRR.setText(charSequence);
        tvRR.setCompoundDrawables(null, null, null, null);
        if (TextUtils.isEmpty(charSequence)) {
            tvRR.setVisibility(GONE);
        } else {
            tvRR.setVisibility(VISIBLE);
        }
    }

    /**
     * Null, -1 and 0 all mean hide. In that case the previous text is left in place, only hidden.
     * Any other value is resolved as a string resource by setText(int).
     */
    public void setLLText(@StringRes Integer resid) {
        tvLL.setCompoundDrawables(null, null, null, null);
        if (resid == null || -1 == resid || resid == 0) {
            tvLL.setVisibility(GONE);
        } else {
            tvLL.setVisibility(VISIBLE);
            tvLL.setText(resid);
        }
    }

    public void setLRText(@StringRes Integer resid) {
        tvLR.setCompoundDrawables(null, null, null, null);

        if (resid == null || -1 == resid || resid == 0) {
            tvLR.setVisibility(GONE);
        } else {
            tvLR.setVisibility(VISIBLE);
            tvLR.setText(resid);
        }
    }

    public void setRLText(@StringRes Integer resid) {
        tvRL.setCompoundDrawables(null, null, null, null);
        if (resid == null || -1 == resid || resid == 0) {
            tvRL.setVisibility(GONE);
        } else {
            tvRL.setVisibility(VISIBLE);
            tvRL.setText(resid);
        }
    }

    public void setRRText(@StringRes Integer resid) {
        tvRR.setCompoundDrawables(null, null, null, null);
        if (resid == null || -1 == resid || resid == 0) {
            tvRR.setVisibility(GONE);
        } else {
            tvRR.setVisibility(VISIBLE);
            tvRR.setText(resid);
        }
    }

    /**
     * Shared by the four image setters. It clears the text first so the slot shows only the icon,
     * and applies the same null/-1/0 hide rule as the text setters.
     */
    private void setViewImage(AppCompatTextView target, @DrawableRes Integer iconRes) {
        target.setText(null);
        if (null != iconRes && -1 != iconRes && iconRes != 0) {
            Drawable drawable = getResources().getDrawable(iconRes);
            if (drawable == null) {
                target.setCompoundDrawables(null, null, null, null);
                target.setVisibility(GONE);
            } else {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the
                // intrinsic size is used, placed on the left side.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                target.setCompoundDrawables(drawable, null, null, null);
                target.setVisibility(VISIBLE);
            }
        } else {
            target.setVisibility(GONE);
        }
    }

    public void setLLImg(@DrawableRes Integer iconRes) {
        setViewImage(tvLL, iconRes);
    }

    public void setLRImg(@DrawableRes Integer iconRes) {
        setViewImage(tvLR, iconRes);
    }

    public void setRLImg(@DrawableRes Integer iconRes) {
        setViewImage(tvRL, iconRes);
    }

    public void setRRImg(@DrawableRes Integer iconRes) {
        setViewImage(tvRR, iconRes);
    }

    public AppCompatTextView getTvLL() {
        return tvLL;
    }

    public AppCompatTextView getTvLR() {
        return tvLR;
    }

    public AppCompatTextView getTvRL() {
        return tvRL;
    }

    public AppCompatTextView getTvRR() {
        return tvRR;
    }

    public FrameLayout getFLTitleCon() {
        return flTitleCon;
    }

    public View getTitle() {
        return title;
    }

    public OnTitleBarActionListener getOnTitleBarActionListener() {
        return onTitleBarActionListener;
    }

    public void setOnTitleBarActionListener(OnTitleBarActionListener listener) {
        this.onTitleBarActionListener = listener;
    }

    /**
     * Puts the back icon in the left-most slot, replacing any text there.
     */
    public void setLLBack() {
        setLLImg(ResourceIds.DrawableRes.ew_common_back);
    }
    /**
     * Puts the option icon in the right-most slot, replacing any text there.
     */
    public void setRROption() {
        setRRImg(ResourceIds.DrawableRes.ew_common_option);
    }
}
