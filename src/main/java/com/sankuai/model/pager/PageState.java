package com.sankuai.model.pager;

import com.sankuai.model.Cacheable;

@Cacheable
public class PageState {
    /**
     * Holds a single page number and starts at zero until set; the class is marked Cacheable.
     */
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
