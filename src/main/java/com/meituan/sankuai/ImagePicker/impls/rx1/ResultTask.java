/*
 * A picker step whose result arrives as an RxJava 1 Observable that execute builds.
 */
package com.meituan.sankuai.ImagePicker.impls.rx1;

import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;

import rx.Observable;

/**
 * 结果任务
 */
public interface ResultTask<Source, Result> extends PickerStep<Source, Result> {

  Observable<Result> getObservable();

  Observable<Result> execute();

}
