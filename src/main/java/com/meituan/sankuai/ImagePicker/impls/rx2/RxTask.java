package com.meituan.sankuai.ImagePicker.impls.rx2;

import com.meituan.sankuai.ImagePicker.interfaces.PickerStep;

import io.reactivex.Observable;

/**
 * execute builds a fresh stream on each call. getObservable returns the last one built, or null
 * before the first call.
 */
public interface RxTask<Source, Result> extends PickerStep<Source, Result> {

    Observable<Result> execute();

    Observable<Result> getObservable();
}
