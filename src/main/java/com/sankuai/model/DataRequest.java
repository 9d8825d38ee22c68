/*
 * Contract for one loadable piece of data. It builds its own HTTP request, acts as the Apache
 * ResponseHandler for the reply, parses JSON into T, and can load, deliver and save that data and
 * register content observers. DataSource selects where load reads from.
 */
package com.sankuai.model;

import android.database.ContentObserver;
import android.net.Uri;

import com.google.gson.JsonElement;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

public interface DataRequest<T> extends ResponseHandler<T> {

    enum DataSource {
        NET, LOCAL, UNSPECIFIED, NET_PREFERED
    }

    public HttpUriRequest createRequest();

    public T parse(final JsonElement data) throws IOException;

    /**
     * 请求数据
     *
     * @param dataSource 数据来源
     */
    public T load(final DataSource dataSource) throws IOException;

    public void deliver(final T data);

    public boolean isExpired();

    public Uri getUri();

    public void saveData(final T data);

    public void registerObserver(final ContentObserver observer);
}
