/*
 * Extends the KNB web fragment with a custom title bar, tighter file-URL access, a user-agent hook
 * and a page-load client, all set on the compat right after the parent creates it in onCreate.
 * While the fragment is started, it keeps a TitansXReceiver registered for the receiver's
 * published actions: it registers in onStart and unregisters in onStop.
 */
package com.sankuai.erp.mstore.business.knb;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.dianping.titans.ui.TitansUIManager;
import com.sankuai.erp.mstore.base.utils.ResourceUtils;
import com.sankuai.erp.mstore.business.R;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.ng.common.log.Log2;

public class TitansWebFragment extends KNBWebFragment {
    private static final String TAG = "TitansWebFragment";

    protected WebViewTitleBar webTitleBar;
    private long timestamp;
    private String url;
    private TitansXReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates webCompat; called earlier, it would
        // dereference null.
        setupTitleBar();
        webCompat.setOnAppendUAListener(new UserAgentListener(getContext()));
        // 关闭 allowUniversalAccessFromFileURLs 和 allowFileAccessFromFileURLs 权限
        webCompat.setAllowUniversalAccessFromFileURLs(false);
        webCompat.setAllowFileAccessFromFileURLs(false);
        webCompat.setOnWebViewClientListener(new PerformanceWebClient());

    }

    protected void setupTitleBar() {
        // Both back-icon setters get the same drawable, and the title shadow uses the theme colour
        // that also fills the bar background below.
        TitansUIManager mUIManager = new TitansUIManager();
        //返回按钮
        mUIManager.setBackIconId(R.drawable.business_ic_back);
        //Knb内置关闭按钮
        mUIManager.setCustomBackIconId(R.drawable.business_ic_back);
        //进度条样式
        mUIManager.setProgressDrawableResId(R.drawable.business_boss_web_progress_bar);
        //设置下划线的颜色
        mUIManager.setTitleShadowResId(R.color.business_theme_color);

        // webTitleBar is set only here, so hideBackButton requires onCreate to have run first.
        webTitleBar = new WebViewTitleBar(getActivity());
        webTitleBar.mButtonLL.mIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        webTitleBar.mButtonRR.mIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        webTitleBar.setBackground(ResourceUtils.getColorDrawable(R.color.business_theme_color));
        mUIManager.setDefaultTitleBar(webTitleBar);

        webCompat.getWebSettings().setUIManager(mUIManager);
    }

    @Override
    public KNBWebCompat.WebSettings getWebSettings() {
        return webCompat.getWebSettings();
    }

    public void hideBackButton(){
        // Hides only the left button; the right button keeps its visibility.
        webTitleBar.mButtonLL.setVisibility(View.GONE);
    }

    public void hideTitleBar(){
        webCompat.getWebSettings().invisibleTitleBar();
    }

    @Override
    public KNBWebCompat.WebHandler getWebHandler() {
        return webCompat.getWebHandler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Guarded for a null compat, which is only the case before onCreate has run.
        if (webCompat != null) {
            webCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and unregistered on every stop, so broadcasts reach the page
        // only while the fragment is started.
        registerReceiver(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(getContext());
    }

    /**
     * 注册 TitansXReceiver 广播
     */
    public void registerReceiver(Context context) {
        Log2.info(TAG, "registerReceiver TitansXReceiver");
        // One receiver instance is kept for the fragment's lifetime and reused on each
        // registration.
        if (receiver == null) {
            receiver = new TitansXReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String action : TitansXReceiver.PUBLISH_ACTIONS) {
            intentFilter.addAction(action);
        }
        // From Android 13 a receiver registered at run time must say whether other apps may reach it;
        // the page's events come from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterReceiver(Context context) {
        // receiver is null only if onStart never ran, so a stop with no matching start is skipped.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
