/*
 * Runs a dedicated looper thread that owns the DecodeHandler. The latch makes getHandler wait
 * until run has created the handler, so callers never see it before it exists.
 */
package com.webank.mbank.ocr.decode;

import android.os.Handler;
import android.os.Looper;

import com.webank.mbank.ocr.ui.CaptureActivity;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final CaptureActivity activity;
    private Handler handler;
    private final CountDownLatch latch;

    DecodeThread(CaptureActivity activity) {
        this.activity = activity;
        latch = new CountDownLatch(1);
    }

    /**
     * Blocks until run counts the latch down; if interrupted, it returns whatever handler is set,
     * which may still be null.
     */
    Handler getHandler() {
        try {
            latch.await();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must be prepared before DecodeHandler is constructed. loop then blocks until
        // the handler's quit message stops it.
        Looper.prepare();
        handler = new DecodeHandler(activity);
        latch.countDown();
        Looper.loop();
    }
}
