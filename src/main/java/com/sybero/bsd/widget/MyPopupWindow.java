/*
 * Hands the width and height straight to PopupWindow's constructor and adds no behaviour of its
 * own.
 */
package com.sybero.bsd.widget;

import android.widget.PopupWindow;

/**
 * PopupWindow of the drop-down lists, created with its size in pixels; the content view is set
 * afterwards.
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(int width, int height) {
        super(width, height);
    }
}
