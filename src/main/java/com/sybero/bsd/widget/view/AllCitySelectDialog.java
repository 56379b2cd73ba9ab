/*
 * Reuses CitySelectDialog unchanged, except that the withAllEntries hook returns true.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Region picker for a search filter: like CitySelectDialog, but every level starts with "全部"
 * (any region), so a whole province or the whole country can be picked.
 */
public class AllCitySelectDialog extends CitySelectDialog {

    public AllCitySelectDialog(Context context) {
        super(context);
    }

    public AllCitySelectDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent class decides what true does; apart from the constructors, this override is the
     * only behaviour defined here.
     */
    @Override
    protected boolean withAllEntries() {
        return true;
    }

    /**
     * Called with province, city, county and region code.
     */
    public interface OnDetailClick extends CitySelectDialog.OnDetailClick {
    }
}
