/*
 * A single-method callback that a listener implements to handle deleting the entry at a list
 * position.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

public interface MultAddInterface {
	void onDelete(int position);
}
