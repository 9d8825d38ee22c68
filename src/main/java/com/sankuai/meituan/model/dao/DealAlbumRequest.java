package com.sankuai.meituan.model.dao;

/**
 * Entity for one DEAL_ALBUM_REQUEST row: when the album of a deal was last requested.
 */
public class DealAlbumRequest {

    private Long id;
    private Long lastModified;

    public DealAlbumRequest() {
    }

    /**
     * Parameter order matches the column order DealAlbumRequestDao.readEntity passes in.
     */
    public DealAlbumRequest(Long id, Long lastModified) {
        this.id = id;
        this.lastModified = lastModified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }
}
