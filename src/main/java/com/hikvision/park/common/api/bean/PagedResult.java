/*
 * Adds a server cursor to the library's list result, so a caller can ask for the next page with
 * it.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.list.ListResult;

/**
 * A list page that also carries the cursor the server hands back for the next request.
 */
public class PagedResult<T> extends ListResult<T> {

    /**
     * Opaque: pass it back as received, since this class never reads it.
     */
    private String pageCursor;

    public String getPageCursor() {
        return pageCursor;
    }

    public void setPageCursor(String pageCursor) {
        this.pageCursor = pageCursor;
    }
}
