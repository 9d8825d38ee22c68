/*
 * Hosts the short-video fragment as the page's container. onCreate stores the inner_source query
 * parameter for statistics, turns the in-memory toast flag off, registers a network receiver, and
 * passes a new fragment with android.R.id.content to the support fragment manager. onResume writes
 * the page name, channel and inner_source to Statistics before the super call. Connectivity
 * broadcasts show a hint on mobile data at once, or a failure toast after a 500 ms recheck on
 * networkHandler, which onDestroy clears. Back presses use a two-press exit with a timed prompt,
 * and activity results reach the fragment by request code.
 */
package com.sankuai.meituan.shortvideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.sankuai.meituan.android.ui.widget.ToastView;
import com.sankuai.meituan.shortvideo.ShortVideoResources;
import com.sankuai.meituan.shortvideo.config.ShortVideoPreferences;
import com.sankuai.meituan.shortvideo.config.ShortVideoStatistics;
import com.sankuai.meituan.shortvideo.fragment.ShortVideoUnideepinFragment;
import com.sankuai.meituan.shortvideo.utils.ConnectivityUtils;
import com.sankuai.meituan.shortvideo.utils.MiscUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 短视频落地页 Activity
 * 继承 FragmentActivity，作为主容器 Activity
 */
public class ShortVideoPoisonMidActivity extends FragmentActivity {

    // Activity 结果请求码定义
    public static final int REQUEST_CODE_REFRESH = 10003;
    /**
     * This code and the three below it share one branch in onActivityResult, which passes the code
     * to fragment.onProgressResult, while REQUEST_CODE_REFRESH calls fragment.initViews instead.
     */
    public static final int REQUEST_CODE_LOCATION = 20003;
    public static final int REQUEST_CODE_SHARE = 30003;
    public static final int REQUEST_CODE_PAY = 40003;
    public static final int REQUEST_CODE_LOGIN = 50003;

    private static final String TAG = "ShortVideo_Activity_l";
    /**
     * How long the exit prompt stays up after a first back press; handleBackPress checks the press
     * gap against a literal 2000, so both give the same 2 s window and should change together.
     */
    private static final long DOUBLE_BACK_INTERVAL_MS = 2000L;
    private static final String FRAGMENT_TAG = "mainFragment";

    /**
     * Zero until the first prompt, so the first press always sees a gap far above 2000 ms and
     * shows the prompt rather than exiting.
     */
    private long lastBackPressTime;
    private ToastView exitToast;
    private NetworkChangeReceiver networkReceiver;
    private ShortVideoUnideepinFragment fragment;

    // 用于获取资源的 Activity 引用
    private Activity activity;

    // 网络处理 Handler（用于延迟检查网络）
    private Handler networkHandler = new Handler();

    // 退出提示 Handler 和 Runnable（用于延迟关闭退出提示）
    private Handler exitHandler = new Handler();
    /**
     * Posted 2 s after a first back press to hide the prompt, and removed if a second press exits
     * first; the isDestroyed check guards the toast because onDestroy leaves exitHandler's
     * callbacks in place.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed()) {
                return;
            }
            exitToast.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // Intent Data 处理 - 从 URL Scheme 获取 inner_source 参数
        handleIntentSource();

        // 设置默认 toast 开关
        initSettings();

        registerNetworkReceiver();

        fragment = ShortVideoUnideepinFragment.newInstance();
        getSupportFragmentManager()
                .a()
                .a(android.R.id.content, fragment, FRAGMENT_TAG)
                .i();
    }

    /**
     * 处理 Intent 中的 inner_source 参数
     */
    private void handleIntentSource() {
        Intent intent = getIntent();
        // Without an intent or data Uri, setInnerSource is skipped and getInnerSource keeps its
        // earlier value, which is null if nothing set it.
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        // 获取 inner_source 参数，如果没有则使用默认值 "-999"
        String innerSource = data.getQueryParameter("inner_source");
        // A missing or empty parameter both become -999: inner_source=feed keeps feed, while
        // inner_source= or no parameter at all gives -999.
        if (TextUtils.isEmpty(innerSource)) {
            innerSource = "-999";
        }

        // 设置统计数据来源
        ShortVideoStatistics.setInnerSource(innerSource);

    }

    /**
     * 设置默认 toast 开关
     */
    private void initSettings() {
        // 默认关闭 Toast 提示
        ShortVideoPreferences.setToastEnabled(this, false);
    }

