/*
 * Passes each constructor unchanged to RecyclerView; the three signatures let it be created from
 * code or inflated from XML, with or without a default style attribute.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the paged lists; the head and foot rows (such as "load more") come from the
 * adapter, so the view itself adds nothing to RecyclerView.
 */
public class RecyclerViewWithHeadFoot extends RecyclerView {

    public RecyclerViewWithHeadFoot(Context context) {
        super(context);
    }

    public RecyclerViewWithHeadFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithHeadFoot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
