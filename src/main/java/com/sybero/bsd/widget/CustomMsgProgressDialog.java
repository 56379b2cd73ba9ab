/*
 * Progress dialog with its own layout, whose message line is shown only when a non-empty message
 * is set. The message can be given before or after onCreate: the value is stored in a field and
 * applied to the text view once that view exists.
 */
package com.sybero.bsd.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.R;

public class CustomMsgProgressDialog extends ProgressDialog {

    private String mProgressMsg;
    private TextView mProgressMsgTv;

    public CustomMsgProgressDialog(Context context) {
        super(context);
    }

    public CustomMsgProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_msg_circle);
        mProgressMsgTv = (TextView) findViewById(R.id.progress_msg_tv);

        // setProgressMsg may have run before the view existed, so the stored message is applied
        // here; a null or empty message hides the line entirely.
        if(mProgressMsg != null && !mProgressMsg.isEmpty()) {
            mProgressMsgTv.setText(mProgressMsg);
            mProgressMsgTv.setVisibility(View.VISIBLE);
        } else {
            mProgressMsgTv.setVisibility(View.GONE);
        }
    }

    public void setProgressMsg(String progressMsg) {
        this.mProgressMsg = progressMsg;
        // Before onCreate the text view is still null, so the message is only stored and shown
        // later by onCreate.
        if(mProgressMsgTv != null) {
            if(mProgressMsg != null && !mProgressMsg.isEmpty()) {
                mProgressMsgTv.setText(mProgressMsg);
                mProgressMsgTv.setVisibility(View.VISIBLE);
            } else {
                mProgressMsgTv.setVisibility(View.GONE);
            }
        }
    }
}
