/*
 * Title and message dialog with cancel and confirm buttons, configured through a Builder that
 * build attaches to the dialog as its params. Texts, gravity and link handling are read once in
 * onCreate to fill the base_dialog layout. The button listeners are looked up at click time. Each
 * button either dismisses the dialog itself or, when a listener is set, hands the dialog to that
 * listener and leaves dismissing to it.
 */
package com.sankuai.mstore.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sankuai.mstore.widget.R;

public final class TextDialog extends BaseDialog {

    private TextDialog(@NonNull Context context) {
        super(context);
    }

    private Builder params;

    private void setParams(Builder builder) {
        params = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog);

        TextView titleTv = findViewById(R.id.ng_base_dialog_title);
        TextView messageTv = findViewById(R.id.ng_base_dialog_message);
        Button cancelBtn = findViewById(R.id.ng_base_dialog_cacnel);
        Button confirmBtn = findViewById(R.id.ng_base_dialog_confirm);

        titleTv.setText(params.title);
        // A null or empty title hides the title view, leaving only the message and buttons.
        titleTv.setVisibility(TextUtils.isEmpty(params.title) ? View.GONE : View.VISIBLE);

        messageTv.setText(params.message);
        // -1 is the Builder's marker for no override, so the layout's own gravity stays in effect.
        if (params.gravity != -1) {
            messageTv.setGravity(params.gravity);
        }

        // For messages with clickable spans, LinkMovementMethod makes the links respond to taps,
        // and the transparent highlight removes the tint shown while a link is pressed.
        if (params.linkMessage) {
            messageTv.setHighlightColor(this.getContext().getResources().getColor(R.color.biz_transparent));
            messageTv.setMovementMethod(new LinkMovementMethod());
        }

        // A null text leaves the button label empty; the button stays visible either way.
        cancelBtn.setText(params.cancelText);
        confirmBtn.setText(params.confirmText);

        cancelBtn.setOnClickListener(v -> onCancelClicked(v));
        confirmBtn.setOnClickListener(v -> onConfirmClicked(v));
    }

    /**
     * Without a listener the click dismisses the dialog; with one, only the listener runs, so the
     * listener must dismiss the dialog if it should close.
     */
    private void onCancelClicked(View v) {
        if (params.cancelListener == null) {
            dismiss();
        } else {
            params.cancelListener.onDialogClick(this);
        }
    }

    /**
     * Same rule as the cancel button, using the confirm listener.
     */
    private void onConfirmClicked(View v) {
        if (params.confirmListener == null) {
            dismiss();
        } else {
            params.confirmListener.onDialogClick(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String title;

        private CharSequence message;

        /**
         * -1 means no gravity override.
         */
        private int gravity = -1;

        /**
         * When true, the message view is set up for tappable links, which suits a spanned
         * CharSequence message.
         */
        private boolean linkMessage;

        private String cancelText;

        private String confirmText;

        private OnDialogClickListener cancelListener;

        private OnDialogClickListener confirmListener;

        private Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The CharSequence overload keeps spans such as clickable links; the String overload
         * stores into the same field.
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLinkMessage(boolean linkMessage) {
            this.linkMessage = linkMessage;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelListener(OnDialogClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmListener(OnDialogClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this builder, so later setter calls change
         * the listeners of dialogs already built.
         */
        public TextDialog build(Context context) {
            TextDialog dialog = new TextDialog(context);
            dialog.setParams(this);
            return dialog;
        }
    }
}
