/*
 * Builds a simple message dialog from a fixed layout. The chained setters only record text,
 * resource ids, listeners and options, and show applies them to the views just before the window
 * appears. Message text, buttons, dividers and a custom view are revealed only when the matching
 * setter supplied something. Pressing either button first dismisses the dialog and then calls the
 * listener registered for it. Construction reads the kit configuration from the shared picker
 * instance, so that environment has to be set up before create is called.
 */
package com.meituan.sankuai.cep.component.nativephotokit.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.ImagePicker.ImagePickerImpl;
import com.meituan.sankuai.cep.component.nativephotokit.R;
import com.meituan.sankuai.cep.component.nativephotokit.config.NativePhotoConfig;
import com.meituan.sankuai.cep.component.nativephotokit.utils.DialogUtils;

public class CommonDialog extends Dialog {

    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonDivider;
    private View divider;
    private LinearLayout customContainer;


    private int contentResId;
    private String content;
    private int negativeResId;
    private int positiveResId;
    private boolean touchOutsideCancelable = true;
    private Spanned contentSpanned;
    private Dialog dialog;
    private View customView;

    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }

    private CommonDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.normal_dialog);
        // The window wraps its content instead of taking the theme's size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        initViews();
        // The click handlers in show dismiss through this reference.
        dialog = this;
    }

    private CommonDialog(@NonNull Context context) {
        this(context, R.style.NormalDialog);
        dialog = this;
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.content);
        positiveButton = (TextView) findViewById(R.id.button_01);
        negativeButton = (TextView) findViewById(R.id.button_02);
        buttonDivider = findViewById(R.id.button_divider);
        divider = findViewById(R.id.divider);
        customContainer = (LinearLayout) findViewById(R.id.customContainer);
        // The returned configuration is used directly for the negative button's text colour, so
        // the picker environment and its kit config must already exist when the dialog is built.
        NativePhotoConfig config = ImagePickerImpl.getInstance().getEnvironment().getKitConfig();
        negativeButton.setTextColor(config.getTextColor());

    }

    public CommonDialog setContentResId(int resId) {
        this.contentResId = resId;
        return this;
    }

    public CommonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonDialog setContentSpanned(Spanned content) {
        this.contentSpanned = content;
        return this;
    }

    public CommonDialog setPositiveResId(int resId) {
        positiveResId = resId;
        return this;
    }

    public CommonDialog setNegativeResId(int resId) {
        negativeResId = resId;
        return this;
    }

    public CommonDialog setNegativeListener(ButtonClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public CommonDialog setPositiveListener(ButtonClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public CommonDialog setTouchOutsideCancelable(boolean touchOutsideCancelable) {
        this.touchOutsideCancelable = touchOutsideCancelable;
        return this;
    }

    public CommonDialog setCustomView(View view) {
        customView = view;
        return this;
    }

    @Override
    public void show() {
        // Content precedence is resource id, then spanned text, then plain string. When none of
        // them is set, the layout's default text stays.
        if (contentResId != 0 || !TextUtils.isEmpty(content) || !TextUtils.isEmpty(contentSpanned)) {
            if (contentResId != 0) {
                contentView.setText(contentResId);
            } else {
                if (!TextUtils.isEmpty(contentSpanned)) {
                    contentView.setText(contentSpanned);
                } else {
                    contentView.setText(content);
                }
            }
        }
        // A button stays in the layout's initial state unless a label resource is given. The
        // listener field is read at click time, so a listener set after show is still used.
        if (negativeResId != 0) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeResId);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissSafely(dialog);
                    if (negativeListener != null) {
                        negativeListener.onClick();
                    }
                }
            });
        }
        if (positiveResId != 0) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveResId);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissSafely(dialog);
                    if (positiveListener != null) {
                        positiveListener.onClick();
                    }
                }
            });
        }
        // The divider above the buttons appears when at least one button is shown. The divider
        // between the buttons appears only when both are shown.
        if (positiveResId != 0 || negativeResId != 0) {
            divider.setVisibility(View.VISIBLE);
            if (positiveResId != 0 && negativeResId != 0) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        }
        if(customView != null) {
            customContainer.setVisibility(View.VISIBLE);
            // Adding is skipped when the view already sits in this container, so calling show
            // again does not add it a second time.
            if (customView.getParent() != customContainer) {
                customContainer.addView(customView);
            }
        }
        // This replaces the true set in the constructor with the builder's choice, which defaults
        // to true.
        setCanceledOnTouchOutside(touchOutsideCancelable);
        // Any error raised while showing the window is swallowed, and the dialog simply does not
        // appear.
        try {
            super.show();
        } catch (Throwable e) {

        }
    }

    /**
     * When a listener is null, pressing its button only dismisses the dialog.
     */
    ButtonClickListener positiveListener;
    ButtonClickListener negativeListener;
    public interface ButtonClickListener {
        void onClick();
    }

}
