/*
 * Base fragment that turns a view model's navigation, toast, loading, dialog and finish streams
 * into UI actions and forwards those actions to the hosting activity, which must implement
 * BaseView. In onCreate the host is captured and the view model is obtained and observed;
 * onCreateView then builds the root view once through createView and reuses it afterwards.
 * Lifecycle callbacks drive a speed meter from onCreate to the first onResume, page tracking when
 * a page tag is set, and per-class timing between onResume and onPause. Helper methods add,
 * replace, show, hide or remove this fragment in another BaseView's fragment manager.
 */
package com.sankuai.erp.mstore.business.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.components.ImmersionFragment;
import com.meituan.metrics.speedmeter.c;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.base.BaseView;
import com.sankuai.erp.mstore.business.base.viewmodel.BaseViewModel;
import com.sankuai.erp.mstore.business.metrics.MetricsHelper;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.business.statistic.Tracker;
import com.sankuai.mstore.widget.dialog.OnDialogClickListener;
import com.sankuai.ng.common.log.Log2;

import kotlin.Triple;

/**
 * 基类fragment<br/>
 * 用于
 * 1.统一的做一些loading加载；
 * 2.对viewmodel中的数据进行统一负载，映射
 */

/**
 * 基类fragment，使用它来创建view<br/>
 * 在子类中，需要实现{@code obtainViewModel}方法返回对应的viewmodel<br/>
 */
public abstract class BaseFragment<T extends BaseViewModel> extends ImmersionFragment implements BaseView, ViewLifecycle {
    /**
     * Created in onCreate and marked in onCreate, onCreateView and onStart, then finished and set
     * to null in onResume, so it covers creation up to the first resume.
     */
    private c speedMeter;
    /**
     * Built once by createView and returned again on later onCreateView calls, so subclass view
     * setup runs only once per fragment instance.
     */
    private View rootView;
    /**
     * The activity, cast to BaseView in onCreate; dialog, toast, loading and navigation calls are
     * all forwarded to it.
     */
    private BaseView host;
    private T viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so the marked onCreate stage also covers the superclass
        // call.
        speedMeter = MetricsHelper.createSpeedMeter(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the activity does not implement BaseView.
        host = (BaseView) getActivity();
        // Runs before any view exists, so subclasses can already read getViewModel() inside
        // createView, and the observers use the fragment's lifecycle rather than its view's.
        bindViewModel();
        MetricsHelper.markStage(speedMeter, "onCreate");
    }

    /**
     * 子类在这里返回布局的View
     *
     * @param inflater  布局组件
     * @param container 根布局
     * @return 当前界面
     */
    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onViewDestroyed() {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept after onDestroyView is reused, for example when the fragment returns from
        // the back stack; only the first call inflates.
        if (rootView == null) {
            rootView = createView(inflater, container);
        }
        // Called on every onCreateView, including when the cached view is returned.
        onViewReady();
        MetricsHelper.markStage(speedMeter, "onCreateView");
        if (!RuntimeEnv.ins().isRelease()) {
            Log2.debug("OpenPage", getClass().getName());
        }
        return rootView;
    }

    private void bindViewModel() {
        // obtainViewModel is declared NonNull. A null return fails on the next line.
        viewModel = obtainViewModel();
        //监听viewModel内的数据变化
        viewModel.navigation.observe(this, bundle -> openPage(bundle));
        viewModel.toast.observe(this, s -> showToast(s));
        viewModel.loading.observe(this, aBoolean -> handleLoading(aBoolean));
        viewModel.dialog.observe(this, dialog -> handleDialog(dialog));
        viewModel.finish.observe(this, isSuccess -> handleFinish(isSuccess));
    }

    private void openPage(Pair<Class<? extends BaseFragment>, Bundle> bundle) {
        if (bundle != null) {
            startFragment(bundle.first, bundle.second);
        }
    }

