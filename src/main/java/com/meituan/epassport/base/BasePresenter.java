package com.meituan.epassport.base;

/**
 * A presenter bound to one view: cancel its requests, let go of the view, tell whether the view
 * is still there.
 */
public interface BasePresenter {

    void unsubscribe();

    void detachView();

    boolean isViewAttached();
}
