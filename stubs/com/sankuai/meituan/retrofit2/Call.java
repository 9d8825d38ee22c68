/*
 * Stand-in for the maker's Retrofit fork (com.sankuai.meituan.retrofit2, not served by any registry),
 * handing the HTTP work on to OkHttp 3. An HTTP call of a service method.
 */
package com.sankuai.meituan.retrofit2;

public interface Call<T> {
    void enqueue(Callback<T> callback);

    Request request();
}
