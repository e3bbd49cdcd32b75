/*
 * Counts pages from 1, so the next index is the current one plus one, and handlePage returns the
 * page size unchanged.
 */
package com.android.baseline.framework.ui.adapter.extend.page;

/**
 * 分页, 分页从1开始计, 1,2,3,4,5,6,7~~~
 *
 */
public abstract class Page1 extends IPage {

    public Page1() {
    }

    @Override
    public int handlePageIndex(int currPageIndex, int pageSize) {
        return currPageIndex + 1;
    }

    @Override
    protected int handlePage(int currPageIndex, int pageSize) {
        return pageSize;
    }

}
