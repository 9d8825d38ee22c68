/*
 * Native module that React Native code reaches under the name MStoreMrnBridge. At load time it
 * exposes host, app name, version name and build number as constants. Its methods log the user
 * out, show a toast, and open H5 or routed pages, passing an optional parameter map along.
 */
package com.sankuai.erp.mstore.mrn.bridge;

import android.content.Context;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.erp.widgets.toast.ToastUtils;
import com.sankuai.erp.mstore.business.knb.BizRouter;
import com.sankuai.erp.mstore.business.runtime.LoginOutUtil;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.router.Router;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

@ReactModule(name = "MStoreMrnBridge")
class MStoreNativeMrnBridge extends ReactContextBaseJavaModule {
	public static final String MODULE_NAME = "MStoreMrnBridge";
	/**
	 * ********************ReactNative Constants********************
	 */
	private static final String KET_HOST = "HOST";
	private static final String KET_APP_NAME = "APP_NAME";
	private static final String KET_APP_VERSION = "APP_VERSION_NAME";
	private static final String KET_APP_BUILD_NUMBER = "BUILD_NUMBER";
	private static final String TAG = "MStoreNativeMrnBridge";
	/**
	 * Same object as the ReactApplicationContext passed to the superclass, kept here for showing
	 * toasts.
	 */
	private Context context;

	public MStoreNativeMrnBridge(@Nonnull ReactApplicationContext reactContext) {
		super(reactContext);
		context = reactContext;
	}

	@Nullable
	@Override
	public Map<String, Object> getConstants() {
		HashMap<String, Object> constant = MapBuilder.newHashMap();
		constant.put(KET_HOST, RuntimeEnv.ins().getHost());
		constant.put(KET_APP_NAME, RuntimeEnv.ins().getAppName());
		constant.put(KET_APP_VERSION, RuntimeEnv.ins().getVersionName());
		constant.put(KET_APP_BUILD_NUMBER, RuntimeEnv.ins().getBuildVersion());
		return constant;
	}

	@ReactMethod
	public void logout(boolean showDialog, boolean show) {
		// Both flags go straight to LoginOutUtil with the current activity, which may be null.
		LoginOutUtil.INSTANCE.loginOut(getCurrentActivity(), showDialog, show);
	}

	@ReactMethod
	public void showToast(String text) {
		ToastUtils.showFormatted(context, text);
	}

	@ReactMethod
	public void startBizH5(final String url, @Nullable ReadableMap bundle) {
		Map<String, String> params = new HashMap<>();
		// A null bundle leaves an empty map, so the router always receives a map.
		if (bundle != null) {
			params = convertMap(BundleUtils.toMap(bundle));
		}
		BizRouter.openPathWithParams(getCurrentActivity(), url, params);
	}

	@ReactMethod
	public void openUrl(final String url, @Nullable ReadableMap bundle) {
		Map<String, String> params = new HashMap<>();
		if (bundle != null) {
			params = convertMap(BundleUtils.toMap(bundle));
		}
		// Same parameter handling as startBizH5, but the URL goes to the general Router instead of
		// BizRouter.
		Router.openWithParams(getCurrentActivity(), url, params);
	}

	/**
	 * Each value is turned into text with toString, so the number 3 becomes the string "3" and
	 * nested maps become their toString form.
	 */
	private Map<String, String> convertMap(@Nonnull Map<String, Object> originMap) {
		Map<String, String> result = new HashMap<>();
		for (Map.Entry<String, Object> entry : originMap.entrySet()) {
			result.put(entry.getKey(), entry.getValue().toString());
		}
		return result;
	}

	@Nonnull
	@Override
	public String getName() {
		return MODULE_NAME;
	}
}
