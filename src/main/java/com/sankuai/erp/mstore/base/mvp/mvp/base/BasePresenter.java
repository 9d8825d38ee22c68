/*
 * Base presenter that holds its view through a weak reference and collects Rx subscriptions so
 * they can be cancelled together. attachView stores the reference, detachView drops it, and
 * destroy unsubscribes everything added through addSubscription. getView returns the live view
 * while it is still reachable. Otherwise it falls back to an object built once by reflection from
 * the presenter's MvpView type argument, which later calls reuse.
 */
package com.sankuai.erp.mstore.base.mvp.mvp.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import com.sankuai.erp.mstore.base.mvp.mvp.MvpPresenter;
import com.sankuai.erp.mstore.base.mvp.mvp.MvpView;
import com.sankuai.erp.mstore.base.mvp.mvp.PresenterFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter抽象基类
 */
public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    /**
     * Cleared rather than unsubscribed in destroy, so the same container can still take new
     * subscriptions afterwards.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Weak, so a presenter that outlives its Activity or Fragment does not keep it from being
     * collected; null before attach and after detach.
     */
    private WeakReference<V> viewRef;

    /**
     * Cached result of resolveStandInView, reused once it is non-null.
     */
    private V standInView = null;

    @Override
    @UiThread
    public void attachView(V mvpView) {
        viewRef = new WeakReference<>(mvpView);
    }

    @Override
    @CallSuper
    public void destroy() {
        subscriptions.clear();
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    @UiThread
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    // 沿父类查找继承MvpView的泛型接口，并由工厂创建其实例
    private V resolveStandInView() {
        if (standInView == null) {
            Class<?> targetClass = null;
            Class<?> pClass = getClass();
            while (targetClass == null) {
                Type type = pClass.getGenericSuperclass();
                // Climbs past non-generic superclasses. For LoginPresenter extends
                // BasePresenter<LoginView>, the first getGenericSuperclass call already yields
                // BasePresenter<LoginView>, and LoginView becomes the target.
                while (!(type instanceof ParameterizedType)) {
                    pClass = pClass.getSuperclass();
                    type = pClass.getGenericSuperclass();
                }

                Type[] types = ((ParameterizedType) type).getActualTypeArguments();

                for (int i = 0; i < types.length; i++) {
                    Class<?> clz = (Class<?>) types[i];
                    if (clz.isInterface() && MvpView.class.isAssignableFrom(clz)) {
                        targetClass = clz;
                        break;
                    }
                }
                // No MvpView interface among these arguments, so the search continues one level
                // higher.
                pClass = pClass.getSuperclass();
            }

            standInView = (V) PresenterFactory.create(targetClass);
        }
        return standInView;
    }

    /**
     * With no attached view, or one already collected, returns the object from resolveStandInView
     * instead.
     */
    @UiThread
    public V getView() {
        if (viewRef != null) {
            V view = viewRef.get();

            if (view == null) {
                return resolveStandInView();
            } else {
                return view;
            }
        }
        return resolveStandInView();
    }
}
