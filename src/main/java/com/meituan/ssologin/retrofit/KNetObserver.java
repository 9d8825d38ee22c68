/*
 * Adapts an RxJava Observer into four callbacks: onSubscribe hands the Disposable to onStart, each
 * item goes to onResult, and any error becomes one message string for onFailure; onComplete does
 * nothing.
 */
package com.meituan.ssologin.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Exceptions thrown from onResult are printed and passed on to onFailure.
 */
public abstract class KNetObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable disposable) {
        onStart(disposable);
    }

    public abstract void onStart(Disposable disposable);

    @Override
    public void onNext(T t) {
        try {
            onResult(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    public abstract void onResult(T result);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Only ResponseException supplies a custom message; any other error, including the
        // ConnectException from the offline cache path, gets the fixed fallback text.
        if (e instanceof NetExceptionHandler.ResponseException) {
            onFailure(((NetExceptionHandler.ResponseException) e).getCustomMessage());
        } else {
            onFailure("\u53ef\u80fd\u9047\u5230\u4e86\u672a\u77e5\u7684\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    public abstract void onFailure(String message);

    @Override
    public void onComplete() {

    }
}
