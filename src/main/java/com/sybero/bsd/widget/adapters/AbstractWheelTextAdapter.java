/*
 * Holds the Context and the text colour and size shared by its subclasses, which supply
 * getItemsCount and getItemText. The setters only store new values and nothing here redraws, so a
 * change shows when the wheel next reads the fields.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;

/**
 * Base of the wheel adapters that show one line of text per item. Subclasses give the item count
 * and the text; the wheel draws the text in the colour and size kept here.
 */
public abstract class AbstractWheelTextAdapter {
    /** Default text colour of an item */
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    /** Default text size of an item, in sp */
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected int textColor = DEFAULT_TEXT_COLOR;
    protected int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Text of the item at index, or null when the index is out of range.
     */
    public abstract CharSequence getItemText(int index);

    /**
     * Number of items on the wheel.
     */
    public abstract int getItemsCount();

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
