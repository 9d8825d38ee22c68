/*
 * Base for GET requests whose parsed result is stored as JSON in a FileCache, keyed by a hash of
 * the request URL. Subclasses supply getUrl. readCache, storeData and isExpired each reset the
 * cache key from that URL before using the cache, because the FileCache holds only one key at a
 * time. Entries count as expired thirty minutes after they are written unless setExpiry changes
 * the age.
 */
package com.sankuai.model;

import android.content.Context;
import android.net.Uri;

import com.sankuai.model.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class CachedJsonRequest<T> extends BaseModel<T> {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    protected static final long DEFAULT_EXPIRY_MS = 30 * 60 * 1000;

    private final FileCache cache;

    public CachedJsonRequest(final Context context) {
        this.cache = new FileCache(context);
        setExpiry(DEFAULT_EXPIRY_MS);
    }

    public CachedJsonRequest<T> setExpiry(final long expiry) {
        this.cache.setMaxAge(expiry);
        return this;
    }

    @Override
    protected T readCache() throws IOException {
        cache.setKey(cacheKey(getUrl()));

        InputStream stream = null;
        try {
            stream = cache.openStream();
            // The method returns null when no readable cache file exists, which lets the caller
            // treat the cache as empty.
            if (cache.hasCache() && stream != null) {
                final String json = StringUtils.readText(stream);
                return gson.fromJson(json, getType());
            } else {
                return null;
            }

        } finally {
            // The stream is closed even when Gson throws on malformed JSON.
            if (stream != null) stream.close();
        }
    }

    @Override
    protected void storeData(final T data) {
        // A null result is not written, so any earlier cache entry for this URL stays in place.
        if (data != null) {
            cache.setKey(cacheKey(getUrl()));
            cache.writeStream(new ByteArrayInputStream(gson.toJson(data).getBytes()));
        }
    }

    @Override
    protected abstract String getUrl();

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public HttpUriRequest createRequest() {
        final String url = getUrl();
        return new HttpGet(url);
    }

    @Override
    public boolean isExpired() {
        // setKey returns the same FileCache, so this chained call checks the age of this URL's
        // file.
        return cache.setKey(cacheKey(getUrl())).isExpired();
    }

    /**
     * Subclasses can override this to derive the key differently; all three cache paths go through
     * it.
     */
    protected String cacheKey(final String key) {
        return StringUtils.hash(key);
    }
}
