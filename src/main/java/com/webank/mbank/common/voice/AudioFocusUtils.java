/*
 * Requests or abandons transient audio focus on the music stream, so that other playback pauses
 * while this module records or plays. A static switch set through setHandle can turn the whole
 * thing off, and on API level 8 and below it only prints a message.
 */
package com.webank.mbank.common.voice;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusUtils {
    /**
     * Shared by every caller; when false, muteAudioFocus returns at once and leaves focus
     * untouched.
     */
    private static boolean handle = true;//是否管理音频焦点

    public static void setHandle(boolean handle) {
        AudioFocusUtils.handle = handle;
    }

    @TargetApi(8)
    public static void muteAudioFocus(Context context, boolean bMute) {
        if (context == null || !handle)
            return;
        if (isBeforeFroyo()) {
            // Android 2.1 and below can not stop music
            System.out.println("Android 2.1 and below can not stop music");
        } else {
            AudioManager am = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            boolean result = false;
            // A return of 1 is AUDIOFOCUS_REQUEST_GRANTED; both calls pass a null listener.
            if (bMute) {
                result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == 1;
            } else {
                result = am.abandonAudioFocus(null) == 1;
            }
            BaseVoiceLogger.d("AudioFocusUtils","muteAudioFocus: bMute="+bMute+" result="+result);
        }
    }

    public static boolean isBeforeFroyo() {
        return Build.VERSION.SDK_INT <= 8;
    }
}
