/*
 * Keeps touch gestures inside the web view when it sits in a scrolling parent: on a press it asks
 * ancestors not to intercept events, on release it lets them intercept again, and it still lets
 * BridgeWebView make the final interception decision.
 */
package com.webank.mbank.ccs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.webank.mbank.web.webview2.BridgeWebView;

class InScrollWebView extends BridgeWebView {

    public InScrollWebView(Context context) {
        super(context);
    }

    public InScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
