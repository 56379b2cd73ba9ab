package com.sybero.bsd.ui.activities.loanedit;

import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.widget.LoanWorkCustomized.PicTypeInterface;

/**
 * Base of the screens that host loan template forms. A picture field of the form (LoanBasePic)
 * asks its screen to pick a picture for it: the screen keeps the callback under the field's id
 * and reports loading, success, failure or cancel of the upload through it.
 */
public abstract class LoanEditBaseActivity extends BaseActivity {

    /**
     * Starts picking a picture for the field with this id and keeps its callback until the pick or
     * the upload ends.
     */
    public abstract void addHashMap(long id, PicTypeInterface picTypeInterface);
}
