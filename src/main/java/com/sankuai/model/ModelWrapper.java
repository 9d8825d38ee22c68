/*
 * Wraps a DataRequest together with a fixed data source so it can be submitted as a Callable.
 * call() loads the delegate from that stored source, while every DataRequest method passes
 * straight through to the delegate.
 */
package com.sankuai.model;

import android.database.ContentObserver;
import android.net.Uri;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.HttpResponse;

class ModelWrapper<T> implements DataRequest, Callable {

    private DataRequest delegate;
    /**
     * Read only by call(); the public load method ignores it and uses its own argument.
     */
    private DataRequest.DataSource mode;

    public ModelWrapper(DataRequest delegate, DataRequest.DataSource mode) {
        this.delegate = delegate;
        this.mode = mode;
    }

    /**
     * Gives callers the wrapped request back, for example to deliver a result once the Callable
     * has finished.
     */
    public DataRequest getDelegate() {
        return delegate;
    }

    @Override
    public Object call() throws Exception {
        return delegate.load(mode);
    }

    @Override
    public Object parse(JsonElement element) throws IOException {
        return delegate.parse(element);
    }

    @Override
    public void saveData(Object data) {
        delegate.saveData(data);
    }

    @Override
    public HttpUriRequest createRequest() {
        return delegate.createRequest();
    }

    @Override
    public Uri getUri() {
        return delegate.getUri();
    }

    @Override
    public boolean isExpired() {
        return delegate.isExpired();
    }

    @Override
    public Object load(DataRequest.DataSource mode) throws IOException {
        // Passes the caller's source on, not the stored mode.
        return delegate.load(mode);
    }

    @Override
    public void deliver(Object data) {
        delegate.deliver(data);
    }

    @Override
    public void registerObserver(ContentObserver observer) {
        delegate.registerObserver(observer);
    }

    @Override
    public Object handleResponse(HttpResponse response) throws IOException {
        return delegate.handleResponse(response);
    }
}
