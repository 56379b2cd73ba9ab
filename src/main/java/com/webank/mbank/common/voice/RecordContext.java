/*
 * Drives one recording to filePath with a SpeexRecorder that runs on its own thread, and measures
 * recorded time across pauses. A timer ends the recording once maxTime is exceeded, and stop
 * rejects recordings shorter than minTime. finishCode carries the outcome to onWriteFinish, the
 * recorder's write-finish callback, which picks the final listener call. startRecording must come
 * first, because pause, resume, stop and cancel act on the recorder it creates.
 */
package com.webank.mbank.common.voice;

import android.content.Context;

import com.webank.mbank.common.voice.recorder.SpeexRecorder;
import com.webank.mbank.common.voice.writer.OnWriteFinishListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制上下文
 */
public class RecordContext implements OnWriteFinishListener {

    private static final String TAG = "RecordContext";
    private Context mContext;
    private String filePath;//语音录制文件路径
    private int minTime = 1;//最小录制时间，单位为s
    private int maxTime = 60;//最大录制时间，单位为s
    private TimerTask timeoutTask;//超时录制处理
    private Timer timeoutTimer;//超时录制计时器
    private SpeexRecorder recorder;
    private VoiceRecorder.OnVoiceRecordListener recordListener;//录制回调
    /**
     * Wall-clock start of the current running segment, or 0 while paused or cancelled.
     */
    private long startTime;//开始录制时间
    /**
     * Milliseconds of segments already ended by pause; the running segment is added only at stop
     * or in the timeout check.
     */
    private long duration = 0;//总时长，包括暂停的录制
    /**
     * 0 means a normal stop, -1 a timeout, -2 too short, and -3 a stop without a recorder; it
     * stays -100 until stop decides.
     */
    private int finishCode = -100;//完成状态码

    public RecordContext(Context context, VoiceRecorder.OnVoiceRecordListener recordListener, String filePath) {
        this.mContext = context;
        this.recordListener = recordListener;
        this.filePath = filePath;
    }

