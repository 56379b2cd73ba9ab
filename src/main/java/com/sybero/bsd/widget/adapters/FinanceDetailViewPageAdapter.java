/*
 * Hands a fixed list of views to a ViewPager. instantiateItem attaches a view and returns it as
 * its own page key, and destroyItem detaches it, so the same view objects come back each time.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the product detail screen: each page is one of the views handed in, in list order.
 */
public class FinanceDetailViewPageAdapter extends PagerAdapter {

    private final ArrayList<View> mViewList;

    public FinanceDetailViewPageAdapter(ArrayList<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
