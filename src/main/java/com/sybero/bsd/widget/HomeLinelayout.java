/*
 * Inflates view_home_banner into itself and drives its pager and dot row from one list of banners.
 * setImageResources installs the list, builds the dots and a new BannerAdapter, then starts
 * cycling. The cycle is a self-reposting Runnable on a main-thread Handler: startImageCycle always
 * removes any pending run before posting, so at most one is queued, and pushImageCycle, a drag, or
 * detaching removes it. The page listener keeps the dots in step and restarts the delay after a
 * user drag.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybero.bsd.R;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.widget.model.BannerEntities;

import java.util.ArrayList;

/**
 * Banner carousel of the module screens: one page per banner, a row of dots for the current page,
 * and a move to the next page every few seconds while cycling. The listener loads each banner's
 * image and is told of taps. startImageCycle starts (or resumes) the cycling, pushImageCycle
 * stops it. Unless its height is fixed, the banner is 2/5 as high as it is wide.
 */
public class HomeLinelayout extends LinearLayout {
    /**
     * Milliseconds between automatic page moves.
     */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mViewPager;
    private LinearLayout mDots;
    /**
     * Never null: setImageResources swaps null for an empty list.
     */
    private ArrayList<BannerEntities> mInfoList = new ArrayList<>();
    private ImageCycleViewListener mListener;
    /**
     * Marks that the current scroll was started by the user, so only its end restarts the cycle.
     */
    private boolean mDragging;
    /**
     * Main-looper handler, so the page moves run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mInfoList.size();
            // With one banner or none the task does not post itself again, and the chain ends.
            if (count > 1) {
                // E.g. 3 banners on page 2: (2 + 1) % 3 moves back to page 0, with animation.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public HomeLinelayout(Context context) {
        super(context);
        init(context);
    }

    public HomeLinelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Adds the layout as children of this view; it must contain banner_pager and banner_dots.
        LayoutInflater.from(context).inflate(R.layout.view_home_banner, this);
        mViewPager = (ViewPager) findViewById(R.id.banner_pager);
        mDots = (LinearLayout) findViewById(R.id.banner_dots);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // No automatic move while the user is dragging; the delay starts again after.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mDragging = true;
                    pushImageCycle();
                } else if (state == ViewPager.SCROLL_STATE_IDLE && mDragging) {
                    mDragging = false;
                    startImageCycle();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. 1000 px wide gives 1000 * 2 / 5 = 400 px high.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 2 / 5, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shows the banners from the first one and starts cycling.
     */
    public void setImageResources(ArrayList<BannerEntities> infoList, ImageCycleViewListener listener) {
        // The caller's list is kept as is, and the adapter reads it live.
        mInfoList = infoList == null ? new ArrayList<BannerEntities>() : infoList;
        mListener = listener;

        mDots.removeAllViews();
        // Dot size of 6 dp in pixels, rounded.
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        // The size check makes a single banner get no dots at all.
        for (int i = 0; i < mInfoList.size() && mInfoList.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half a dot on each side puts one dot's width between dots.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mDots.addView(dot, params);
        }
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.setCurrentItem(0, false);
        // Paints the dots straight away rather than waiting for a page change.
        showDot(0);
        startImageCycle();
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            // Each dot gets a new oval drawable; with no dots the loop does nothing.
            mDots.getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        // Removing first keeps repeated calls from queuing several tasks, which would speed up the
        // cycle.
        mHandler.removeCallbacks(mCycleTask);
        if (mInfoList.size() > 1) {
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted task from running, and from keeping this view referenced, after it
        // leaves the window.
        pushImageCycle();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Positions run 0 to size - 1 here, with no wrap-around.
            final BannerEntities info = mInfoList.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(info, position, v);
                    }
                }
            });
            // The page view is added here and returned as its own key, which is what
            // isViewFromObject compares.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mListener != null) {
                // Without a listener the page stays blank and taps are ignored.
                mListener.displayImage(info.getUrl(), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
