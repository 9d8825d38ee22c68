/*
 * Holds one deal_request row as mapped by DealRequestDao: a text uriKey that serves as primary
 * key, plus nullable dealIds, extras and a Long lastModified.
 */
package com.sankuai.meituan.model.dao;

public class DealRequest {

	private String uriKey;
	private String dealIds;
	private String extras;
	private Long lastModified;

	public DealRequest() {
	}
    
	public DealRequest(String uriKey) {
		this.uriKey = uriKey;
	}

	/**
	 * Argument order matches the column order that DealRequestDao.readEntity reads from the
	 * cursor, so the two must change together.
	 */
	public DealRequest(String uriKey, String dealIds, String extras,
			Long lastModified) {
		this.uriKey = uriKey;
		this.dealIds = dealIds;
		this.extras = extras;
		this.lastModified = lastModified;
	}

	public String getUriKey() {
		return uriKey;
	}

	public void setUriKey(String uriKey) {
		this.uriKey = uriKey;
	}

	public String getDealIds() {
		return dealIds;
	}

	public void setDealIds(String dealIds) {
		this.dealIds = dealIds;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public Long getLastModified() {
		return lastModified;
	}

	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

}
