/*
 * Runs a batch of DataRequests in the background while a spinner dialog shows, then reports to a
 * listener whether they all finished within a timeout. Each request is given this task and queued
 * with RequestManager under its tag, and is expected to call countDown() as it finishes. A latch
 * sized to the request count tracks these calls, and the background thread waits on it.
 */
package com.sybero.bsd.io;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.dialog.CustomProgressDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LoadTask extends AsyncTask<DataRequest, Integer, Boolean> {
    public static final String TAG = LoadTask.class.getSimpleName();

    private CustomProgressDialog progressDialog;
    private CountDownLatch countDown;
    private OnLoadCompleteListener listener;
    private long timeout;

    public LoadTask(Context context, long timeout) {
        progressDialog = new CustomProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.timeout = timeout;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(DataRequest... requests) {
        for(DataRequest request : requests) {
            request.setTask(this);
            RequestManager.addRequest(request, request.getTag());
        }

        // One count per request; with zero requests the await below returns true at once.
        countDown = new CountDownLatch(requests.length);

        boolean retVal = false;
        try {
            // Returns false if timeout milliseconds pass with counts left; an interrupt also
            // leaves retVal false.
            retVal = countDown.await(timeout, TimeUnit.MILLISECONDS);
        } catch(InterruptedException e) {
            LogUtils.LOGD(TAG, "LoadTask is interrupted!");
        }

        progressDialog.dismiss();

        return retVal;
    }

    @Override
    protected void onPostExecute(Boolean retVal) {
        if(listener != null) {
            listener.onLoadComplete(retVal);
        }
    }

    public void countDown() {
        if(countDown != null) {
            // Calls beyond the request count change nothing, so the latch never drops below zero.
            if(countDown.getCount() != 0) {
                countDown.countDown();
            }
        }
    }

    public OnLoadCompleteListener getOnLoadCompleteListener() {
        return listener;
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener onLoadCompleteListener) {
        this.listener = onLoadCompleteListener;
    }

    public interface OnLoadCompleteListener {
        /**
         * isNotTimeout is false after a timeout or an interrupt.
         */
        void onLoadComplete(boolean isNotTimeout);
    }
}
