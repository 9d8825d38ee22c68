/*
 * Holds one deal's comment summary, keyed by did: the total comment count, the count with
 * pictures, a last-modified time and a guide text. Gson fills it from JSON, where the counts
 * arrive as total and total_withpic, and DealCommentStateDao stores it in SQLite.
 */
package com.sankuai.meituan.model.dao;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DealCommentState implements Serializable {

    private Long did;
    /**
     * Gson reads this field from the JSON key total rather than count, while fields without an
     * annotation use their own names.
     */
    @SerializedName("total")
    private Integer count;
    @SerializedName("total_withpic")
    private Integer countWithPic;
    private Long lastModified;
    private String guide;

    public DealCommentState() {
    }

    public DealCommentState(Long did) {
        this.did = did;
    }

    public DealCommentState(Long did, Integer count, Integer countWithPic, Long lastModified, String guide) {
        this.did = did;
        this.count = count;
        this.countWithPic = countWithPic;
        this.lastModified = lastModified;
        this.guide = guide;
    }

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCountWithPic() {
        return countWithPic;
    }

    public void setCountWithPic(Integer countWithPic) {
        this.countWithPic = countWithPic;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

}
