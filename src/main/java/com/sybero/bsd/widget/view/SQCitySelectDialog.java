/*
 * Keeps the whole picker and leaves withAllEntries at false, so no "全部" entries appear. Its
 * OnDetailClick only renames the parent's listener type, so an instance of it is accepted by
 * setOnRefreshSelectClick.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Region picker of the land-rights screens: the plain three-level picker. When the city picked has
 * no counties, the county is reported as "" and the code is the city's.
 */
public class SQCitySelectDialog extends CitySelectDialog {

    public SQCitySelectDialog(Context context) {
        super(context);
    }

    public SQCitySelectDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called with province, city, county and region code.
     */
    public interface OnDetailClick extends CitySelectDialog.OnDetailClick {
    }
}
