/*
 * All setup happens in the constructor, so a caller only creates, shows and dismisses it; a later
 * setMessage call replaces the text.
 */
package com.sybero.bsd.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialog shown while a LoadTask runs: a spinner with a short message, not cancelled by a
 * tap outside it.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setMessage("加载中...");
        setCanceledOnTouchOutside(false);
    }
}
