/*
 * Wraps a KNBWebCompat web container in a BaseStateFragment. It creates the compat in onCreate and
 * forwards each lifecycle, state, result and permission callback to it, after the superclass call.
 * It also registers the hosting activity with KNBRouterManager under the page's url once the
 * activity is created, and removes it on destroy. Subclasses adjust the fragment through
 * createCompat, onWebCompatCreated and wrapWebView.
 */
package com.sankuai.erp.mstore.business.knb;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.erp.mstore.business.base.fragment.BaseStateFragment;
import com.sankuai.erp.mstore.business.base.viewmodel.BaseViewModel;
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel;
import com.sankuai.meituan.android.knb.KNBRouterManager;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;

public class KNBWebFragment extends BaseStateFragment {

    protected KNBWebCompat webCompat;

    @NonNull
    @Override
    protected BaseViewModel obtainViewModel() {
        // ViewModelProviders scopes the view model to this fragment, so it lives across
        // configuration changes with it.
        return createStateViewModel();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webCompat is null until this line; every other forwarding method assumes onCreate has
        // already run.
        initWebCompat();
        webCompat.onCreate(getActivity(),getArguments());
        // Hook for subclasses, called after the compat has received the activity and the
        // arguments.
        onWebCompatCreated();
    }

    protected final void initWebCompat() {
        // Because this method is final, the compat is always created through createCompat, which
        // subclasses may override.
        webCompat = createCompat();
    }

    @Deprecated
    protected KNBWebCompat createCompat() {
        return KNBWebCompactFactory.getKNBCompact(1);
    }

    public boolean handleBackPressed() {
        webCompat.onBackPressed();
        // Always reports the press as handled, whatever the web page did with it.
        return true;
    }

    @NonNull
    @Override
    protected View onInitBusinessView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // 隐藏loading
        super.hideLoading();
        // The base loading view is hidden before the web view is built; wrapWebView lets
        // subclasses put a view around it.
        return wrapWebView(webCompat.onCreateView(inflater, container));
    }

    protected View wrapWebView(View businessView) {
        return businessView;
    }

    protected void onWebCompatCreated() {
    }

    @NonNull
    protected StateViewModel createStateViewModel() {
        return ViewModelProviders.of(this).get(StateViewModel.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webCompat.onActivityCreated(savedInstanceState);
        // Paired with popActivity in onDestroy; getWebHandler needs webCompat, so this must follow
        // onCreate.
        KNBRouterManager.getInstance().pushActivity(getWebHandler().getUrl(), getActivity());
    }


    @Override
    public void onStart() {
        super.onStart();
        webCompat.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        webCompat.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webCompat.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        webCompat.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webCompat.onDestroy();
        KNBRouterManager.getInstance().popActivity(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webCompat.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so the compat alone handles results, including those the activity
        // forwards here.
        webCompat.onActivityResult(requestCode, resultCode, data);
    }

    public KNBWebCompat.WebSettings getWebSettings(){
        return webCompat.getWebSettings();
    }

    public KNBWebCompat.WebHandler getWebHandler(){
        return webCompat.getWebHandler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        webCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
