/*
 * Stand-in for the maker's Retrofit fork (com.sankuai.meituan.retrofit2, not served by any registry),
 * handing the HTTP work on to OkHttp 3. Result callback of Call.enqueue.
 */
package com.sankuai.meituan.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
