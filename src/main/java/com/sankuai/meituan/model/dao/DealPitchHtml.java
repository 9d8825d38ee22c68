/*
 * Plain holder pairing a deal id with a byte array of data and a last-modified time. Every field
 * is a nullable wrapper or array, and the three-argument constructor sets all of them at once.
 */
package com.sankuai.meituan.model.dao;

public class DealPitchHtml {

    private Long did;
    private byte[] data;
    private Long lastModified;

    public DealPitchHtml() {
    }

    public DealPitchHtml(Long did) {
        this.did = did;
    }

    public DealPitchHtml(Long did, byte[] data, Long lastModified) {
        this.did = did;
        this.data = data;
        this.lastModified = lastModified;
    }

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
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
