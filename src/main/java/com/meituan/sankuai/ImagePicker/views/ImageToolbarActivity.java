/*
 * Builds every screen of the image picker on one shared toolbar frame: setupContent loads the
 * frame, looks up the toolbar's child views into fields when asked, and inflates the subclass
 * layout into the frame's content container. The toolbar setters then restyle those cached views,
 * and each checks its view for null first, so they only take effect after setupContent was called
 * with withToolbar true. setToolbarCustomView drops the title, left and right references, after
 * which their setters do nothing. Lifecycle overrides keep an active flag for isActive, and
 * getResources pins the font scale to 1.0.
 */
package com.meituan.sankuai.ImagePicker.views;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class ImageToolbarActivity extends AppCompatActivity {

    /**
     * The toolbar view references stay null unless setupContent ran with withToolbar true, and
     * that null is what the setters test before touching a view.
     */
    private Toolbar toolbar;
    private View toolbarLayout;
    private TextView toolbarLeft;
    private ImageView toolbarLeftIcon;
    private TextView toolbarTitle;
    private TextView toolbarRight;
    private ImageView toolbarRightIcon;
    private View divider;
    private View toolbarRightIconFg;

    private static final float DEFAULT_FONT_SCALE = 1.0f;
    /**
     * True from onStart or onResume until onStop or onSaveInstanceState; false on a new instance
     * until onStart has run.
     */
    private boolean active;
    /**
     * Null until enableStatusBarTint has created it, so setStatusBarColor does nothing before then
     * or below API 19.
     */
    private SystemBarTintManager systemBarTint;

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setTitleText(title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        setTitleResource(titleId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run in the subclass's onCreate before any other content is set, because a window
     * feature such as FEATURE_NO_TITLE can only be requested before the content view exists.
     */
    protected void setupContent(@LayoutRes int layoutResID, boolean withToolbar) {
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Goes through the setContentView override below, which inflates the view itself.
        this.setContentView(R.layout.image_base_toolbar);
        // Without the toolbar, every field stays null and the toolbar keeps whatever visibility
        // the frame layout gives it, so every toolbar setter does nothing.
        if (withToolbar) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbarLayout = findViewById(R.id.toolbar_layout_parent);
            toolbarLeft = (TextView) findViewById(R.id.toolbar_left);
            toolbarLeftIcon = (ImageView) findViewById(R.id.toolbar_left_icon);
            toolbarTitle = (TextView) findViewById(R.id.toolbar_text_title);
            toolbarRight = (TextView) findViewById(R.id.toolbar_right);
            toolbarRightIcon = (ImageView) findViewById(R.id.toolbar_right_icon);
            divider = findViewById(R.id.divider);
            toolbarRightIconFg = findViewById(R.id.toolbar_right_icon_fg);
            toolbar.setVisibility(View.VISIBLE);
        }
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.content_container);
        // attachToRoot true adds the subclass layout directly as a child of the content container.
        LayoutInflater.from(this).inflate(layoutResID, containerLayout, true);
    }

    protected void setupContentWithoutToolbar(@LayoutRes int layoutResID) {
        setupContent(layoutResID, false);
    }

    @Override
    public void setContentView(int resId) {
        // Inflates the layout with the base context and no parent, then sets the resulting view;
        // the resource-id overload of super is used only if inflation returns null.
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        View view = inflater.inflate(resId, null, false);
        if (view != null) {
            super.setContentView(view);
        } else {
            super.setContentView(resId);
        }
    }

    /**
     * Only on API 19 and later; any Throwable from creating or enabling the tint manager is logged
     * rather than thrown.
     */
    public void enableStatusBarTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                systemBarTint = new SystemBarTintManager(this);
                systemBarTint.setStatusBarTintEnabled(true);
            } catch (Throwable e) {
                Log.e("", "", e);
            }
        }
    }

    public void resetTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(false);
        }
    }


    @Deprecated
    protected void setStatusBarPadding(int statusBarColorId) {
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean translucent) {
        try {
            Window window = getWindow();
            // The attributes are changed and then written back with setAttributes, because the
            // window applies changed flags only through that call.
            WindowManager.LayoutParams winParams = window.getAttributes();
            if (translucent) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                // Masking with the inverted flag clears only the translucent bit and keeps every
                // other window flag.
                winParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setAttributes(winParams);
        } catch (Throwable e) {
            Log.e("", "", e);
        }
    }

    /**
     * Shows the built-in back selector and, through setBackIcon, makes tapping it call
     * onBackPressed.
     */
    protected void showDefaultBackIcon(){
        this.setBackIcon(R.drawable.image_back_icon_selector);
    }

    /**
     * Replaces all toolbar children with the given view. The left, title and right references are
     * nulled first so their setters become no-ops instead of changing detached views; divider and
     * toolbarRightIconFg keep their references.
     */
    protected void setToolbarCustomView(View view) {
        if (toolbar == null) {
            return;
        }
        toolbarLeft = null;
        toolbarLeftIcon = null;
        toolbarTitle = null;
        toolbarRight = null;
        toolbarRightIcon = null;
        toolbar.removeAllViews();
        toolbar.addView(view);
    }

    @Deprecated
    protected void setToolbarBackgroundColor(@ColorRes int colorRes) {
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundColor(0xFFFFFFFF);
    }

    /**
     * Colours the layout that wraps the toolbar, resolving colorRes through ContextCompat; it
     * requires the toolbar lookup to have happened.
     */
    protected void setToolbarLayoutBackground(@ColorRes int colorRes){
        if (toolbar == null || toolbarLayout == null) {
            return;
        }
        toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }
    /**
     * 设置toolbar高度
     */
    protected void setToolbarHeight(int height) {
        if (toolbar == null) {
            return;
        }
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to px and rounds to the nearest pixel: 45 dp at density 1.5 gives 67.5 + 0.5
        // = 68 px.
        int heightPx = (int) (height * scale + 0.5f);
        // The new LinearLayout params replace any the layout gave the toolbar, with width fixed to
        // MATCH_PARENT.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        toolbar.setLayoutParams(param);
    }

    protected void setTitleResource(@StringRes int titleText) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(getString(titleText));
        }
    }

    protected void setTitleText(String titleText) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(titleText);
        }
    }

    @Deprecated
    protected void resetTitleColor(@ColorRes int colorRes) {
        if (toolbarTitle != null) {
            toolbarTitle.setTextColor(0xFF333333);
        }
    }

    protected void setTitleColorRes(@ColorRes int colorRes) {
        if (toolbarTitle != null) {
            toolbarTitle.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * The size is read as sp.
     */
    protected void setTitleTextSize(float textSize) {
        if (toolbarTitle != null) {
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * The same listener goes on both the left text and the left icon, so whichever one is visible
     * responds.
     */
    protected void setLeftClickListener(View.OnClickListener listener) {
        if (toolbarLeft != null) {
            toolbarLeft.setOnClickListener(listener);
        }
        if (toolbarLeftIcon != null) {
            toolbarLeftIcon.setOnClickListener(listener);
        }
    }

    protected void setLeftTextResource(@StringRes int leftText) {
        if (toolbarLeft != null) {
            setLeftText(getString(leftText));
        }
    }

    /**
     * Left text and left icon are shown one at a time, so showing the text hides the icon. The
     * icon is used without its own null check, relying on setupContent and setToolbarCustomView
     * setting and clearing both together.
     */
    protected void setLeftText(String leftText) {
        if (toolbarLeft != null) {
            toolbarLeft.setVisibility(View.VISIBLE);
            toolbarLeftIcon.setVisibility(View.GONE);
            toolbarLeft.setText(leftText);
        }
    }

    protected void setLeftTextColor(@ColorRes int colorRes) {
        if (toolbarLeft != null) {
            toolbarLeft.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    protected void setLeftTextSize(int textSize) {
        if (toolbarLeft != null) {
            toolbarLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Mirror of setLeftText: showing the icon hides the left text.
     */
    protected void setLeftIcon(@DrawableRes int drawableId) {
        if (toolbarLeftIcon != null) {
            toolbarLeftIcon.setVisibility(View.VISIBLE);
            toolbarLeft.setVisibility(View.GONE);
            toolbarLeftIcon.setImageResource(drawableId);
        }
    }

    /**
     * Replaces any listener that setLeftClickListener put on the icon with one that calls
     * onBackPressed; the left text keeps its listener.
     */
    protected void setBackIcon(@DrawableRes int drawableId) {
        if (toolbarLeftIcon != null) {
            setLeftIcon(drawableId);
            toolbarLeftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * The right listener goes on the text and on toolbarRightIconFg, not on toolbarRightIcon
     * itself.
     */
    protected void setRightClickListener(View.OnClickListener listener) {
        if (toolbarRight != null) {
            toolbarRight.setOnClickListener(listener);
        }
        if (toolbarRightIconFg != null) {
            toolbarRightIconFg.setOnClickListener(listener);
        }
    }

    protected void setRightTextResource(@StringRes int rightText) {
        if (toolbarRight != null) {
            setRightText(getString(rightText));
        }
    }

    /**
     * Right text and right icon are shown one at a time; toolbarRightIcon is used on the same
     * both-or-neither assumption as the left side.
     */
    protected void setRightText(String rightText) {
        if (toolbarRight != null) {
            toolbarRight.setVisibility(View.VISIBLE);
            toolbarRightIcon.setVisibility(View.GONE);
            toolbarRight.setText(rightText);
        }
    }

    protected void setRightTextColor(@ColorRes int colorRes) {
        if (toolbarRight != null) {
            toolbarRight.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    protected void setRightTextSize(int textSize) {
        if (toolbarRight != null) {
            toolbarRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    protected void setRightIcon(@DrawableRes int drawableId) {
        if (toolbarRightIcon != null) {
            toolbarRightIcon.setVisibility(View.VISIBLE);
            toolbarRight.setVisibility(View.GONE);
            toolbarRightIcon.setImageResource(drawableId);
        }
    }

    /**
     * 设置沉浸式状态栏颜色（拥有沉浸式功能才生效）
     */
    protected void setStatusBarColor(int color) {
        // Takes a colour int, not a resource id like the other colour setters, and does nothing
        // until enableStatusBarTint has run.
        if (systemBarTint != null) {
            systemBarTint.setStatusBarTintColor(color);
        }
    }

    /**
     * Setting a colour also makes the divider visible, so this undoes hideToolbarDivider or
     * hideDivider.
     */
    protected void setDividerColor(@ColorRes int colorId) {
        if (toolbar == null || divider == null) {
            return;
        }
        divider.setBackgroundColor(ContextCompat.getColor(this, colorId));
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the divider only when the toolbar was looked up; hideDivider below checks just the
     * divider itself.
     */
    protected void hideToolbarDivider() {
        if (toolbar == null || divider == null) {
            return;
        }
        divider.setVisibility(View.GONE);
    }

    protected void hideDivider() {
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Exceptions from the default back handling are logged instead of propagating out of the
        // back press.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so isActive already reads false while the stop runs.
        this.active = false;
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set after super.onStart, so isActive is true only once the start has finished.
        this.active = true;
    }

    @Override
    protected void onResume() {
        this.active = true;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared once state is saved, so isActive is false from then until the next onStart or
        // onResume.
        this.active = false;
        super.onSaveInstanceState(outState);
    }

    public boolean isActive() {
        return this.active;
    }

    // 固定字体缩放比例，不随系统字体大小设置变化
    @Override
    public Resources getResources() {
        // Changes the shared Configuration in place and calls updateConfiguration only when the
        // scale differs, so a system scale of 1.3 is reset to 1.0 once and later calls return
        // early.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale != DEFAULT_FONT_SCALE) {
                configuration.fontScale = DEFAULT_FONT_SCALE;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    protected void setFontScale(float fontScale) {
    }
}
