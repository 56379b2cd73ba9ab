package com.sybero.bsd.widget.adapters;

import android.content.Context;

/**
 * The simplest adapter.
 * It uses an array of objects to obtain items.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    // items
    private T items[];

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);

        this.items = items;
    }

    /**
     * Unlike getItemText, there is no bounds check here. An index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getItemReal(int index) {
        return items[index].toString();
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index out of range returns null instead of throwing. CharSequence items are returned
        // as they are, so their styling is kept.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
