/*
 * Wraps one playback of a single file path in a SpeexPlayer and pairs it with audio focus and the
 * caller's OnVoicePlayListener. The speexPlayer field doubles as state: non-null means started and
 * not yet stopped, finished or failed. Each of those end paths clears it together with mCallback,
 * so later calls only log.
 */
package com.webank.mbank.common.voice;

import android.content.Context;

import com.webank.mbank.common.voice.recorder.SpeexPlayer;

import java.io.File;

/**
 * 播放上下文
 */
public class PlayContext {

    private static final String TAG = "PlayContext";
    private Context mContext;
    private String filePath;
    private VoicePlayer.OnVoicePlayListener mCallback;//播放回调
    private SpeexPlayer speexPlayer;

    public PlayContext(Context context, String filePath, VoicePlayer.OnVoicePlayListener callback) {
        this.mContext = context;
        this.filePath = filePath;
        this.mCallback = callback;
    }

    /**
     * 是否已经开始播放
     */
    public boolean isOnPlay() {
        return speexPlayer != null;
    }

    /**
     * 是否已经暂停
     */
    public boolean isPaused() {
        // Reads SpeexPlayer.isPlaying, so "paused" covers any started player that does not report
        // that it is playing.
        return speexPlayer != null && !speexPlayer.isPlaying();
    }

    /**
     * 是否正在播放中
     */
    public boolean isPlaying() {
        return speexPlayer != null && speexPlayer.isPlaying();
    }

    /**
     * 开始播放
     */
    public void play() {
        BaseVoiceLogger.d(TAG,"play():" + filePath+":"+new File(filePath).exists());
        // Focus is requested before the player is built; onFinish, onError and stop(true, …)
        // abandon it again.
        AudioFocusUtils.muteAudioFocus(mContext, true);
        speexPlayer = new SpeexPlayer(filePath);
        speexPlayer.setOnPlayListener(new SpeexPlayer.OnPlayListener() {
            @Override
            public void onFinish() {
                BaseVoiceLogger.d(TAG,"play finish: @" + PlayContext.this);
                //播放结束后释放音频焦点
                AudioFocusUtils.muteAudioFocus(mContext, false);
                if (mCallback != null)
                    mCallback.onPlayFinish();
                // Clearing the player after the callback makes isOnPlay false, so a later stop,
                // pause or resume only logs.
                speexPlayer = null;
                mCallback = null;
            }

            @Override
            public void onError(String errorMsg) {
                BaseVoiceLogger.d(TAG,"play error: @" + PlayContext.this + ",msg=" + errorMsg);
                AudioFocusUtils.muteAudioFocus(mContext, false);
                if (mCallback != null)
                    mCallback.onPlayError(errorMsg);
                mCallback = null;
                speexPlayer = null;
            }
        });
        speexPlayer.startPlay();
        // onPlayStart comes after startPlay. Because onFinish and onError null mCallback, it is
        // skipped if either of them has already run by then.
        if (mCallback != null)
            mCallback.onPlayStart();
    }

    /**
     * 停止播放（用户主动）
     */
    public void stop() {
        stop(true, true);
    }

    /**
     * 继续播放
     */
    public void resume() {
        BaseVoiceLogger.d(TAG,"resume() ");
        if (speexPlayer != null) {
            speexPlayer.resume();
            if (mCallback != null)
                mCallback.onPlayResume();
        } else {
            BaseVoiceLogger.d(TAG,"播放还未开始或已经停止");
        }
    }

    /**
     * 暂停播放（用户主动）
     */
    public void pause() {
        BaseVoiceLogger.d(TAG,"pause()");
        if (speexPlayer != null) {
            speexPlayer.pause();
            if (mCallback != null)
                mCallback.onPlayPause();
        } else {
            BaseVoiceLogger.d(TAG,"播放还未开始或已经停止");
        }
    }

    /**
     * 停止播放.
     *
     * @param isAbandon 是否释放音频焦点
     * @param notify    是否通知前端
     */
    public void stop(boolean isAbandon, boolean notify) {
        BaseVoiceLogger.d(TAG,"stop()");
        if (speexPlayer != null) {
            speexPlayer.stop();
            if (mCallback != null && notify)
                mCallback.onPlayStop();
            // Example: stop(true, true) passes false and abandons focus. stop(false, true), which
            // VoicePlayer.play uses before starting a new file, passes true and requests focus
            // again.
            AudioFocusUtils.muteAudioFocus(mContext, !isAbandon);
            mCallback = null;
            speexPlayer = null;
        } else {
            BaseVoiceLogger.d(TAG,"播放已经停止或者还未开始");
        }
    }

    /**
     * 重新开始播放
     */
    public void replay() {
        // Only a started player is replayed. The old player is stopped without clearing mCallback,
        // and play() builds a fresh player for the same file and sends onPlayStart again.
        if (isOnPlay()) {
            BaseVoiceLogger.i(TAG,"replay()");
            if (speexPlayer != null) {
                speexPlayer.stop();
            }
            play();
        }
    }

}
