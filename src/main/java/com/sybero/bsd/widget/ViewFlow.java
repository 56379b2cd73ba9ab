/*
 * Lays out every adapter item side by side as a full-size child at x = index times width, and
 * pages by scrolling the view itself. resetViews rebuilds all children whenever the adapter is set
 * or reports a change. Touch handling drags the scroll position along with the finger, then on
 * release picks a target page from the fling velocity or from the nearest page, and the Scroller
 * animates there through computeScroll. mCurrentScreen is the one page index shared by layout,
 * touch, selection and the listener.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over an Adapter: every item is a page as wide as the view, and a swipe moves
 * to the next or previous page. Page changes are reported to the ViewSwitchListener.
 */
public class ViewFlow extends AdapterView<Adapter> {
    /**
     * Fling speed in pixels per second, compared with a velocity computed over 1000 ms; a faster
     * swipe moves one page in its direction.
     */
    private static final int SNAP_VELOCITY = 600;

    private Adapter mAdapter;
    private int mCurrentScreen;
    private ViewSwitchListener mViewSwitchListener;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private int mTouchSlop;
    private boolean mDragging;
    /**
     * A change and an invalidation both rebuild every page.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Told of every page change, with the page's view and position.
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public void setOnViewSwitchListener(ViewSwitchListener l) {
        mViewSwitchListener = l;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Unregistering first keeps the old adapter from rebuilding this view after it has
            // been replaced.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // A new adapter always opens on its first page.
        mCurrentScreen = 0;
        resetViews();
    }

    // Builds one child per adapter item.
    private void resetViews() {
        // Each item gets a fresh view because convertView is null, so nothing is recycled; the
        // InLayout calls add children without a layout request each, and a single requestLayout
        // follows.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
            // Keeps the page index in range after items are removed: page 5 of a list shrunk to 3
            // items becomes 2, and an empty adapter gives 0.
            mCurrentScreen = Math.max(0, Math.min(mCurrentScreen, mAdapter.getCount() - 1));
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // Null when there are no children, as after an empty adapter.
        return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentScreen;
    }

    @Override
    public void setSelection(int position) {
        // Positions outside the pages are ignored.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        // Stops any running snap so that computeScroll does not pull the view away from the jump.
        mScroller.forceFinished(true);
        mCurrentScreen = position;
        // Before the first layout getWidth is 0; onLayout then scrolls to mCurrentScreen once the
        // width is known.
        scrollTo(position * getWidth(), 0);
        notifySwitched();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Each page is forced to exactly the pager's size, whatever its own layout params ask
            // for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            // Example: a width of 480 places page 2 from x 960 to 1440.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        // Only when no snap is running, so a layout pass in the middle of an animation does not
        // cut it short.
        if (mScroller.isFinished()) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A touch that lands during a snap is taken over at once, so the user can catch
                // the moving page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal move beyond the touch slop makes the gesture a drag and takes it
                // from the children; smaller moves stay with them, for example as taps.
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta and scrolls towards later pages.
                int deltaX = (int) (mLastMotionX - ev.getX());
                mLastMotionX = ev.getX();
                int maxScroll = (getChildCount() - 1) * getWidth();
                // Clamped between the first page and the last, so a drag never scrolls past the
                // ends.
                scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + deltaX)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                int target;
                // A positive velocity means the finger moved right, towards the previous page; the
                // page checks stop this at either end.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    target = mCurrentScreen - 1;
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    target = mCurrentScreen + 1;
                } else {
                    // Otherwise the nearest page is chosen, since adding half a width rounds:
                    // width 480 and scrollX 800 give (800 + 240) / 480 = 2.
                    target = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
                }
                snapToScreen(target);
                // The tracker is released at the end of each gesture, and the next touch obtains a
                // new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
        }
        return true;
    }

    private void snapToScreen(int screen) {
        // Clamped to the pages that exist, so a target from the velocity branch or from rounding
        // cannot leave the range.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        boolean changed = screen != mCurrentScreen;
        mCurrentScreen = screen;
        int dx = screen * getWidth() - getScrollX();
        // The duration in ms is twice the pixel distance, so 240 pixels take 480 ms.
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
        // The listener hears of the change when the snap starts, not when it ends; snapping back
        // to the same page reports nothing.
        if (changed) {
            notifySwitched();
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    private void notifySwitched() {
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(getSelectedView(), mCurrentScreen);
        }
    }
}
