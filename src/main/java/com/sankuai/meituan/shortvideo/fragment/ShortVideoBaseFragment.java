/*
 * Provides a base fragment for short-video pages that acts as its own LifecycleOwner, marks a
 * LifecycleRegistry as its own callbacks run, and keeps the last lifecycle event so subclasses can
 * check isInactive. Visibility hints are passed to subclasses through onVisibilityChanged.
 * lazyLoad runs loadData at most once per instance.
 */
package com.sankuai.meituan.shortvideo.fragment;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoPoisonRefreshLayout;

public abstract class ShortVideoBaseFragment extends Fragment implements LifecycleOwner {
    // 是否完成初始化
    private boolean initialized = false;
    protected LifecycleRegistry lifecycleRegistry;
    /**
     * Starts as ON_CREATE, so isInactive is false even before onCreate runs.
     */
    protected Lifecycle.Event lifecycleEvent = Lifecycle.Event.ON_CREATE;

    /**
     * 可见性发生变化
     */
    protected abstract void onVisibilityChanged(boolean visible);

    /**
     * 加载数据
     */
    protected abstract void loadData();
    
    /**
    * 释放视频播放器资源
    */
    public abstract void releasePlayer();

    /**
     * 当前播放器是否在播放视频
     */
    public abstract boolean isVideoPlaying();
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called with the new flag whether it turned on or off, and may come before onCreate.
        if (isVisibleToUser) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so getLifecycle returns null before onCreate.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        lifecycleEvent = Lifecycle.Event.ON_CREATE;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
        lifecycleEvent = Lifecycle.Event.ON_START;
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        lifecycleEvent = Lifecycle.Event.ON_RESUME;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the event is recorded here, not the registry state. Registry observers still see
        // RESUMED until onDestroy, but isInactive turns true.
        lifecycleEvent = Lifecycle.Event.ON_PAUSE;
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleEvent = Lifecycle.Event.ON_STOP;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        lifecycleEvent = Lifecycle.Event.ON_DESTROY;
    }

    /**
     * For example, after onResume then onPause this returns true. A later onResume sets it back to
     * false.
     */
    protected boolean isInactive() {
        return lifecycleEvent == Lifecycle.Event.ON_PAUSE 
                    || lifecycleEvent == Lifecycle.Event.ON_STOP 
                    || lifecycleEvent == Lifecycle.Event.ON_DESTROY;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化页面数据
     */
    public void lazyLoad() {
        if (!initialized) {
            loadData();
            // The flag is set only after loadData returns, so if loadData throws, the next
            // lazyLoad call tries again.
            initialized = true;
        }
    }
    
    /**
    * 获取RefreshLayout布局
    */
    public abstract ShortVideoPoisonRefreshLayout getRefreshLayout();
    
    public abstract View getContentView();
    
    /**
     * 初始化子视图
     */
    public abstract void initViews();

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Returns the same registry that the callbacks above mark.
        return lifecycleRegistry;
    }
}
