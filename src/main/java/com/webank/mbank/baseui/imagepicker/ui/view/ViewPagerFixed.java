/*
 * Wraps both ViewPager touch callbacks so that an IllegalArgumentException is logged and the event
 * reported as unhandled, instead of being passed up.
 */
package com.webank.mbank.baseui.imagepicker.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/*
* ViewPager that swallows IllegalArgumentException thrown while handling touch events.
* */
public class ViewPagerFixed extends ViewPager {
    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false after a caught exception, so the pager does not take the gesture from its
        // children.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false after a caught exception, telling the parent the pager did not consume the
        // event.
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
