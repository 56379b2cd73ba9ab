/*
 * Subclasses Spinner without adding behavior: each of the three constructors passes its arguments
 * straight to the matching Spinner constructor, so the class can be used from XML layouts, with a
 * style or with a popup mode.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SpinnerPopWindowHeightChange extends Spinner {

	public SpinnerPopWindowHeightChange(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpinnerPopWindowHeightChange(Context context, AttributeSet attrs,
			int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
	}

	public SpinnerPopWindowHeightChange(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
