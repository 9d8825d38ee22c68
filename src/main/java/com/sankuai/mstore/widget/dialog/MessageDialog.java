/*
 * Builds a one-button message dialog from a Builder. build stores the Builder itself in the new
 * dialog, and onCreate reads its fields when the dialog is first shown. Setter calls made after
 * build but before the first show therefore still take effect. The single text view shows the
 * title, or the Spanned message when the title is empty. The button hands the dialog to the
 * listener if one is set; otherwise it dismisses the dialog.
 */
package com.sankuai.mstore.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sankuai.mstore.widget.R;

public class MessageDialog extends BaseDialog {

    private Builder builder;

    private MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_mesage_dialog);
        TextView title = (TextView) findViewById(R.id.ng_base_message_dialog_title);
        TextView btnConfirm = (TextView) findViewById(R.id.ng_base_message_dialog_btn);
        // Example: with the title null or "" and a message set, the message and its spans go into
        // the title view. A non-empty title means the message is not shown at all.
        title.setText(TextUtils.isEmpty(builder.title) ? builder.message : builder.title);
        // A null gravity keeps whatever gravity the layout gives the text view.
        if (builder.gravity != null) {
            title.setGravity(builder.gravity);
        }
        btnConfirm.setText(builder.buttonText);
        // One flag covers both the back key and touches outside. Builder leaves it false unless
        // setCancelable is called.
        this.setCancelable(builder.cancelable);
        this.setCanceledOnTouchOutside(builder.cancelable);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, nothing here dismisses the dialog. The listener receives
                // the dialog and must call dismiss itself if it should close.
                if (builder.listener == null) {
                    MessageDialog.this.dismiss();
                } else {
                    builder.listener.onDialogClick(MessageDialog.this);
                }
            }
        });
    }

    /**
     * The Builder constructor is private, so this is how callers outside this class get one.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {

        private String title;

        private Spanned message;

        private String buttonText;

        private Integer gravity;

        private OnDialogClickListener listener;

        private boolean cancelable;

        private Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(Spanned message) {
            this.message = message;
            return this;
        }


        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setGravity(Integer gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this Builder. Later setter calls therefore
         * change every dialog built from it whose onCreate has not run yet.
         */
        public MessageDialog build(Context context) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setBuilder(this);
            return messageDialog;
        }
    }
}
