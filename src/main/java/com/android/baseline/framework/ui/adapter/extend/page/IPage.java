package com.android.baseline.framework.ui.adapter.extend.page;

/**
 * Paging of a list that loads page by page. loadPage(true) starts again from the first page,
 * loadPage(false) asks for the page after the last one loaded; the list reports each loaded page
 * with finishLoad. A failed page is not reported, so the next loadPage asks for it again. A
 * subclass numbers the pages (handlePageIndex) and sizes the requests (handlePage).
 */
public abstract class IPage {
    public static final int DEFAULT_PAGE_SIZE = 10;

    /** The last page loaded; 0 while none is. */
    private int currPageIndex;
    private int requestedPageIndex;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private boolean lastPage;

    public void loadPage(boolean firstPage) {
        if (firstPage) {
            currPageIndex = 0;
            lastPage = false;
        }
        requestedPageIndex = handlePageIndex(currPageIndex, pageSize);
        load(requestedPageIndex, handlePage(requestedPageIndex, pageSize));
    }

    /**
     * The requested page arrived with count rows; fewer than the page size marks the last page.
     */
    public void finishLoad(int count) {
        currPageIndex = requestedPageIndex;
        lastPage = count < pageSize;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public int getCurrPageIndex() {
        return currPageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Sends the request for page pageIndex of pageSize rows. */
    public abstract void load(int pageIndex, int pageSize);

    /** The page after currPageIndex. */
    public abstract int handlePageIndex(int currPageIndex, int pageSize);

    /** The size to ask for page currPageIndex. */
    protected abstract int handlePage(int currPageIndex, int pageSize);
}
