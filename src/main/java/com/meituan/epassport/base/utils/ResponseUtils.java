package com.meituan.epassport.base.utils;

import rx.Observable;

/**
 * Hook on the API streams; hands the stream on as it is.
 */
public class ResponseUtils {

    public static <T> Observable<T> transform(Observable<T> observable) {
        return observable;
    }
}
