/*
 * Shows one URL, passed as an intent extra, in a bare WebView screen with a title bar, a back
 * button and a smoothed progress bar. onCreate finishes at once if the extra is missing or empty.
 * WebView progress reports raise a target value, and progressRunner steps the bar one unit every 5
 * ms toward it, hiding and resetting the bar once the count passes 100. Back presses walk the
 * WebView history before leaving, and onDestroy detaches and destroys the WebView.
 */
package com.sankuai.erp.mstore.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sankuai.erp.mstore.R;

public class NoDependencyWebActivity extends FragmentActivity {

    private static final String EXTRA_URL = "exurl";
    WebView webView;
    String url;
    TextView titleView;
    ProgressBar progressBar;
    private int progress = 0;
    private int maxProgress = 0;
    /**
     * The runner stops on the first run after progress exceeds maxProgress. Traced with a target
     * of 50 from 0, it sets 1 through 51 and then stops. With a target of 100, the step to 101
     * calls setLoadingVisible(false), which resets both counters to 0.
     */
    private Runnable progressRunner = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (progress <= maxProgress) {
                progress++;
                if (progress <= 100) {
                    progressBar.setProgress(progress);
                } else {
                    setLoadingVisible(false);
                }
                // Posting through webView keeps the loop on the main thread, and the isFinishing
                // check ends it once the Activity is closing.
                webView.postDelayed(this, 5);
            }
        }
    };

    public static void start(Activity context, String url) {
        Intent intent = new Intent(context, NoDependencyWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiry_no_dependency_web);
        url = getIntent().getStringExtra(EXTRA_URL);
        // Returning before the views are bound leaves webView null, which onDestroy guards
        // against.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.progress);
        findViewById(R.id.business_ic_back).setOnClickListener(this::onBackClick);

        initWebView();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 1024 * 1024 * 10 is 10,485,760 bytes of app cache, kept in a private app directory named
        // cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        String databasePath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty or null title clears the text rather than keeping the previous page's
                // title.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else {
                    titleView.setText("");
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When loading finishes, the title is set again from view.getTitle(), overwriting
                // whatever onReceivedTitle wrote.
                titleView.setText(view.getTitle());
            }
        });
        webView.loadUrl(url);
    }

    public void updateProgress(int newProgress) {
        // Reports at or below the current step are ignored; for example, with progress at 30, a
        // report of 25 does nothing.
        if (progress >= newProgress) {
            return;
        }
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        maxProgress = newProgress;
        // Removing first keeps a single runner chain alive; two chains would each advance progress
        // and double the speed.
        webView.removeCallbacks(progressRunner);
        webView.post(progressRunner);
    }

    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Zeroing both counters lets the next report start the bar again from 0.
        maxProgress = 0;
        progress = 0;
        progressBar.setProgress(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is removed from its parent before destroy so the destroyed view is no
            // longer attached to the layout.
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's own history first and only closes the Activity when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
