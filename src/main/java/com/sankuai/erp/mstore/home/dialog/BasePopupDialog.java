/*
 * Shows a full-screen popup with one remote image, configured by a Builder that must be set before
 * onCreate runs. onCreate loads imageUrl into the image with Glide and stretches the window to
 * match the parent. Tapping the image opens jumpUrl and dismisses, and tapping the close icon
 * dismisses. Status 2 hides the close icon, turns taps and the back key into an app exit, and
 * swallows all other keys.
 */
package com.sankuai.erp.mstore.home.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.knb.BizRouter;
import com.sankuai.mstore.widget.dialog.BaseDialog;

import org.jetbrains.annotations.NotNull;

public class BasePopupDialog extends BaseDialog {

	/**
	 * The fields are protected so that subclass builders fill the same values this dialog reads.
	 */
	public static class Builder {

		protected String imageUrl;
		protected String jumpUrl;
		protected int status;

		public Builder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setJumpUrl(String jumpUrl) {
			this.jumpUrl = jumpUrl;
			return this;
		}

		public Builder setStatus(int status) {
			this.status = status;
			return this;
		}

		/**
		 * Sets the builder right away because onCreate and onKeyDown dereference it.
		 */
		public BasePopupDialog create(Context context) {
			BasePopupDialog dialog = new BasePopupDialog(context);
			dialog.setBuilder(this);
			return dialog;
		}
	}

	/**
	 * Null until setBuilder runs. A subclass that bypasses create must set it before onCreate.
	 */
	private Builder builder;

	public BasePopupDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_popup_dialog);

		ImageView adImage = (ImageView) findViewById(R.id.pop_up_image);
		ConstraintLayout blank = (ConstraintLayout) findViewById(R.id.blank);

		// Glide loads asynchronously, so the image view may stay empty briefly after the dialog
		// shows.
		Glide.with(getContext()).load(builder.imageUrl).into(adImage);

		ImageView adExit = (ImageView) findViewById(R.id.pop_up_exit);

		// With status 2 the close icon is hidden, which leaves the image, the blank area and the
		// keys as the only inputs.
		if (builder.status == 2) {
			adExit.setVisibility(View.GONE);
		}
		// The window fills the screen so the blank layout can catch taps around the image.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		window.setAttributes(lp);
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(builder.status == 2) {
					//必须弹窗点击时不跳转且不关闭
					AppUtils.exitApp();
					return;
				}
				BizRouter.openUrl(getContext(), builder.jumpUrl);
				dismiss();
			}
		});

		adExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(builder.status == 2) {
					//必须弹窗点击时不跳转且不关闭
					AppUtils.exitApp();
					return;
				}
				dismiss();
			}
		});

		// Blank-area taps never dismiss, and with status 2 they exit the app.
		blank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(builder.status == 2) {
					//必须弹窗点击时不跳转且不关闭
					AppUtils.exitApp();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull @NotNull KeyEvent event) {
		// Every key event reads builder, so it must be set before the dialog receives input.
		if (builder.status == 2) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				AppUtils.exitApp();
			}
			// With status 2, returning true consumes every key, not just back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Protected so subclasses can provide the builder before calling this class's onCreate.
	 */
	protected void setBuilder(Builder builder) {
		this.builder = builder;
	}

}
