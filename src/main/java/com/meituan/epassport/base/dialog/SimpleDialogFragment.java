package com.meituan.epassport.base.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain alert: title, message, and a negative and a positive button. A button without text is
 * not shown. Clicks go to the listener, which decides whether to dismiss.
 */
public class SimpleDialogFragment extends DialogFragment {

    private Builder builder = new Builder();

    private Button cancelButton;

    private Button confirmButton;

    public void setDialogBuilder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The listener cannot be saved; without it a click dismisses the dialog.
            builder.title = savedInstanceState.getString("simple_dialog_title");
            builder.message = savedInstanceState.getString("simple_dialog_message");
            builder.negativeText = savedInstanceState.getString("simple_dialog_negative");
            builder.positiveText = savedInstanceState.getString("simple_dialog_positive");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("simple_dialog_title", builder.title);
        outState.putString("simple_dialog_message", builder.message);
        outState.putString("simple_dialog_negative", builder.negativeText);
        outState.putString("simple_dialog_positive", builder.positiveText);
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(getContext());
            title.setText(builder.title);
            title.setTextSize(17);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            TextView message = new TextView(getContext());
            message.setText(builder.message);
            message.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(message);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = addButton(buttons, builder.negativeText, false);
        confirmButton = addButton(buttons, builder.positiveText, true);
        root.addView(buttons);
        return root;
    }

    private Button addButton(LinearLayout parent, String text, final boolean positive) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (builder.listener == null) {
                dismissAllowingStateLoss();
            } else if (positive) {
                builder.listener.onPositiveClick(v, SimpleDialogFragment.this);
            } else {
                builder.listener.onNegativeClick(v, SimpleDialogFragment.this);
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public interface OnDialogClickListener {
        void onNegativeClick(View view, DialogFragment dialog);

        void onPositiveClick(View view, DialogFragment dialog);
    }

    public interface ButtonListener extends OnDialogClickListener {
    }

    public static class Builder {
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private OnDialogClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContent(String content) {
            return setMessage(content);
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            return setNegativeText(cancelText);
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            return setPositiveText(confirmText);
        }

        public Builder setButtonListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setClickListener(OnDialogClickListener listener) {
            return setButtonListener(listener);
        }

        public SimpleDialogFragment build() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setDialogBuilder(this);
            return fragment;
        }
    }
}
