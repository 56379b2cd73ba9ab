/*
 * WebView that, on each touch-down while scrolled to the top, moves its scroll position one pixel
 * down so it is no longer at the top; every event then gets the normal WebView handling.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewForSwipeRefresh extends WebView {
    public WebViewForSwipeRefresh(Context context) {
        super(context);
    }

    public WebViewForSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewForSwipeRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A getScrollY() of 0 or less means the top, and scrollTo(0, 1) moves the content
                // one pixel down from there.
                if (getScrollY() <= 0) {
                    this.scrollTo(0, 1);
                }
                break;
        }

        //处理正常逻辑
        return super.onTouchEvent(event);
    }
}
