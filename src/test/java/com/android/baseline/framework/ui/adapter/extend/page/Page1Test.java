/*
 * Checks the paging bookkeeping of Page1, with load overridden to record each (pageIndex,
 * pageSize) request instead of fetching. Pages are numbered from 1. A page returned shorter than
 * pageSize marks the last page. A page that never reports a result is requested again, and a
 * refresh starts over at page 1 and clears the last-page flag.
 */
package com.android.baseline.framework.ui.adapter.extend.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Page1Test {
    private final List<int[]> loads = new ArrayList<>();
    private final Page1 page = new Page1() {
        @Override
        public void load(int pageIndex, int pageSize) {
            loads.add(new int[]{pageIndex, pageSize});
        }
    };

    @Test
    public void pagesCountFromOneAndAShortPageIsTheLast() {
        page.setPageSize(10);
        page.loadPage(true);
        assertArrayEquals(new int[]{1, 10}, loads.get(0));
        // A full page, 10 of 10, leaves more to load.
        page.finishLoad(10);
        assertFalse(page.isLastPage());

        page.loadPage(false);
        assertArrayEquals(new int[]{2, 10}, loads.get(1));
        // Page 2 failed (not reported), so it is asked for again.
        page.loadPage(false);
        // Since finishLoad was not called for the first request of page 2, the next loadPage asks
        // for the same page again rather than page 3.
        assertArrayEquals(new int[]{2, 10}, loads.get(2));
        // 4 rows is fewer than 10, so page 2 becomes the last page and the index stays 2.
        page.finishLoad(4);
        assertTrue(page.isLastPage());
        assertEquals(2, page.getCurrPageIndex());

        // A refresh starts again at page 1.
        page.loadPage(true);
        assertArrayEquals(new int[]{1, 10}, loads.get(3));
        assertFalse(page.isLastPage());
    }
}
