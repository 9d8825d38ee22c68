package com.meituan.android.mrn.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.engine.BundleLoadTask;
import com.meituan.android.mrn.router.RouteConfig;
import com.meituan.android.mrn.utils.MRNEngineProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one MRN page: the uri's mrn_biz and mrn_entry name the bundle ("rn_" + biz + "_" + entry),
 * mrn_component its module; the other query parameters are the launch options. The bundle's packages
 * are the stock ones, the configured builder's and those registered in ServiceLoader under the
 * bundle name. Without an installed bundle file the error view shows.
 */
public class MRNBaseActivity extends AppCompatActivity implements MRNContainer, DefaultHardwareBackBtnHandler {
    private static final String BUNDLE_FILE = "index.android.bundle";

    private FrameLayout rootLayout;
    private View loadingView;
    private View errorView;
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    private BundleLoadTask bundleLoadTask;
    private String bundleName;
    private String moduleName;
    private Bundle launchOptions;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        parseUri(getIntent().getData());
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        loadPage();
    }

    private void parseUri(Uri uri) {
        launchOptions = new Bundle();
        if (uri == null) {
            return;
        }
        bundleName = new RouteConfig(uri).getBundleName();
        moduleName = uri.getQueryParameter("mrn_component");
        for (String key : uri.getQueryParameterNames()) {
            launchOptions.putString(key, uri.getQueryParameter(key));
        }
    }

    /**
     * The installed file of the bundle: files/mrn/{bundle name}/index.android.bundle.
     */
    protected File getBundleFile() {
        return bundleName == null ? null : new File(new File(getFilesDir(), "mrn/" + bundleName), BUNDLE_FILE);
    }

    private void loadPage() {
        showLoading();
        File bundleFile = getBundleFile();
        if (moduleName == null || bundleFile == null || !bundleFile.exists()) {
            hideLoading();
            showError();
            return;
        }
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(this)
                .setJSBundleFile(bundleFile.getAbsolutePath())
                .addPackages(getPackages())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .build();
        bundleLoadTask = new BundleLoadTask(reactInstanceManager);
        MRNEngineProvider.register(bundleLoadTask);
        reactRootView = new ReactRootView(this);
        rootLayout.addView(reactRootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        reactRootView.startReactApplication(reactInstanceManager, moduleName, launchOptions);
        hideLoading();
    }

    private void showError() {
        if (errorView == null) {
            errorView = getErrorView();
            rootLayout.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isBackPressEnabled() {
        return true;
    }

    @Override
    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    @Override
    public DefaultHardwareBackBtnHandler getHardwareBackBtnHandler() {
        return this;
    }

    @Override
    public String getBundleName() {
        return bundleName;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public Bundle getLaunchOptions() {
        return launchOptions;
    }

    @Override
    public boolean isBundleLoaded() {
        return reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void reload() {
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            rootLayout.removeView(reactRootView);
            reactRootView = null;
        }
        if (reactInstanceManager != null) {
            MRNEngineProvider.unregister(bundleLoadTask);
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        loadPage();
    }

    @Override
    public void showLoading() {
        if (loadingView == null) {
            loadingView = getLoadingView();
            rootLayout.addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        IMRNPackageBuilder configured = MrnConfig.getInstance().getPackageBuilder();
        if (configured != null) {
            packages.addAll(configured.getReactPackages());
        }
        if (bundleName != null) {
            for (IMRNPackageBuilder builder : ServiceLoader.load(IMRNPackageBuilder.class, bundleName)) {
                packages.addAll(builder.getReactPackages());
            }
        }
        return packages;
    }

    @Override
    public View getLoadingView() {
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressBar;
    }

    @Override
    public View getErrorView() {
        TextView textView = new TextView(this);
        textView.setText("页面加载失败，点击重试");
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        return textView;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        if (reactInstanceManager != null) {
            MRNEngineProvider.unregister(bundleLoadTask);
            reactInstanceManager.onHostDestroy(this);
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactInstanceManager != null) {
            reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
