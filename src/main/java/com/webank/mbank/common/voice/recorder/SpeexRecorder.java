/*
 * Captures microphone PCM and hands it in 160-sample reads to a SpeexEncoder, which runs on its
 * own thread and writes to the given file. run creates and starts the encoder, then blocks on the
 * mutex until another thread calls setRecording(true). The capture loop runs while that flag stays
 * true, and its finally block releases the AudioRecord and tells the encoder to stop. Each read
 * also updates a loudness value used for animation. cancel detaches the write-finished listener,
 * ends the loop and deletes the file.
 */
package com.webank.mbank.common.voice.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.webank.mbank.common.voice.BaseVoiceLogger;
import com.webank.mbank.common.voice.speex.AudioConfig;
import com.webank.mbank.common.voice.speex.SpeexEncoder;
import com.webank.mbank.common.voice.writer.OnWriteFinishListener;

import java.io.File;

/**
 * use speex to compression voice data
 */
public class SpeexRecorder implements Runnable, OnWriteFinishListener {
    private static final String TAG = "SpeexRecorder";
    /**
     * Guards isRecording and is the monitor that run waits on until recording is switched on.
     */
    private final Object mutex = new Object();
    public SpeexEncoder encoder;
    private final String fileName;
    private volatile boolean isRecording;
    /**
     * At 8000 Hz, 160 samples is 20 ms of audio per read.
     */
    private static final int PACKAGE_SIZE = 160;  //one packet sample size
    private OnWriteFinishListener onWriteFinishListener;
    /**
     * Written by the capture thread and read from other threads through getVoiceValue.
     */
    private volatile double voiceValue = 0;  //音量大小，用于动画显示


    /**
     * constructor
     *
     * @param fileName 保存录音的文件名
     */
    public SpeexRecorder(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void run() {

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        encoder = new SpeexEncoder(fileName);
        encoder.setOnWriteFinishListener(this);
        Thread encodeThread = new Thread(encoder);
        // The encoder's flag is set before its thread starts, so that thread sees recording as on
        // from its first check.
        encoder.setRecording(true);
        encodeThread.start();
        synchronized (mutex) {
            // The loop re-checks the flag after each wakeup; an interrupt while waiting aborts run
            // with an IllegalStateException.
            while (!this.isRecording) {
                try {
                    mutex.wait();
                } catch (InterruptedException e) {
                    throw new IllegalStateException("Wait() interrupted!", e);
                }
            }
        }

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        int bufferRead = 0;
        // The minimum size is in bytes but is used as a short count, so the buffer is larger than
        // one read needs; each read fills only the first PACKAGE_SIZE slots.
        int bufferSize = AudioRecord.getMinBufferSize(AudioConfig.SAMPLE_RATE_HZ, AudioConfig.IN_CHANNEL, AudioConfig.FORMAT);
        BaseVoiceLogger.d(TAG, "AudioRecord.getMinBufferSize()=" + bufferSize);
        final short[] tempBuffer = new short[bufferSize];
        AudioRecord recoder = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioConfig.SAMPLE_RATE_HZ, AudioConfig.IN_CHANNEL, AudioConfig.FORMAT, bufferSize);
        if (recoder != null) {
            try {
            recoder.startRecording();
            while (isRecording) {
                BaseVoiceLogger.d(TAG, "start to recording.........");
                bufferRead = recoder.read(tempBuffer, 0, PACKAGE_SIZE);
                // The three known error codes throw, which still runs the finally block; any other
                // negative value is skipped and the loop reads again.
                if (bufferRead < 0) {
                    if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
                        throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                    } else if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
                        throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                    } else if (bufferRead == AudioRecord.ERROR_DEAD_OBJECT) {
                        throw new IllegalStateException("read() returned AudioRecord.ERROR_DEAD_OBJECT");
                    }
                } else {
                    BaseVoiceLogger.d(TAG, "put data into encoder collector, bufferRead=" + bufferRead);
                    encoder.putData(tempBuffer, bufferRead);
                }
                // Also runs after a negative read, which sets the volume value to 0.
                getAnimate(tempBuffer, bufferRead);
            }
            } finally {
            // Reached after the flag goes false or on an error. The mic is then released and the
            // encoder told to finish.
            if (recoder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                // AudioRecord.stop throws IllegalStateException on an uninitialized instance, so
                // it is called only when capture is actually running, for instance not when
                // startRecording itself failed.
                recoder.stop();
            }
            recoder.release();

            //after finish record,call Encoder STOP
            encoder.setRecording(false);
            }
        }
    }


    /*
     * 功能：计算声音大小，用于更新录音动画音量大小
     * @param buffer buffer
     * @param readSize readSize
     */
    private void getAnimate(short[] buffer, int readSize) {
        // Squares are summed over the whole buffer, not just the readSize samples just read, so
        // slots beyond the last read still count; each square fits in an int (at most 32768
        // squared), and the sum is kept in a long.
        long v = 0;
        //calcute the voice size
        double max = 0;
        double min = 0;
        for (int i = 0; i < buffer.length; i++) {
            v += buffer[i] * buffer[i];
            if (buffer[i] > max) {
                max = buffer[i];
            }
            if (buffer[i] < min) {
                min = buffer[i];
            }
        }
        BaseVoiceLogger.d(TAG, "voice value min=" + min + ",max=" + max);
        // v / readSize is long integer division: 160 samples of amplitude 100 with the rest zero
        // give v = 1,600,000, then 10000, and 10 * log10 gives 40; v = 100 with readSize 160 gives
        // 0, log10 gives -Infinity, and the value is reset to 0.
        if (readSize > 0 && v > 0) {
            voiceValue = 10.0 * Math.log10((double) (v / readSize));
            if (Double.isInfinite(voiceValue)) {
                voiceValue = 0;
            }
            BaseVoiceLogger.d(TAG, "voice value =" + voiceValue);
        } else {
            voiceValue = 0;
        }
    }

    public double getVoiceValue() {
        return voiceValue;
    }

    public void setRecording(final boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            if (this.isRecording) {
                // notify wakes the run thread that is blocked waiting for recording to start;
                // setting false only ends the capture loop at its next check.
                mutex.notify();
            }
        }
    }

    public boolean isRecording() {
        synchronized (mutex) {
            return isRecording;
        }
    }

    public String getFileName() {
        return fileName;
    }


    public void setOnWriteFinishListener(OnWriteFinishListener onWriteFinishListener) {
        this.onWriteFinishListener = onWriteFinishListener;
    }


    /**
     * Called by the encoder once its writing is done, and passed on to whoever registered.
     */
    @Override
    public void onWriteFinish() {
        if (this.onWriteFinishListener != null) {
            this.onWriteFinishListener.onWriteFinish();
        } else {
            BaseVoiceLogger.d(TAG, "onWriteFinishListener is null.");
        }
    }


    /**
     * The listener is cleared first so a later write-finished call from the encoder goes nowhere;
     * then the loop is ended and any file written so far is removed.
     */
    public void cancel() {
        onWriteFinishListener = null;
        setRecording(false);
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