    private void handleLoading(Boolean show) {
        // Null counts as false, so any value other than true hides the loading indicator.
        if (show != null && show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void handleDialog(Triple dialog) {
        if (dialog != null) {
            // The triple must hold title, button text and listener in that order; other element
            // types fail these casts with ClassCastException.
            showConfirmDialog((String) dialog.getFirst(), (String) dialog.getSecond(), (OnDialogClickListener) dialog.getThird());
        }
    }

    private void handleFinish(Boolean isSuccess) {
        // A finish signal that arrives while the fragment is not resumed is dropped, not deferred.
        if (isSuccess != null && isSuccess && isResumed()) {
            navigateBack();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Records the visible fragment's simple class name through AppUtils.
        AppUtils.setTag(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        // Clears the tag set in onVisible() before the view is torn down.
        AppUtils.setTag("");
        super.onDestroyView();
        onViewDestroyed();
    }

    /**
     * 给子类返回一个对应的model，在model中做前台需要加载的数据
     *
     * @return 当前界面的viewModel
     */
    @NonNull
    protected abstract T obtainViewModel();

    protected T getViewModel() {
        return viewModel;
    }

    /**
     * 用当前fragment替换host中指定布局的内容
     *
     * @param containerViewId 依附层的布局组件id
     * @param view            被依附的界面
     */
    public void replaceIn(@IdRes int containerViewId, @NonNull BaseView view) {
        // For a BaseFragment, getFragmentHost is its child manager, so passing another fragment
        // nests this one inside it.
        FragmentTransaction fragmentTransaction = view.getFragmentHost().beginTransaction();
        fragmentTransaction.replace(containerViewId, this);
        fragmentTransaction.commit();
    }

    /**
     * 从host上移除当前fragment
     *
     * @param host 被依附的界面
     */
    public void removeFrom(@NonNull BaseView host) {
        FragmentTransaction fragmentTransaction = host.getFragmentHost().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }

    /**
     * 在host的指定布局中显示当前fragment，未添加时先添加
     *
     * @param containerViewId 依附层的布局组件id
     * @param host            被依附的界面
     */
    public void showIn(@IdRes int containerViewId, @NonNull BaseView host) {
        FragmentTransaction fragmentTransaction = host.getFragmentHost().beginTransaction();
        // Adds only on first use, so repeated calls just show the existing instance again.
        if (!isAdded()) {
            fragmentTransaction.add(containerViewId, this);
        }
        fragmentTransaction.show(this);
        fragmentTransaction.commit();
    }

    /**
     * 在host上隐藏当前fragment，已detach时不处理
     *
     * @param host 被依附的界面
     */
    public void hideIn(@NonNull BaseView host) {
        // Once detached there is nothing to hide, so no transaction is started.
        if (isDetached()) {
            return;
        }
        host.getFragmentHost().beginTransaction().hide(this).commit();
    }

    @Override
    public void showConfirmDialog(String title, String buttonText, OnDialogClickListener listener) {
        host.showConfirmDialog(title, buttonText, listener);
    }

    @Override
    public void showMessageDialog(int content, OnDialogClickListener listener) {
        host.showMessageDialog(content, listener);
    }


    @Override
    public void showToast(String text) {
        host.showToast(text);
    }

    @Override
    public void showLoading() {
        host.showLoading();
    }

    @Override
    public void hideLoading() {
        host.hideLoading();
    }

    @Override
    public boolean isLoading() {
        return host.isLoading();
    }

    @Override
    public FragmentManager getFragmentHost() {
        // Child manager, so fragments placed with this fragment as host live inside its own views.
        return getChildFragmentManager();
    }

    @Override
    public <BF extends BaseFragment> BF startFragment(Class<BF> fragment, @Nullable Bundle bundle) {
        // Pages start through the activity, not nested in this fragment's child manager.
        return host.startFragment(fragment, bundle);
    }

    @Override
    public <BF extends BaseFragment> BF startFragmentWithTag(Class<BF> fragment, @Nullable Bundle bundle, @Nullable String tag) {
        return host.startFragmentWithTag(fragment, bundle, tag);
    }

    @Override
    public void navigateBack() {
        // Loading is hidden first, so an indicator shown through the shared host does not stay on
        // screen after returning.
        host.hideLoading();
        host.navigateBack();
    }

    /**
     * 隐藏loading，并把返回上一页放到消息队列头部执行
     */
    public void navigateBackDeferred() {
        host.hideLoading();
        // new Handler() binds to the calling thread's looper, so this needs a thread with one;
        // postAtFrontOfQueue makes navigation run before messages already queued.
        new Handler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                host.navigateBack();
            }
        });
    }

    /**
     * Same deferred navigation as navigateBackDeferred, with an action added afterwards.
     */
    public void navigateBackThen(final Callback callback) {
        host.hideLoading();
        // 返回上一页后再执行回调
        new Handler().postAtFrontOfQueue(() -> {
            host.navigateBack();
            // Runs after host navigation, in the same queued message.
            callback.call();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        MetricsHelper.markStage(speedMeter, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages that keep the default empty tag are never reported.
        if (!TextUtils.isEmpty(getPageTag())) {
            Tracker.trackPageView(this, getPageTag());
        }
        MetricsHelper.markStage(speedMeter, "onResume");
        MetricsHelper.finishSpeedMeter(speedMeter);
        speedMeter = null;
        // Paired with stopTiming in onPause under the same simple class name, so each resumed
        // period is timed.
        MetricsHelper.startTiming(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause, mirroring startTiming, which runs after super.onResume.
        MetricsHelper.stopTiming(getClass().getSimpleName());
        super.onPause();
        if (!TextUtils.isEmpty(getPageTag())) {
            Tracker.trackPageDisappear(this, getPageTag());
        }
    }

    /**
     * 绑定pageview的打印标记
     *
     * @return pageview的标记，为空时不上报
     */
    protected String getPageTag() {
        // Override with a non-empty tag to enable page view and disappear tracking in onResume and
        // onPause.
        return "";
    }

    /**
     * 获取这个Fragment的activity
     */
    @Override
    public Activity getHostActivity() {
        return host.getHostActivity();
    }

    /**
     * 获取已创建的界面，界面未创建或已销毁时抛出异常
     */
    @NonNull
    public final View requireView() {
        // Null before onCreateView has returned a view or after onDestroyView.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * Action for navigateBackThen, run after host navigation.
     */
    public interface Callback {
        void call();
    }
}
