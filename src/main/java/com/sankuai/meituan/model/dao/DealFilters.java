/*
 * Plain holder for a cached filter payload: a uriKey that identifies it, the uri it belongs to,
 * the raw data bytes and a last-modified time. DealFiltersDao persists it with uriKey as the text
 * primary key.
 */
package com.sankuai.meituan.model.dao;

public class DealFilters {

    private String uriKey;
    private String uri;
    /**
     * The array is stored and returned exactly as given, not copied, so changes a caller makes to
     * it show through to this object.
     */
    private byte[] data;
    private Long lastModified;

    public DealFilters() {
    }

    public DealFilters(String uriKey) {
        this.uriKey = uriKey;
    }

    public DealFilters(String uriKey, String uri, byte[] data, Long lastModified) {
        this.uriKey = uriKey;
        this.uri = uri;
        this.data = data;
        this.lastModified = lastModified;
    }

    public String getUriKey() {
        return uriKey;
    }

    public void setUriKey(String uriKey) {
        this.uriKey = uriKey;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

}
