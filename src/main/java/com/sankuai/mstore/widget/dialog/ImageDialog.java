/*
 * Dialog that shows a single drawable, sized and wired from a Builder kept as its params.
 * Builder.build creates the dialog and attaches itself as the params. onCreate then sets the
 * layout, loads the image, sizes the window and installs the click handler. Image and size are
 * read once in onCreate, while the click listener is looked up at each tap.
 */
package com.sankuai.mstore.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sankuai.mstore.widget.R;

public class ImageDialog extends BaseDialog {

    /**
     * The constructor is private, so dialogs come only from Builder.build, which sets params
     * before onCreate can run.
     */
    private ImageDialog(Context context) {
        super(context);
    }

    private Builder params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_image_dialog);

        ImageView contentIv = findViewById(R.id.image_dialog_content);
        contentIv.setImageResource(params.imageRes);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero width or height (the Builder default) falls back to WRAP_CONTENT; any other value
        // is used as given in pixels. For example, setWidth(600) gives a 600px wide window.
        params.width = this.params.width != 0 ? this.params.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = this.params.height != 0 ? this.params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Tapping the image dismisses the dialog unless a listener is set; with a listener, only
        // the listener runs and it decides whether to dismiss.
        contentIv.setOnClickListener(v -> {
            if (this.params.clickListener == null) {
                dismiss();
            } else {
                this.params.clickListener.onDialogClick(this);
            }
        });
    }

    public static Builder builder() {
        return new Builder();
    }

    private void setParams(Builder builder) {
        params = builder;
    }

    public static class Builder {

        /**
         * Window width in pixels; 0 means wrap content.
         */
        private int width;

        /**
         * Window height in pixels; 0 means wrap content.
         */
        private int height;

        @DrawableRes
        private int imageRes;

        private OnDialogClickListener clickListener;

        private Builder() {
        }

        public Builder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setClickListener(OnDialogClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this builder as its params.
         */
        public ImageDialog build(Context context) {
            ImageDialog dialog = new ImageDialog(context);
            dialog.setParams(this);
            return dialog;
        }
    }
}
