/*
 * A ListView whose measured height is capped at a stored pixel value, 411dp by default and
 * changeable through setListViewHeight.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sybero.bsd.utils.DensityUtils;

public class WrapListview extends ListView {

    private int listViewHeight;


    public int getListViewHeight() {
        return listViewHeight;
    }

    /**
     * Value is in pixels; it is read on the next measure pass, and this setter does not request a
     * new layout.
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    public WrapListview(Context context) {
        super(context);
        this.setListViewHeight(DensityUtils.dp2px(context,411));
    }

    public WrapListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setListViewHeight(DensityUtils.dp2px(context,411));
    }



    public WrapListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setListViewHeight(DensityUtils.dp2px(context,411));
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the list grow with its rows up to the cap: rows totalling 120dp under a
        // 200dp cap measure 120dp. A negative value passes the parent's spec through unchanged.
        super.onMeasure(widthMeasureSpec,listViewHeight > -1 ? MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
