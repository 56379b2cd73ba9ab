/*
 * Builds a horizontal divider: a full-width view of horizontal_divider_height, inset on the left
 * by bsd13 and filled with divider2, using LinearLayout params so it fits inside a LinearLayout.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sybero.bsd.R;

public class LineView extends View {
    public LineView(Context context) {
        super(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.horizontal_divider_height));
        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.bsd13), 0, 0, 0);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.color.divider2);
    }
}
