/*
 * Singleton front end that runs at most one recording at a time, each through a new RecordContext
 * built with a generated file path and the current minimum and maximum durations. start cancels
 * any live context before it creates the next one. cancel always drops the context. stop keeps it
 * only when its stop() returns true. getVoiceValue and isRecording pass through to the current
 * context and return 0 or false when there is none. Results reach the caller through an
 * OnVoiceRecordListener subclass.
 */
package com.webank.mbank.common.voice;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * voice recorder (use speex)
 */
public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";
    private static VoiceRecorder voiceRecorder;
    /**** parameters *****/
    public static final int MIN_RECORD_TIME = 1;   //min record time(s)
    public static final int MAX_RECORD_TIME = 60;   // max record time(s)
    private int minTime = MIN_RECORD_TIME;
    private int maxTime = MAX_RECORD_TIME;

    /**** Callback Code START*/
    public static final int FINISH_OK = 0;
    public static final int FINISH_TIMEOUT = -1;
    public static final int FINISH_TOO_SHORT = -2;
    public static final int FINISH_ERROR = -3;
    public static final int FINISH_CODE_OTHER = -100;
    /**** Callback Code END */

    private RecordContext recordContext;

    private VoiceRecorder() {
    }

    /**
     * Singleton
     */
    public static VoiceRecorder instance() {
        if (voiceRecorder == null) {
            voiceRecorder = new VoiceRecorder();
        }
        return voiceRecorder;
    }

    /**
     * get current voice data
     */
    public double getVoiceValue() {
        return recordContext != null ? recordContext.getVoiceValue() : 0;
    }

    /**
     * set max record time
     */
    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;

        // Non-positive values fall back to the default, so setMaxTime(0) stores 60.
        if (this.maxTime <= 0) {
            this.maxTime = MAX_RECORD_TIME;
        }

        // Keeps the maximum above the minimum: with a minimum of 5, setMaxTime(3) stores 6.
        if (this.maxTime < minTime) {
            this.maxTime = minTime + 1;
        }
    }


    /**
     * set min record time
     */
    public void setMinTime(int minTime) {
        this.minTime = minTime;

        // Non-positive values fall back to 1 second.
        if (this.minTime <= 0) {
            this.minTime = MIN_RECORD_TIME;
        }
    }

    /**
     * start record
     */
    public void start(Context context, OnVoiceRecordListener listener) {
        // A running context is cancelled first, so two recordings never share this singleton's
        // state.
        if (recordContext != null) {
            BaseVoiceLogger.w(TAG, "cancel previous recording.");
            recordContext.cancel(true, true);
        }

        String fileName = getFileName(context);
        recordContext = new RecordContext(context, listener, fileName);
        // The durations are copied into the new context before it starts, so setter calls made
        // after start apply only to the next recording.
        recordContext.setMaxTime(maxTime);
        recordContext.setMinTime(minTime);
        recordContext.startRecording();

        BaseVoiceLogger.i(TAG, "开始录音:" + recordContext);
    }

    /**
     * return true if is recording
     */
    public boolean isRecording() {
        return recordContext != null && recordContext.isRecording();
    }

    /**
     * cancel record
     */
    public void cancel() {
        BaseVoiceLogger.i(TAG, "取消录音:" + recordContext);
        if (recordContext != null) {
            recordContext.cancel(false, true);
            // Clearing the field makes isRecording report false and getVoiceValue report 0 right
            // away.
            recordContext = null;
        } else {
            BaseVoiceLogger.w(TAG, "recording has finish.");
        }
    }

    /**
     * stop record
     */
    public void stop() {
        BaseVoiceLogger.i(TAG, "停止录音");
        if (recordContext != null) {
            // The context is discarded only when its stop() returns false; otherwise it stays
            // reachable for later queries and calls.
            if (!recordContext.stop()) {
                recordContext = null;
            }
        } else {
            BaseVoiceLogger.w(TAG, "recording has finish.");
        }
    }

    /**
     * get record file path
     */
    private String getFileName(Context context) {
        String dirPath;
        // Emulated external storage uses the app-specific external "voices" folder; otherwise a
        // "voices" folder under internal files is used.
        if (Environment.isExternalStorageEmulated()) {
            File file = context.getExternalFilesDir("voices");
            dirPath = file.getAbsolutePath() + "/";
        } else {
            dirPath = context.getFilesDir() + "/voices/";
        }
        File file = new File(dirPath);
        if (!file.exists()) {// 如果文件不存在则进行创建的操作
            file.mkdirs();
        }
        // The name is the time to the second in yyyyMMddHHmmss form, followed directly by a random
        // number from 0 to 9999 and ".spx", so two starts in the same second differ unless the
        // random numbers match.
        return dirPath + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date().getTime()) + new Random().nextInt(10000) + ".spx";
    }


    /**
     * abstract class
     */
    public static abstract class OnVoiceRecordListener {
        public void onRecordStart() {
        }

        public void onRecordPause() {
        }

        public void onRecordResume() {
        }

        public abstract void onRecordFinishOk(String filePath, long recordTime);

        public void onRecordCancel() {
        }

        public abstract void onRecordTimeout(String filePath, long recordTime);

        public abstract void onRecordError(int code, String message);
    }

}
