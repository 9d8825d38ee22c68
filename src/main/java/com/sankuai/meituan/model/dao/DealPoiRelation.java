/*
 * Plain holder linking one poiId to one dealId under a string key. dealId is a primitive long, so
 * it defaults to 0 and can never be null, while key and poiId may be null.
 */
package com.sankuai.meituan.model.dao;

public class DealPoiRelation {

    private String key;
    private Long poiId;
    private long dealId;

    public DealPoiRelation() {
    }

    public DealPoiRelation(String key) {
        this.key = key;
    }

    public DealPoiRelation(String key, Long poiId, long dealId) {
        this.key = key;
        this.poiId = poiId;
        this.dealId = dealId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public long getDealId() {
        return dealId;
    }

    public void setDealId(long dealId) {
        this.dealId = dealId;
    }

}
