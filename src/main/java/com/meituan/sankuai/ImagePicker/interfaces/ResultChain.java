/*
 * Links picker steps into a parent and child chain: a step knows its parent and child, appends
 * steps to its child chain's end, and receives child results through handleChildResult.
 */
package com.meituan.sankuai.ImagePicker.interfaces;

import rx.Subscriber;

public interface ResultChain {
    /**
     * 设置父节点
     */
    <T, R> void setParentStep(PickerStep<T, R> step);

    /**
     * 添加观察者
     */
    <ChildResult> void addObservable(Subscriber<ChildResult> step);

    /**
     * 添加子节点（接在子链末尾）
     */
    <T, R> void addStep(PickerStep<T, R> step);

    /**
     * 处理子节点的结果
     */
    void handleChildResult(Object result);

    /**
     * 父节点
     */
    <T, R> PickerStep<T, R> getParentStep();

    /**
     * 子节点
     */
    <T, R> PickerStep<T, R> getChildStep();

}
