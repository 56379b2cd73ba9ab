/*
 * Pages a list of SanQuanMainActivity.TabItem objects in a ViewPager, building one three-column
 * GridView per tab whose cells are buttons for that tab's menu items. instantiateItem creates the
 * grid, attaches it to the container and returns the grid itself as the page key; isViewFromObject
 * compares that key by identity and destroyItem removes it. The nested MenuAdapter styles each
 * button from the tab's colour and background resources and starts the item's Intent on click.
 * Page titles come from each tab's string resource id.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.sybero.bsd.ui.activities.sanquan.SanQuanMainActivity;
import com.sybero.bsd.widget.newgallery.DensityUtil;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<SanQuanMainActivity.TabItem> mTabItems;

    public TabPagerAdapter(final Context context, final List<SanQuanMainActivity.TabItem> tabItems) {
        mContext = context;
        mTabItems = tabItems;
    }

    @Override
    public int getCount() {
        // A null tab list yields zero pages, so no page is instantiated.
        return mTabItems == null ? 0 : mTabItems.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final GridView gridView = new GridView(mContext);
        gridView.setNumColumns(3);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setAdapter(new MenuAdapter(mContext, mTabItems.get(position)));
        // Padding is 16 dp left and right and 10 dp at the top, with none at the bottom, each
        // converted through DensityUtil.dp2px; clip-to-padding is turned off so cells keep drawing
        // inside the padded area while the grid scrolls.
        gridView.setPadding(DensityUtil.dp2px(mContext, 16), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 16), 0);
        gridView.setClipToPadding(false);
        gridView.setHorizontalSpacing(DensityUtil.dp2px(mContext, 25));
        gridView.setVerticalSpacing(DensityUtil.dp2px(mContext, 25));
        container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return gridView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return mContext.getString(mTabItems.get(position).getTitle());
    }

    /**
     * Serves one tab's menu items to its grid; a null tab gives an empty grid.
     */
    private static class MenuAdapter extends BaseAdapter {
        private final Context mContext;
        private final SanQuanMainActivity.TabItem mTabItem;

        public MenuAdapter(final Context context, final SanQuanMainActivity.TabItem tabItem) {
            mContext = context;
            mTabItem = tabItem;
        }

        @Override
        public int getCount() {
            return mTabItem == null ? 0 : mTabItem.getMenuItems().size();
        }

        @Override
        public SanQuanMainActivity.TabItem.MenuItem getItem(final int position) {
            return mTabItem.getMenuItems().get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Ids are a constant 0, so the grid cannot tell items apart by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Text size, gravity, colour and background are set only on a new Button; recycled
            // views can keep them because every cell in this grid uses the same tab's resources.
            if (convertView == null) {
                convertView = new Button(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((Button) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ((Button) convertView).setGravity(Gravity.CENTER);
                ((Button) convertView).setTextColor(ContextCompat.getColor(mContext, mTabItem.getColor()));
                convertView.setBackgroundResource(mTabItem.getBackground());
            }

            final SanQuanMainActivity.TabItem.MenuItem item = getItem(position);
            ((Button) convertView).setText(item.getName());
            // Text and listener are rebound on every call because a recycled Button may have shown
            // a different menu item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mContext.startActivity(item.getIntent());
                }
            });

            return convertView;
        }
    }
}
