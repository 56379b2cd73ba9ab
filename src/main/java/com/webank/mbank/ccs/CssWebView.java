/*
 * Gives the SDK's own web view type, adding nothing to BridgeWebView beyond exposing its three
 * standard view constructors so it can be created from code or inflated from layout XML.
 */
package com.webank.mbank.ccs;

import android.content.Context;
import android.util.AttributeSet;

import com.webank.mbank.web.webview2.BridgeWebView;

public class CssWebView extends BridgeWebView {

    public CssWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CssWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CssWebView(Context context) {
        super(context);
    }
}
