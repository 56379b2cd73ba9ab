/*
 * Plays Speex audio from a file or a byte array by running SpeexDecoder.decode on a new background
 * thread, and relays its finish and error callbacks to an optional OnPlayListener. The volatile
 * isPlay flag is shared between the caller's thread and the play thread. pause, resume and stop
 * set decoder flags that the decode loop polls between pages and segments. startPlay works as a
 * toggle: called while playing, it stops playback rather than starting a second thread.
 */
package com.webank.mbank.common.voice.recorder;

import com.webank.mbank.common.voice.BaseVoiceLogger;
import com.webank.mbank.common.voice.speex.SpeexDecoder;

import java.io.File;

/**
 * speex play voice data
 */
public class SpeexPlayer {
    private static final String TAG = "SpeexPlayer";
    private SpeexDecoder speexDec = null;
    private OnPlayListener onPlayListener;
    /**
     * Written by the caller's thread and by the play thread, hence volatile; the play thread
     * clears it when decode ends.
     */
    private volatile boolean isPlay = false;

    /**
     * constructor
     *
     * @param fileName 播放的文件名
     */
    public SpeexPlayer(String fileName) {
        BaseVoiceLogger.d(TAG, "play file:" + fileName);
        speexDec = new SpeexDecoder(new File(fileName));
    }

    /**
     * constructor
     *
     * @param audioData 播放的音频数据
     */
    public SpeexPlayer(byte[] audioData) {
        BaseVoiceLogger.d(TAG, "play audio data size:" + audioData.length);
        speexDec = new SpeexDecoder(audioData);
    }

    /**
     * Only clears the decoder's pause flag; no thread is started, so this has an effect only while
     * a decode loop is waiting in its paused state.
     */
    public void resume() {
        isPlay = true;
        if (speexDec.isPaused()) {
            speexDec.setPaused(false);
        }
    }


    public void pause() {
        isPlay = false;
        if (!speexDec.isPaused()) {
            speexDec.setPaused(true);
        }
    }

    /**
     * The decoder checks this flag before each page and segment, and then stops and releases its
     * AudioTrack.
     */
    public void stop() {
        isPlay = false;
        if (!speexDec.isStoped()) {
            speexDec.setStoped(true);
        }
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void startPlay() {
        if (isPlay) {
            stop();
        } else {
            isPlay = true;
            VoicePlayRunnable rpt = new VoicePlayRunnable();
            Thread th = new Thread(rpt);
            th.start();
        }
    }

    //play Thread
    class VoicePlayRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Set again here because the thread may start after a stop() or pause() call from
                // the caller.
                isPlay = true;
                speexDec.decode(new SpeexDecoder.Callback() {
                    @Override
                    public void onPlayFinish() {
                        if (onPlayListener != null) {
                            onPlayListener.onFinish();
                        }
                    }

                    @Override
                    public void onPlayError(String message) {
                        if (onPlayListener != null) {
                            onPlayListener.onError(message);
                        }
                    }
                });
                if (!isPlay) {
                    speexDec.setPaused(true);
                }
            } catch (Exception t) {
                t.printStackTrace();
            } finally {
                // Runs whether decode returned or threw, so isPlaying reports false afterwards and
                // the decoder is not left paused.
                isPlay = false;
                speexDec.setPaused(false);
            }
        }
    }

    public boolean isPlaying() {
        return isPlay;
    }

    /**
     * interface
     */
    public interface OnPlayListener {

        void onFinish();

        void onError(String message);
    }
}
