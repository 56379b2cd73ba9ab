/*
 * Process-wide player that holds at most one PlayContext and forwards play, pause, resume, stop
 * and replay to it. Starting a new file stops the current one first. Each caller's listener is
 * wrapped in a VoicePlayListener, so a natural finish clears the held context.
 */
package com.webank.mbank.common.voice;

import android.content.Context;

/**
 * 语音播放器
 */
public class VoicePlayer {

    private static final String TAG = "VoicePlayer";
    private static VoicePlayer voicePlayer;
    private PlayContext playContext;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static VoicePlayer instance() {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer();
        }
        return voicePlayer;
    }

    private VoicePlayer() {

    }

    /**
     * 是否已经开始播放
     */
    public boolean isOnPlay() {
        return playContext != null;
    }

    /**
     * 是否已经暂停
     */
    public boolean isPaused() {
        return playContext != null && playContext.isPaused();
    }

    /**
     * 是否正在播放中
     */
    public boolean isPlaying() {
        return playContext != null && playContext.isPlaying();
    }

    /**
     * 播放
     *
     * @param filePath 语音文件路径
     */
    public void play(Context context, String filePath, OnVoicePlayListener callback) {
        if (playContext != null) {
            // isAbandon false keeps focus held across the switch, and notify true sends onPlayStop
            // to the previous listener.
            playContext.stop(false, true);
        }
        playContext = new PlayContext(context, filePath, new VoicePlayListener(callback));
        playContext.play();
        BaseVoiceLogger.i(TAG, "开始播放:" + filePath);
    }

    /**
     * 继续播放
     */
    public void resume() {
        BaseVoiceLogger.i(TAG, "继续播放," + (playContext != null));
        if (playContext != null) {
            playContext.resume();
        }
    }

    /**
     * 暂停播放（用户主动）
     */
    public void pause() {
        BaseVoiceLogger.i(TAG, "暂停播放," + (playContext != null));
        if (playContext != null) {
            playContext.pause();
        }
    }

    /**
     * 停止播放（用户主动）
     */
    public void stop() {
        BaseVoiceLogger.i(TAG, "停止播放," + (playContext != null));
        if (playContext != null) {
            playContext.stop();
        }
        // Cleared even when nothing was playing, so isOnPlay is false afterwards.
        playContext = null;
    }

    /**
     * 重新开始播放
     */
    public void replay() {
        BaseVoiceLogger.i(TAG, "重新播放:" + (playContext != null && playContext.isOnPlay()));
        // Needs a context whose player is still set; after a stop or a natural finish this does
        // nothing.
        if (playContext != null && playContext.isOnPlay()) {
            playContext.replay();
        }
    }

    /**
     * onPlayError and onPlayFinish must be implemented; the other callbacks do nothing by default.
     */
    public abstract static class OnVoicePlayListener {
        public void onPlayStart() {

        }

        public void onPlayPause() {

        }

        public void onPlayStop() {

        }

        public void onPlayResume() {

        }

        public abstract void onPlayError(String msg);

        public abstract void onPlayFinish();
    }

    /**
     * An inner class, not static, so it can clear the enclosing player's playContext. Every method
     * calls the wrapped listener directly, so the callback passed to play must not be null.
     */
    public class VoicePlayListener extends OnVoicePlayListener {

        private OnVoicePlayListener playListener;

        public VoicePlayListener(OnVoicePlayListener callback) {
            this.playListener = callback;
        }

        @Override
        public void onPlayStart() {
            super.onPlayStart();
            playListener.onPlayStart();
        }

        @Override
        public void onPlayPause() {
            super.onPlayPause();
            playListener.onPlayPause();
        }

        @Override
        public void onPlayResume() {
            super.onPlayResume();
            playListener.onPlayResume();
        }

        @Override
        public void onPlayStop() {
            super.onPlayStop();
            playListener.onPlayStop();
        }

        @Override
        public void onPlayError(String msg) {
            playListener.onPlayError(msg);
        }

        @Override
        public void onPlayFinish() {
            // Cleared before the wrapped listener runs, so that listener already sees isOnPlay
            // false and can start another file.
            playContext = null;
            playListener.onPlayFinish();
        }
    }
}
