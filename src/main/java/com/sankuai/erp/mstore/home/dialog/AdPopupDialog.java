/*
 * Shows the base image popup for one ad, configured through its own Builder, which also carries
 * adId. buildDialog stores the builder privately, and onCreate hands it to the base class before
 * the base inflates the layout and loads the image. After that, onCreate replaces the base click
 * handlers on the image and the close icon. They now send an ack for adId, record a tracking
 * click, and either open jumpUrl or simply dismiss. When status is 2, every tap exits the app
 * instead.
 */
package com.sankuai.erp.mstore.home.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.sankuai.erp.mstore.R;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.knb.BizRouter;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.business.statistic.Tracker;
import com.sankuai.erp.mstore.home.bean.AckData;
import com.sankuai.erp.mstore.home.dto.PopupAckParamBean;
import com.sankuai.erp.mstore.home.repository.HomeRepository;
import com.sankuai.ng.common.log.Log2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AdPopupDialog extends BasePopupDialog {

	/**
	 * The with* setters return this subclass type for chaining. The overridden set* methods
	 * delegate to them, so a chain typed as the base Builder still fills this instance.
	 */
	public static class Builder extends BasePopupDialog.Builder {

		/**
		 * Sent with every ack and tracking event.
		 */
		private int adId;

		/**
		 * Private, so builders come only from newAdBuilder().
		 */
		private Builder() {
		}

		public Builder withImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder withJumpUrl(String jumpUrl) {
			this.jumpUrl = jumpUrl;
			return this;
		}

		public Builder withStatus(int status) {
			this.status = status;
			return this;
		}

		public Builder setAdId(int adId) {
			this.adId = adId;
			return this;
		}

		public AdPopupDialog buildDialog(Context context) {
			AdPopupDialog dialog = new AdPopupDialog(context);
			// this is typed as the subclass Builder, so the private setBuilder overload runs. Only
			// adBuilder is set, and the base builder stays null until onCreate.
			dialog.setBuilder(this);
			return dialog;
		}

		@Override
		public BasePopupDialog.Builder setImageUrl(String imageUrl) {
			return withImageUrl(imageUrl);
		}

		@Override
		public BasePopupDialog.Builder setJumpUrl(String jumpUrl) {
			return withJumpUrl(jumpUrl);
		}

		@Override
		public BasePopupDialog.Builder setStatus(int status) {
			return withStatus(status);
		}

		/**
		 * Even when called through a base-typed Builder, create yields an AdPopupDialog.
		 */
		@Override
		public BasePopupDialog create(Context context) {
			return buildDialog(context);
		}
	}

	/**
	 * Null until buildDialog sets it. onCreate and every click handler dereference it, so the
	 * dialog must come from the Builder.
	 */
	private Builder adBuilder;
	private HomeRepository repository = new HomeRepository();
	/**
	 * ackType is sent when the image is tapped, and closeAckType when the close icon is tapped.
	 */
	private int ackType = 1;
	private int closeAckType = 2;

	private AdPopupDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The cast makes this call resolve to the base class's protected setBuilder, which fills
		// the builder the base onCreate reads for imageUrl and status. It must run before
		// super.onCreate, or the base would dereference null.
		setBuilder((BasePopupDialog.Builder) adBuilder);
		super.onCreate(savedInstanceState);

		// These views exist only because super.onCreate has already set the base layout.
		ImageView adImage = (ImageView) findViewById(R.id.pop_up_image);
		ConstraintLayout blank = (ConstraintLayout) findViewById(R.id.blank);

		ImageView adExit = (ImageView) findViewById(R.id.pop_up_exit);

		// Replaces the listener the base onCreate put on the image, so only this handler runs.
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adBuilder.status == 2) {
					//必须弹窗点击时不跳转且不关闭
					AppUtils.exitApp();
					return;
				}

				// The ack runs on the io scheduler and its result is only logged on the main
				// thread. The jump below does not wait for it.
				repository.sendPopupDataAck(new PopupAckParamBean(adBuilder.adId, ackType))
						  .subscribeOn(Schedulers.io())
						  .observeOn(AndroidSchedulers.mainThread())
						  .subscribe(new Consumer<AckData>() {
							  @Override
							  public void accept(AckData ackData) throws Exception {
								  logAck(ackData);
							  }

							  public void logAck(AckData ackData) throws Exception {
								  Log2.info("pop up ack:" + ackData.toString());
							  }
						  });

				Map<String, Object> customMap = new HashMap<>();
				customMap.put("poi_id", RuntimeEnv.MerchantInfo.INSTANCE.getPoiId());
				customMap.put("ad_id", adBuilder.adId);
				Tracker.trackModelClick("b_eco_npdhuglw_mc", "c_eco_jrsiz0ex", customMap);

				BizRouter.openUrl(getContext(), adBuilder.jumpUrl);
				dismiss();
			}
		});

		adExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adBuilder.status == 2) {
					//必须弹窗点击时不跳转且不关闭
					AppUtils.exitApp();
					return;
				}
				// The same ack as the image tap, but with closeAckType, and no jump follows.
				repository.sendPopupDataAck(new PopupAckParamBean(adBuilder.adId, closeAckType))
						  .subscribeOn(Schedulers.io())
						  .observeOn(AndroidSchedulers.mainThread())
						  .subscribe(new Consumer<AckData>() {
							  @Override
							  public void accept(AckData ackData) throws Exception {
								  logAck(ackData);
							  }

							  public void logAck(AckData ackData) throws Exception {
								  Log2.info("pop up ack:" + ackData.toString());
							  }
						  });

				Map<String, Object> customMap = new HashMap<>();
				customMap.put("poi_id", RuntimeEnv.MerchantInfo.INSTANCE.getPoiId());
				customMap.put("ad_id", adBuilder.adId);
				Tracker.trackModelClick("b_eco_89ueh5p3_mc", "c_eco_jrsiz0ex", customMap);
				dismiss();
			}
		});

		// Tapping the blank area outside the image does nothing unless status is 2.
		blank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adBuilder.status == 2) {
					//必须弹窗点击时不跳转且不关闭
					AppUtils.exitApp();
				}
			}
		});


	}

	public static Builder newAdBuilder() {
		return new Builder();
	}

	/**
	 * A private overload that wins when the argument is typed as the subclass Builder. It leaves
	 * the base builder untouched.
	 */
	private void setBuilder(Builder builder) {
		adBuilder = builder;
	}
}
