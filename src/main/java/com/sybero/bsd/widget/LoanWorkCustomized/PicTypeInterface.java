/*
 * Callbacks reporting a picture operation's failure, success with an id, loading of a URL, or
 * cancellation.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

public interface PicTypeInterface {
	void onFail(String error);

	void onSuccess(String uid);

	void onLoading(String url);

	void onCancel();
}
