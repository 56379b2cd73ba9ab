/*
 * Polls on the main thread with a Runnable that schedules itself again. onCreate posts the first
 * check, each run calls checkBackground and posts itself again, and onDestroy removes it. The only
 * state is backgroundSince: checkBackground resets it while a screen is started and otherwise uses
 * it to measure time in the background.
 */
package com.sybero.bsd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.sybero.bsd.Constants;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.listeners.MyBackGroundReceiver;
import com.sybero.bsd.utils.LogUtils;

/**
 * Runs while the workbench is open. Every Constants.checkTime seconds it looks whether any screen
 * of the app is started; once the app has been in the background for Constants.MAX_WAIT_TIME
 * seconds it calls MainApplication.setCanShow, so the next screen that comes back asks for the
 * password (or fingerprint) again. If the system ends the service while the workbench is still
 * open (showForeground), it asks MyBackGroundReceiver to start it again.
 */
public class MyBackGroundService extends Service {

    public static final String TAG = LogUtils.makeLogTag(MyBackGroundService.class);

    /**
     * Created with the service, so it is bound to the main looper and the checks run on the same
     * thread as the activity callbacks that change the app count.
     */
    private final Handler handler = new Handler();

    /** When the app was last seen without a started screen, or 0 while it is in front. */
    private long backgroundSince = 0;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkBackground();
            // Rescheduling after each check keeps exactly one pending task. With a checkTime of 5,
            // for example, checks run about every 5000 ms plus the time the check itself takes.
            handler.postDelayed(this, Constants.checkTime * 1000L);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first check is posted here; checkTask posts every later one itself.
        handler.postDelayed(checkTask, Constants.checkTime * 1000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // starts polling again.
        return START_STICKY;
    }

    private void checkBackground() {
        // Any started screen means the app is in front, so the timer is cleared.
        if (((MainApplication) getApplication()).getAppCount() > 0) {
            backgroundSince = 0;
            return;
        }
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so editing
        // the device time cannot shorten the wait.
        long now = SystemClock.elapsedRealtime();
        // The first check without a screen only starts the timer. With MAX_WAIT_TIME 60, for
        // example, setCanShow runs on the first check at least 60000 ms later, and is skipped
        // while MainApplication.canShow is true.
        if (backgroundSince == 0) {
            backgroundSince = now;
        } else if (!MainApplication.canShow && now - backgroundSince >= Constants.MAX_WAIT_TIME * 1000L) {
            LogUtils.LOGD(TAG, "In the background for " + Constants.MAX_WAIT_TIME + " s, check the login on return.");
            MainApplication.setCanShow();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending task stops the polling, so the Runnable does not outlive the
        // service.
        handler.removeCallbacks(checkTask);
        super.onDestroy();
        // The intent names MyBackGroundReceiver explicitly, so only that receiver gets the restart
        // request.
        if (MainApplication.showForeground) {
            sendBroadcast(new Intent(this, MyBackGroundReceiver.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
