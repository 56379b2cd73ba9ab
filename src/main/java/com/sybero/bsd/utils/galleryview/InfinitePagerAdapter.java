/*
 * Lets a ViewPager scroll on past the last page by reporting a very large count and folding each
 * position back onto the wrapped adapter. Pages are still made and destroyed by the wrapped
 * adapter, which sees only its own positions.
 */
package com.sybero.bsd.utils.galleryview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter so the pages repeat without end: page i of the pager is page
 * i % realCount of the wrapped adapter.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    /**
     * With pages the count is Integer.MAX_VALUE, and position 0 still has nothing to its left.
     */
    @Override
    public int getCount() {
        // Nothing to repeat when the wrapped adapter is empty.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // E.g. 3 real pages and position 7: 7 % 3 gives page 1; getCount is 0 when there are no
        // pages, so the modulo never divides by zero.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The objects come from the wrapped adapter, so it alone can match them to views.
        return adapter.isViewFromObject(view, object);
    }
}
