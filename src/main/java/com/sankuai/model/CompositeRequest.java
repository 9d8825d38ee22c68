/*
 * Runs a group of DataRequests as one model. Each request is wrapped in a ModelWrapper with the
 * same DataSource, the whole list runs through a RequestExecutor, and the results come back keyed
 * by the original request. Cache reads use LOCAL, network reads use NET, and load or fetch pass
 * the caller's source straight through. It has no URL, HTTP request or Uri of its own and never
 * reports itself expired. Storing data only forwards the map to onResult.
 */
package com.sankuai.model;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

public class CompositeRequest extends BaseModel<Map<DataRequest, Object>> {
    private List<DataRequest> requests;

    public CompositeRequest(final DataRequest... requests) {
        // Arrays.asList gives a fixed-size list backed by the array, so adding to or removing from
        // getRequests() throws UnsupportedOperationException.
        this.requests = Arrays.asList(requests);
    }

    public CompositeRequest(final List<DataRequest> requests) {
        // The caller's list is kept as given, so later changes to it affect which requests the
        // next fetch runs.
        this.requests = requests;
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected Map<DataRequest, Object> readNetwork() throws IOException {
        return fetchNetwork();
    }

    @Override
    protected void storeData(final Map<DataRequest, Object> data) {
        onResult(data);
    }

    public List<DataRequest> getRequests() {
        return requests;
    }

    @Override
    public HttpUriRequest createRequest() {
        return null;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    protected Map<DataRequest, Object> readCache() throws IOException {
        return fetchLocal();
    }

    @Override
    public Map<DataRequest, Object> load(final DataRequest.DataSource dataSource) throws IOException {
        return fetch(dataSource);
    }

    public Map<DataRequest, Object> fetch(final DataRequest.DataSource source) throws IOException {
        return fetchAll(source);
    }

    protected Map<DataRequest, Object> fetchLocal() throws IOException {
        return fetchAll(DataRequest.DataSource.LOCAL);
    }

    protected Map<DataRequest, Object> fetchNetwork() throws IOException {
        return fetchAll(DataRequest.DataSource.NET);
    }

    private Map<DataRequest, Object> fetchAll(final DataRequest.DataSource source) throws IOException {
        List<ModelWrapper<?>> list = new ArrayList<ModelWrapper<?>>();
        // Every wrapper shares one source, so a composite cannot mix local and network reads in a
        // single call.
        for (DataRequest request : requests) {
            list.add(new ModelWrapper<Object>(request, source));
        }

        final RequestExecutor executor = new RequestExecutor(list);
        final Hashtable<ModelWrapper<?>, Object> result = executor.execute();
        // A null executor result is passed on as null rather than as an empty map.
        if (result != null) {
            final Map<DataRequest, Object> data = new Hashtable<DataRequest, Object>();
            // If the same request appears twice in the list, both wrappers map to one key, and
            // whichever entry the Hashtable iterates last wins.
            for (Map.Entry<ModelWrapper<?>, Object> entry : result.entrySet()) {
                data.put(entry.getKey().getDelegate(), entry.getValue());
            }

            return data;
        }

        return null;
    }

    /**
     * This hook does nothing by default; subclasses override it to receive the combined results
     * that storeData passes in.
     */
    protected void onResult(final Map<DataRequest, Object> data) {
    }
}
