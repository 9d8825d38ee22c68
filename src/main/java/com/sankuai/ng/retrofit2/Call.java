package com.sankuai.ng.retrofit2;

import java.io.IOException;

/**
 * One invocation of a service method.
 */
public interface Call<T> extends Cloneable {
    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    Request request();
}
