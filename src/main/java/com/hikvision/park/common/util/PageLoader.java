/*
 * Tracks two counters, the last loaded page and the page promised to the caller, and settles them
 * when a result arrives. The items list is changed in place, so adapters that hold it see each
 * change. After the state is updated, the callbacks fire in a fixed order: onPageLoaded,
 * onDataLoaded, then onNoMoreData.
 */
package com.hikvision.park.common.util;

import com.cloud.api.list.ListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list endpoint and keeps every item loaded so far, in one list instance that
 * the screens' adapters hold.
 *
 * A page is asked for with getNextPage(): 1 while nothing is loaded, then one past the last
 * loaded page. Its result comes back through onPageLoaded(result); a result that answers no
 * getNextPage() call is a page 1, the way the screens load and reload: loadPage(1). Page 1
 * replaces the items, later pages are appended. A page with fewer than PAGE_SIZE items is the
 * last: hasMore() turns false. A request that fails never reaches the loader, so the page does
 * not advance and the next getNextPage() asks for the same page again; a result without a list
 * counts as failed as well (onLoadFailed).
 */
public class PageLoader<T> {

    /** Every list screen asks for 20 items a page. */
    public static final int PAGE_SIZE = 20;

    private final List<T> items = new ArrayList<>();
    /** The last page loaded; 0 while none is. */
    private int pageIndex;
    /** The page handed out by getNextPage() and not loaded yet; 0 when none is pending. */
    private int requestedPage;
    private boolean hasMore = true;
    private PageLoadCallback<T> callback;

    public void setCallback(PageLoadCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * The page to ask for next; its result is taken as that page.
     */
    public int getNextPage() {
        // This does not advance pageIndex; calling it twice before a result returns the same page,
        // for example 3 both times after page 2 has loaded.
        requestedPage = pageIndex + 1;
        return requestedPage;
    }

    /**
     * Sets the last loaded page; 0 starts over, the next page asked for is page 1.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        // This clears a pending request, so a result already in flight is then taken as page 1.
        this.requestedPage = 0;
        this.hasMore = true;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Every item loaded so far, in order; always the same list instance.
     */
    public List<T> getItems() {
        return items;
    }

    public void onPageLoaded(ListResult<T> result) {
        // With requestedPage at 0 the result defaults to page 1: after getNextPage() returned 3 it
        // is page 3, and with no call at all it is page 1.
        int page = requestedPage > 0 ? requestedPage : 1;
        requestedPage = 0;
        if (result == null || result.getList() == null) {
            if (callback != null) {
                // pageIndex is unchanged here, so nextPage is the same page the failed request
                // asked for.
                callback.onLoadFailed(pageIndex + 1);
            }
            return;
        }
        List<T> pageItems = result.getList();
        if (page == 1) {
            // Clearing in place, instead of replacing the list, keeps getItems() returning the
            // same instance.
            items.clear();
        }
        items.addAll(pageItems);
        pageIndex = page;
        // A full page of 20 keeps hasMore true even if it was the last, so one more empty request
        // is needed to learn the end; 19 items end it at once.
        hasMore = pageItems.size() >= PAGE_SIZE;
        if (callback != null) {
            callback.onPageLoaded(page, items);
            callback.onDataLoaded(page, pageItems);
            if (!hasMore) {
                callback.onNoMoreData(page);
            }
        }
    }

    /**
     * What a screen hears of its pages; each method does nothing unless overridden.
     */
    public abstract static class PageLoadCallback<T> {

        /**
         * A page has loaded; items is every item loaded so far (the loader's own list).
         */
        public void onPageLoaded(int page, List<T> items) {
        }

        /**
         * A page has loaded; pageItems is that page's items only.
         */
        public void onDataLoaded(int page, List<T> pageItems) {
        }

        /**
         * The page just loaded was the last one.
         */
        public void onNoMoreData(int page) {
        }

        /**
         * A page came back without a list; nextPage is still the page to ask for.
         */
        public void onLoadFailed(int nextPage) {
        }
    }
}
