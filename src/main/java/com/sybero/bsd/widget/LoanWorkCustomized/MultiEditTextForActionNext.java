/*
 * An EditText that adjusts the editor settings it hands to the soft keyboard. A requested NEXT
 * action is normalised to exactly NEXT. The no-enter-action flag is removed, so the keyboard shows
 * the action key even when that flag was set.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class MultiEditTextForActionNext extends EditText {
	public MultiEditTextForActionNext(Context context) {
		super(context);
	}

	public MultiEditTextForActionNext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiEditTextForActionNext(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// Keeps only the action bits of imeOptions; flag bits lie outside IME_MASK_ACTION.
		int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
		// This is a bitwise test against IME_ACTION_NEXT (5), not an equality test. Any action
		// that shares a bit with it passes, for example DONE (6 & 5 = 4), and is then rewritten to
		// NEXT.
		if ((imeActions & EditorInfo.IME_ACTION_NEXT) != 0) {
			// clear the current action
			outAttrs.imeOptions ^= imeActions;
			// set the NEXT action
			outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
		}
		// Clearing this flag lets the keyboard present the action key rather than treating Enter
		// as a plain newline.
		if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		// The connection from the superclass is returned unchanged; only outAttrs is altered.
		return connection;
	}
}
