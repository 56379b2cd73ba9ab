package com.sybero.bsd.listeners;

import com.sybero.bsd.widget.wheel.WheelView;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {

	/**
	 * @param wheel    the wheel whose item changed
	 * @param oldValue the index of the old current item
	 * @param newValue the index of the new current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
