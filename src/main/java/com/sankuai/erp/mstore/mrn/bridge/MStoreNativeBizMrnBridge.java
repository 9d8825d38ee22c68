/*
 * Native module that React Native code reaches under the name MStoreMrnBizBridge. It offers update
 * checking, uploading today's logs, opening the phone-binding screen, reading the account phone,
 * and picking and uploading one image. Results go back to JS by resolving or rejecting the Promise
 * passed in. The methods that take no Promise report only through toasts or by opening a screen.
 * No state is kept between calls beyond the React context held by the superclass.
 */
package com.sankuai.erp.mstore.mrn.bridge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dianping.networklog.LogConfig;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeCheckListener;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.utils.PhoneValidator;
import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.network.ApiServiceHolder;
import com.meituan.erp.widgets.toast.ToastUtils;
import com.meituan.sankuai.ImagePicker.model.ImageParams;
import com.meituan.sankuai.ImagePicker.model.ImageParamsBuilder;
import com.sankuai.erp.mstore.base.utils.NetworkUtils;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.business.update.UpdateChecker;
import com.sankuai.erp.mstore.upload.PickImageHelper;
import com.sankuai.erp.mstore.upload.bean.ImageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

@ReactModule(name = "MStoreMrnBizBridge")
class MStoreNativeBizMrnBridge extends ReactContextBaseJavaModule {
	public static final String MODULE_NAME = "MStoreMrnBizBridge";

	public MStoreNativeBizMrnBridge(@Nonnull
	                                ReactApplicationContext context) {
		super(context);
	}

	@ReactMethod
	public void checkUpdate(final Promise promise) {
		// With no foreground activity it rejects with WRONG_ARGUMENT and starts no update check.
		if (getCurrentActivity() == null) {
			promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
		}
		else {
			if (NetworkUtils.isNetworkAvailable()) {
				UpdateChecker.INSTANCE.checkUpdate((FragmentActivity) getCurrentActivity(), true, false, new UpgradeCheckListener() {
					@Override
					public void onResult(VersionInfo versionInfo) {
						try {
							// VersionInfo goes through a JSON string and a JSONObject so it can
							// become a WritableMap, which JS receives as a plain object.
							JSONObject jsonObject = BundleUtils.parseJsonObject(BundleUtils.toJson(versionInfo));
							promise.resolve(BundleUtils.toWritableMap((jsonObject)));
						}
						catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(UpgradeException upgradeException) {
						// Checker failures reach JS with code -1 and carry the UpgradeException.
						promise.reject("-1", upgradeException);
					}
				});
			}
			else {
				// When offline the user gets a failure toast and JS gets code -99, and no request
				// is sent.
				ToastUtils.showFail(getReactApplicationContext(), "网络连接异常，请检查网络");
				promise.reject("-99", new Throwable("network error."));
			}
		}
	}

	@ReactMethod
	public void loganUpload() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The upload covers a single-element array holding only today's local date in yyyy-MM-dd
		// form, so earlier days' logs are not sent.
		String dateString = sdf.format(new Date(System.currentTimeMillis()));
		String[] array = {dateString};
		LogConfig.uploadLogs(array, RuntimeEnv.ins().getDeviceUuid(), RuntimeEnv.BIZ_ID);
		ToastUtils.showFormatted(getReactApplicationContext(), "执行上报");
	}

	@ReactMethod
	public void bindPhone() {
		// Current account info is fetched on the io scheduler and handled on the main thread,
		// since the success branch builds an Intent and starts an activity.
		ApiServiceHolder.getInstance()
				.getCurrentAccountInfo(EPassport.getAccessToken())
				.compose(ResponseHelper.<BizAccountInfo>responseTransformer())
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					boolean phoneValid = PhoneValidator.isValidPhone(result.getData().getBizAccount().getLoginPhone());
					Intent intent = new Intent(getReactApplicationContext(), EPassportBindPhoneActivity.class);
					// The activity is started from the application context, not an Activity, so
					// NEW_TASK is needed.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// hand the account's current phone over to the bind screen
					if (phoneValid) {
						// When the stored login phone fails validation, none of these extras are
						// added and the bind screen opens without them.
						intent.putExtra("inter_code", result.getData().getBizAccount().getLoginPhoneInterCode());
						intent.putExtra("phone_num", result.getData().getBizAccount().getLoginPhone());
						intent.putExtra("current_account_already_binded", true);
					}
					getReactApplicationContext().startActivity(intent);
				}, throwable -> {
					// Only ApiException errors produce a toast with their message.
					if (throwable instanceof ApiException) {
						ToastUtils.showFail(getReactApplicationContext(), ((ApiException) throwable).message);
					}
				});
	}

	@ReactMethod
	public void getAccountPhone(Promise promise) {
		// Resolves a map with two string keys, accountPhone and maskMobile, read from the passport
		// provider's current token data.
		String phone = RuntimeEnv.PassportProvider.INSTANCE.getAccountPhone();
		String maskPhone = RuntimeEnv.PassportProvider.INSTANCE.getTokenBaseModel().getBizAcct().getMaskMobile();
		WritableMap result = Arguments.createMap();
		result.putString("accountPhone", phone);
		result.putString("maskMobile", maskPhone);
		promise.resolve(result);
	}

	@ReactMethod
	public void chooseImage(final ReadableMap readableMap, final Promise promise) {
		final Activity activity = getCurrentActivity();
		if (null == activity) {
			promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
			return;
		}
		// Missing options fall back to defaults: clip width and height 800, clip off, result type
		// 1. At most one image is picked.
		Map<String, Object> map = BundleUtils.toMap(readableMap);
		ImageParams params = ImageParamsBuilder.create()
				.withClipWidth(map.get("clipWidth") == null ? 800 : ((int) map.get("clipWidth")))
				.withClipHeight(map.get("clipHeight") == null ? 800 : ((int) map.get("clipHeight")))
				.withMaxNum(1)
				.withNeedClip(map.get("needClip") == null ? false : ((boolean) map.get("needClip")))
				.withResultType(map.get("resultType") == null ? 1 : ((int) map.get("resultType")))
				.build();
		// mode is read straight from the ReadableMap and has no default, unlike the keys above.
		final int mode = readableMap.getInt("mode");
		// Picking and uploading is started on the UI thread of the captured activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PickImageHelper.pickAndUploadMode(activity, params, "", mode, imageBean -> resolveImage(promise, imageBean));
			}

			private void resolveImage(final Promise promise, ImageBean imageBean) {
				// A null ImageBean rejects with -1. Otherwise JS gets a map whose uri key holds
				// the uploaded image's URL.
				if (null == imageBean) {
					promise.reject("-1", "图片选择错误");
				}
				else {
					WritableMap result = Arguments.createMap();
					result.putString("uri", imageBean.getUrl());
					promise.resolve(result);
				}
			}
		});
	}

	@Nonnull
	@Override
	public String getName() {
		return MODULE_NAME;
	}
}
