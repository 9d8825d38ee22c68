package com.sankuai.model.pager;

import com.sankuai.model.DataRequest;

import java.io.IOException;

/**
 * Loads a paged request page by page: each next() asks the controller for the following page
 * until its page count is reached.
 */
public class Pager<T> {
    private final PageController<T> controller;
    private final int limit;
    private int page;

    public Pager(PageController<T> controller, int limit) {
        this.controller = controller;
        this.limit = limit;
    }

    public T next(DataRequest.DataSource source) throws IOException {
        controller.setPage(page);
        controller.setOffset(page * limit);
        controller.setLimit(limit);
        T data = controller.load(source);
        page++;
        return data;
    }

    public boolean hasMore() {
        return page == 0 || page < controller.getPageCount();
    }

    public void reset() {
        page = 0;
    }

    public int getPage() {
        return page;
    }
}
