/*
 * Constants shared by the recorder and the decoder: 8000 Hz mono 16-bit PCM for both capture and
 * playback, with playback streamed on the music stream.
 */
package com.webank.mbank.common.voice.speex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Audio relatedConfig
 */
public class AudioConfig {
    public static final int ENCODER_MODE = 0;
    public static final int SAMPLE_RATE_HZ = 8000;
    public static final int IN_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    public static final int OUT_CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    public static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int MODE = AudioTrack.MODE_STREAM;
    public static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
}