    /**
     * 是否正在录制
     */
    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    public void startRecording() {
        BaseVoiceLogger.d(TAG, "start Recording:" + filePath + "@" + this);
        AudioFocusUtils.muteAudioFocus(mContext, true);
        recorder = new SpeexRecorder(filePath);
        recorder.setOnWriteFinishListener(this);
        Thread recordThread = new Thread(recorder);
        recordThread.start();
        // Recording is switched on right after the thread starts; pause and resume toggle the same
        // flag.
        recorder.setRecording(true);
        duration = 0;
        startTime = new Date().getTime();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (recorder != null && recorder.isRecording()) {
                    // Elapsed time is the running segment plus earlier segments; while paused
                    // startTime is 0, so only duration counts. Example: 40 s recorded, a pause,
                    // then 20.001 s after resume gives 60001 ms, which is above 60 * 1000 with the
                    // default maxTime.
                    long tm = startTime > 0 ? new Date().getTime() - startTime + duration : duration;
                    if (tm > maxTime * 1000) {
                        finishTimeout();
                    }
                }
            }
        };
        timeoutTimer = new Timer();
        // Runs at once and then every 10 ms, so a timeout is caught within about 10 ms of maxTime.
        timeoutTimer.schedule(timeoutTask, 0, 10);
        if (recordListener != null)
            recordListener.onRecordStart();
    }

    //超时录制终止
    private void finishTimeout() {
        // On success stop has set finishCode to 0; it is replaced here by -1 so that onWriteFinish
        // reports a timeout instead of a normal finish.
        if (stop())
            finishCode = -1;
    }

    /**
     * 暂停录制
     */
    public void pause() {
        BaseVoiceLogger.d(TAG, "pause encoding@" + this);
        long now = new Date().getTime();
        // Example: started at 0 ms and paused at 5000 gives a duration of 5000. After a resume at
        // 8000, a stop at 10000 adds 2000, for 7000 ms.
        if (startTime > 0)
            duration += (now - startTime);
        startTime = 0;
        if (recorder != null && recorder.isRecording()) {
            recorder.setRecording(false);
        }
        if (recordListener != null)
            recordListener.onRecordPause();
    }

    /**
     * 继续录制
     */
    public void resume() {
        BaseVoiceLogger.d(TAG, "resume encoding@" + this);
        startTime = new Date().getTime();
        if (recorder != null && !recorder.isRecording()) {
            recorder.setRecording(true);
        }
        if (recordListener != null)
            recordListener.onRecordResume();
    }

    private void stopTimeoutTimer() {
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        timeoutTimer = null;
    }

    /**
     * 取消录制
     *
     * @param isAbandon 是否请求音频焦点
     * @param notify    是否通知前端
     */
    public void cancel(boolean isAbandon, boolean notify) {
        BaseVoiceLogger.d(TAG, "cancel encoding:notify="+notify+",@" + this);
        duration = 0;
        startTime = 0;
        stopTimeoutTimer();
        // 停止语音录制
        if (recorder != null) {
            recorder.cancel();
            recorder = null;
        }
        // Focus is requested with bMute true, and only when isAbandon is true; stop passes false
        // here and leaves focus to onRecordError.
        if (isAbandon)
            AudioFocusUtils.muteAudioFocus(mContext, isAbandon);
        if (recordListener != null && notify) {
            recordListener.onRecordCancel();
        }
        // Once the listener is cleared, any later onWriteFinish only logs a warning.
        recordListener = null;
    }

    /**
     * 停止录制
     *
     * @return 是否正常停止
     */
    public boolean stop() {
        boolean fd = false;
        BaseVoiceLogger.d(TAG, "stop encoding@" + this);
        stopTimeoutTimer();
        long now = new Date().getTime();
        if (startTime > 0)
            duration += (now - startTime);
        // Example: with minTime 1, a stop after 800 ms fails because 800 < 1000. It reports -2,
        // cancels the recorder and returns false.
        if (duration < minTime * 1000) {//录制时间太短
            finishCode = -2;
            onRecordError("录制时间太短,不能少于" + minTime + "秒");
            cancel(false, false);//取消录制，但不通知前端
        } else {
            if (recorder != null) {
                if (recorder.isRecording()) {
                    recorder.setRecording(false);
                }
                // The reference is dropped without calling cancel, unlike the too-short path; the
                // result then reaches the listener only through onWriteFinish.
                recorder = null;
                fd = true;
                finishCode = 0;
            } else {
                if (recordListener != null) {
                    finishCode = -3;
                    onRecordError("错误的录制状态");//不应该的状态
                }
            }
        }
        return fd;
    }

    private void onRecordError(String msg) {
        BaseVoiceLogger.d(TAG, "on record error:" + msg+" , @"+recordListener);
        AudioFocusUtils.muteAudioFocus(mContext, false);
        if (recordListener != null) {
            recordListener.onRecordError(finishCode, msg);
        }
    }

    @Override
    public void onWriteFinish() {
        BaseVoiceLogger.i(TAG, "onWriteFinish(code=" + finishCode + "):" + filePath + ",@" + recordListener);
        // Only codes 0 and -1 reach a listener here; -2 and -3 were already reported through
        // onRecordError.
        if (recordListener != null && finishCode == 0) {
            AudioFocusUtils.muteAudioFocus(mContext, false);
            recordListener.onRecordFinishOk(filePath, duration);
        } else if (recordListener != null && finishCode == -1) {
            AudioFocusUtils.muteAudioFocus(mContext, false);
            recordListener.onRecordTimeout(filePath, duration);
        } else {
            BaseVoiceLogger.w(TAG, "onWriteFinish():finishCode异常.");
        }
        recordListener = null;
        recorder = null;
    }

    /**
     * 语音振幅
     */
    public double getVoiceValue() {
        return recorder != null ? recorder.getVoiceValue() : 0.0;
    }

    /**
     * 设置最大录制时间
     *
     * @param maxTime 单位为s
     */
    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * 设置最小录制时间
     *
     * @param minTime 单位为s
     */
    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }
}