    @Override
    protected void onResume() {
        // 重置页面信息，写入统计
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.resetPageName(pageInfoKey, "c_group_kuqtzqdj");
        Statistics.setDefaultChannelName(pageInfoKey, "group");

        // 构建 Map 并设置 valLab
        Map<String, Object> map = new HashMap<String, Object>();
        // Statistics receives {custom: {inner_source: value}}, with value null if
        // handleIntentSource never set one.
        Map<String, String> valMap = new HashMap<String, String>();
        valMap.put(
                ShortVideoStatistics.INNER_SOURCE_KEY,
                ShortVideoStatistics.getInnerSource()
        );
        map.put("custom", valMap);
        Statistics.setValLab(pageInfoKey, map);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销网络广播接收器
        unregisterReceiver(networkReceiver);
        // networkHandler is emptied after unregistering, so a 500 ms network check that is already
        // posted cannot show a toast after the activity is destroyed.
        networkHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 注册网络变化广播接收器
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Both Wi-Fi actions are registered, but onReceive acts only on CONNECTIVITY_ACTION and
        // ignores the others.
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 网络变化广播接收器
     * 处理网络连接变化
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast first clears networkHandler, so a burst of disconnect
            // events leaves at most one pending 500 ms check, and a connected event cancels a
            // pending one.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 移除之前的延迟任务
                networkHandler.removeCallbacksAndMessages(null);

                NetworkInfo activeNetworkInfo = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                // 如果网络已连接且有效，检查网络类型
                if (activeNetworkInfo != null
                        && NetworkInfo.State.CONNECTED == activeNetworkInfo.getState()
                        && activeNetworkInfo.isAvailable()) {
                    // 使用移动网络时，显示 WiFi 提示
                    if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                        // Only mobile networks get the Wi-Fi hint; other connected non-Wi-Fi
                        // types, and Wi-Fi itself, show nothing.
                        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                                && activity != null) {
                            // 获取并显示 WiFi 提示文本
                            String text = activity.getResources()
                                    .getString(ShortVideoResources.StringIds.short_video_toast_wifi);
                            MiscUtils.showToast(ShortVideoPoisonMidActivity.this, text);
                        }
                    }
                } else {
                    // 延迟 500ms 检查网络状态
                    networkHandler.postDelayed(new Runnable() {
                        // After the delay the status is read again through ConnectivityUtils
                        // instead of from the broadcast, so no failure toast appears if
                        // ConnectivityUtils no longer reports the network unavailable by then.
                        @Override
                        public void run() {
                            // 如果网络无法访问，显示网络错误提示
                            if (ConnectivityUtils.isNetworkUnavailable(ShortVideoPoisonMidActivity.this)) {
                                if (activity != null) {
                                    // 获取并显示网络错误文本
                                    String text = activity.getResources()
                                            .getString(ShortVideoResources.StringIds.short_video_network_failed);
                                    MiscUtils.showToast(ShortVideoPoisonMidActivity.this, text);
                                }
                            }
                        }
                    }, 500L);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code alone; resultCode and data are not read, so a
        // cancelled result still triggers the fragment call.
        if (requestCode == REQUEST_CODE_REFRESH) {
            if (fragment != null) {
                fragment.initViews();
            }
        } else if (requestCode == REQUEST_CODE_LOCATION
                || requestCode == REQUEST_CODE_SHARE
                || requestCode == REQUEST_CODE_PAY
                || requestCode == REQUEST_CODE_LOGIN) {
            if (fragment != null) {
                fragment.onProgressResult(requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 处理返回键双击逻辑
        if (handleBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * 处理返回键双击退出逻辑
     *
     * @return true 表示应该真正退出，false 表示显示提示并继续
     */
    public boolean handleBackPress() {
        if (exitToast == null) {
            CharSequence msg = getText(ShortVideoResources.StringIds.short_video_exit_message);
            exitToast = new ToastView(this, msg, -1);
        }

        long currentTime = System.currentTimeMillis();
        // Example: a first press at t=10000 stores 10000; a press at 11500 gives 1500 < 2000 and
        // exits, while one at 12500 gives 2500, shows the prompt again and restarts the window.
        if (currentTime - lastBackPressTime < 2000) {
            // 第二次按返回键，真正退出
            exitToast.dismiss();
            exitHandler.removeCallbacks(exitRunnable);
            return true;
        }

        // 第一次按返回键，显示提示
        exitToast.show();
        // Stored only when the prompt is shown, so the 2 s window is measured from the latest
        // prompt, not from an exiting press.
        lastBackPressTime = System.currentTimeMillis();

        // 延迟关闭退出提示
        exitHandler.postDelayed(exitRunnable, DOUBLE_BACK_INTERVAL_MS);
        return false;
    }

}
