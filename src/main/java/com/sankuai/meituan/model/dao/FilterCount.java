/*
 * Holds one filterCount row as mapped by FilterCountDao: a text keyId primary key, a raw byte
 * array payload and a Long lastModified, each nullable.
 */
package com.sankuai.meituan.model.dao;

public class FilterCount {

	private String keyId;
	/**
	 * The array is stored and returned as the same reference, with no copy.
	 */
	private byte[] data;
	private Long lastModified;

	public FilterCount() {
	}

	public FilterCount(String keyId) {
		this.keyId = keyId;
	}

	public FilterCount(String keyId, byte[] data, Long lastModified) {
		this.keyId = keyId;
		this.data = data;
		this.lastModified = lastModified;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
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
