package com.meituan.android.mrn.container;

/**
 * 用于接收Container相关生命周期事件
 * 这里会接收到所有Container的生命周期事件
 */
@Deprecated
public interface ContainerLifecycleListener {

    /**
     * Container 全部创建完成，rn容器即将开始创建
     */
    void willCreate(MRNContainer container);

    /**
     * Container 创建完成，绑定成功
     */
    void didAppear(MRNContainer container);

    /**
     * Container将要解绑
     */
    void willDisappear(MRNContainer container);

    /**
     * Container释放
     */
    void willRelease(MRNContainer container);
}
