// Stand-in for the KNB web container (com.sankuai.meituan.android.knb): shows a page in Android's
// WebView under the app's title bar and carries the page's bridge calls. A page calls
// KNBBridgeNative.call(method, argsJson, callbackId); the registered handler answers through
// window.KNBBridgeCallback(callbackId, result), and published events reach window.KNBBridgePublish(data).
package com.sankuai.meituan.android.knb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.ui.TitansUIManager;
import com.dianping.titans.widget.BaseTitleBar;
import com.sankuai.meituan.android.knb.listener.OnAppendUAListener;
import com.sankuai.meituan.android.knb.listener.OnProgressChangeListener;
import com.sankuai.meituan.android.knb.listener.OnWebClientListener;

public class KNBWebCompat {

    public interface WebSettings {
        void setUIManager(TitansUIManager uiManager);

        void invisibleTitleBar();
    }

    public interface WebHandler {
        String getUrl();

        void loadUrl(String url);

        WebView getWebView();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String url;
    private WebView webView;
    private TitansUIManager uiManager;
    private boolean titleBarVisible = true;
    private boolean allowUniversalAccessFromFileURLs;
    private boolean allowFileAccessFromFileURLs;
    private OnAppendUAListener appendUAListener;
    private OnWebClientListener webClientListener;
    private OnProgressChangeListener progressChangeListener;
    private BaseJsHandler resultHandler;

    private final JsHost host = new JsHost() {
        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        }

        @Override
        public void loadJs(String script) {
            mainHandler.post(() -> {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            });
        }

        @Override
        public String getUrl() {
            return url;
        }
    };

    private final WebSettings webSettings = new WebSettings() {
        @Override
        public void setUIManager(TitansUIManager manager) {
            uiManager = manager;
        }

        @Override
        public void invisibleTitleBar() {
            titleBarVisible = false;
            if (uiManager != null && uiManager.getDefaultTitleBar() != null) {
                uiManager.getDefaultTitleBar().setVisibility(View.GONE);
            }
        }
    };

    private final WebHandler webHandler = new WebHandler() {
        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void loadUrl(String newUrl) {
            url = newUrl;
            if (webView != null && newUrl != null) {
                webView.loadUrl(newUrl);
            }
        }

        @Override
        public WebView getWebView() {
            return webView;
        }
    };

    public void onCreate(Activity activity, Bundle arguments) {
        this.activity = activity;
        if (arguments != null) {
            url = arguments.getString("url");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        BaseTitleBar titleBar = uiManager == null ? null : uiManager.getDefaultTitleBar();
        if (titleBar != null) {
            if (titleBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) titleBar.getParent()).removeView(titleBar);
            }
            titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
            titleBar.mButtonLL.setOnClickListener(v -> onBackPressed());
            if (uiManager.getBackIconId() != 0) {
                titleBar.mButtonLL.mIv.setImageResource(uiManager.getBackIconId());
            }
            int height = (int) (48 * context.getResources().getDisplayMetrics().density);
            root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        webView = new WebView(context);
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(allowUniversalAccessFromFileURLs);
        settings.setAllowFileAccessFromFileURLs(allowFileAccessFromFileURLs);
        String ua = settings.getUserAgentString();
        if (KNBWebManager.getSetting() != null) {
            ua = ua + KNBWebManager.getSetting().getUserAgentSuffix();
        }
        if (appendUAListener != null) {
            ua = appendUAListener.onAppendUA(ua);
        }
        settings.setUserAgentString(ua);
        webView.addJavascriptInterface(new Bridge(), "KNBBridgeNative");
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressChangeListener != null) {
                    progressChangeListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleBar != null) {
                    titleBar.setTitle(title);
                }
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        JsHandlerFactory.addHost(host);
        if (url != null) {
            webView.loadUrl(url);
        }
        return root;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        JsHandlerFactory.removeHost(host);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseJsHandler handler = resultHandler;
        resultHandler = null;
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 页面能后退时后退，否则关闭页面
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    public WebHandler getWebHandler() {
        return webHandler;
    }

    public void setOnAppendUAListener(OnAppendUAListener listener) {
        appendUAListener = listener;
    }

    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        allowUniversalAccessFromFileURLs = allow;
    }

    public void setAllowFileAccessFromFileURLs(boolean allow) {
        allowFileAccessFromFileURLs = allow;
    }

    public void setOnWebViewClientListener(OnWebClientListener listener) {
        webClientListener = listener;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        progressChangeListener = listener;
    }

    /**
     * 页面发起的一次桥调用
     */
    public void dispatch(String method, String args, String callbackId) {
        JsBean bean = new JsBean();
        bean.method = method;
        bean.args = args;
        bean.callbackId = callbackId;
        BaseJsHandler handler = JsHandlerFactory.createJsHandler(host, bean);
        if (handler == null) {
            host.loadJs("window.KNBBridgeCallback && window.KNBBridgeCallback(" + org.json.JSONObject.quote(callbackId)
                    + ", {\"status\":\"fail\",\"errorCode\":-1,\"errorMsg\":\"ERR_NOT_SUPPORTED\"});");
            return;
        }
        resultHandler = handler;
        handler.exec();
    }

    private final class Bridge {
        @JavascriptInterface
        public void call(String method, String args, String callbackId) {
            mainHandler.post(() -> dispatch(method, args, callbackId));
        }
    }

    private final class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return webClientListener != null && webClientListener.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            url = pageUrl;
            if (webClientListener != null) {
                webClientListener.onPageStarted(pageUrl, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            if (webClientListener != null) {
                webClientListener.onPageFinished(pageUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (webClientListener != null && request.isForMainFrame()) {
                webClientListener.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (webClientListener != null) {
                webClientListener.onReceivedSslError(handler, error);
            }
            handler.cancel();
        }
    }
}
