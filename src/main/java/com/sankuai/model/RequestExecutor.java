package com.sankuai.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads several wrapped requests at the same time and collects each result under its wrapper.
 */
class RequestExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final List<ModelWrapper<?>> requests;

    RequestExecutor(List<ModelWrapper<?>> requests) {
        this.requests = requests;
    }

    /**
     * Waits for all requests. A request with a null result has no entry; the first failing request
     * fails the whole call with its IOException. Null when the wait is interrupted.
     */
    @SuppressWarnings("unchecked")
    Hashtable<ModelWrapper<?>, Object> execute() throws IOException {
        List<Future<Object>> futures = new ArrayList<>();
        for (ModelWrapper<?> request : requests) {
            futures.add(POOL.submit(request));
        }
        Hashtable<ModelWrapper<?>, Object> results = new Hashtable<>();
        try {
            for (int i = 0; i < requests.size(); i++) {
                Object result = futures.get(i).get();
                if (result != null) {
                    results.put(requests.get(i), result);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new IOException(e.getCause());
        }
        return results;
    }
}
