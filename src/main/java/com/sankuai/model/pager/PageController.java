/*
 * Extends DataRequest with paging controls: page, offset and limit setters, names for the matching
 * parameters and a page count.
 */
package com.sankuai.model.pager;

import com.sankuai.model.DataRequest;

public interface PageController<T> extends DataRequest<T> {
    String PAGING_PARAM = "paging";
    String OFFSET_PARAM = "offset";
    String LIMIT_PARAM = "limit";

    void setPage(int page);
    void setOffset(int offset);
    void setLimit(int limit);
    int getPageCount();
}
