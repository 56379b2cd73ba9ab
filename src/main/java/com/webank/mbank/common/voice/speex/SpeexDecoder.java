/*
 * Reads an Ogg stream of Speex packets from a file or byte array, decodes each audio packet to PCM
 * with the native Speex codec, and writes the PCM to an AudioTrack. decode walks the stream page
 * by page: a 27-byte header, then the segment table, then one payload per segment, and checks the
 * page CRC after the whole page. The first packet must be the Speex header, which creates the
 * AudioTrack at its sample rate; the second packet is skipped, and every later packet is decoded
 * and played. Pause and stop flags, set from other threads through synchronized setters, are
 * polled before each page and each segment. End of input counts as normal completion.
 */
package com.webank.mbank.common.voice.speex;

import android.media.AudioTrack;

import com.webank.mbank.common.media.speex.Speex;
import com.webank.mbank.common.voice.BaseVoiceLogger;
import com.webank.mbank.common.voice.writer.OggCrc;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * decode speex voice data
 */
public class SpeexDecoder {

    private static final String TAG = "SpeexDecoder";


    /**
     * A new instance is created and initialised on every decode call.
     */
    protected Speex speexDecoder;


    /**
     * Stays null until a valid Speex header packet is parsed.
     */
    private AudioTrack track;

    private File srcPath;

    private byte[] srcData;


    private volatile boolean paused = false;
    private volatile boolean stoped = false;

    private String errMsg = null;

    public SpeexDecoder(File srcPath) {
        this.srcPath = srcPath;
    }


    public SpeexDecoder(byte[] srcData) {
        this.srcData = srcData;
    }

    private void initializeAndroidAudio(int sampleRate) throws Exception {
        // Created only once; later decode calls reuse an existing track.
        if (track == null) {
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioConfig.OUT_CHANNEL, AudioConfig.FORMAT);
            // getMinBufferSize returns negative error codes for unsupported parameters.
            if (minBufferSize < 0)
                throw new Exception("Failed to get minimum buffer size: " + Integer.toString(minBufferSize));
            track = new AudioTrack(AudioConfig.STREAM_TYPE, sampleRate, AudioConfig.OUT_CHANNEL, AudioConfig.FORMAT, minBufferSize, AudioConfig.MODE);
        }
    }


    /**
     * Synchronized so the control thread and the decode thread share these flags consistently.
     */
    public synchronized void setStoped(boolean b) {
        this.stoped = b;
    }

    public synchronized boolean isStoped() {
        return this.stoped;
    }

    public synchronized void setPaused(boolean b) {
        this.paused = b;
    }

    public synchronized boolean isPaused() {
        return this.paused;
    }

    /**
     * decode the ogg speex data and play it
     */
    public void decode(Callback callback) throws Exception {
        errMsg = null;
        // The header buffer holds 27 fixed bytes plus up to 255 segment lengths, 282 bytes at
        // most. Each payload holds a single segment of at most 254 bytes, because 255 is rejected
        // below.
        byte[] header = new byte[2048];
        byte[] payload = new byte[65536];

        int packetNo = 0, segments = 0;

        speexDecoder = new Speex();
        speexDecoder.init();
        // get data source
        VoiceSrc dis = new VoiceSrc(srcPath, srcData);

        try {
            while (true) {
                if (checkStatus(callback, dis)) {
                    return;
                }
                // readFully throws EOFException when input runs out, which the catch below treats
                // as normal completion.
                dis.readFully(header, 0, 27); // read header

                // The stored CRC sits little-endian at bytes 22 to 25; it is read first and the
                // field is then zeroed, because the Ogg CRC is computed with that field set to
                // zero.
                int origchksum = readInt(header, 22);
                readLong(header, 6);// granule position, unused
                header[22] = 0;
                header[23] = 0;
                header[24] = 0;
                header[25] = 0;
                int chksum = OggCrc.checksum(0, header, 0, 27);

                if (!("OggS".equals(new String(header, 0, 4)))) {
                    errMsg = "missing ogg id!";
                    BaseVoiceLogger.e(TAG, errMsg);
                    trackStop(callback, dis, true, true, "音频格式错误,暂时无法播放.");
                    return;
                }

                // Byte 26 is the segment count, 0 to 255; that many lacing bytes follow the fixed
                // header.
                segments = (header[26] & 0xFF);
                BaseVoiceLogger.d(TAG, "segments.size:" + segments);
                dis.readFully(header, 27, segments); // read segment numberTable

                chksum = OggCrc.checksum(chksum, header, 27, segments);
                for (int curSegment = 0; curSegment < segments; curSegment++) {
                    if (checkStatus(callback, dis)) {
                        return;
                    }
                    int bodyBytesCount = (header[curSegment + 27] & 0xFF);

                    // A lacing value of 255 means a packet continues into the next segment; such
                    // packets are not handled here and playback ends with an error.
                    if (bodyBytesCount == 0xFF) {
                        BaseVoiceLogger.e(TAG, "bodyBytesCount is invalid" + bodyBytesCount);
                        if (callback != null) {
                            callback.onPlayError("音频格式出错,无法处理.");
                        }
                        return;
                    }

                    dis.readFully(payload, 0, bodyBytesCount);
                    chksum = OggCrc.checksum(chksum, payload, 0, bodyBytesCount);

                    // packetNo tracks position in the stream: 0 means a header is expected, and 1
                    // is the second packet, which is skipped (in Ogg Speex this is the comment
                    // packet). Everything after that is audio.
                    if (packetNo == 0) {
                        if (readSpeexHeader(payload, 0, bodyBytesCount, true)) {
                            packetNo++;
                        } else {
                            // A packet that is not an 80-byte Speex header leaves the count at 0,
                            // so the next packet is tested as a header and no audio is written
                            // yet.
                            packetNo = 0;
                        }
                    } else if (packetNo == 1) {
                        packetNo++;
                    } else {
                        int decsize;
                        short[] decoded = new short[160];
                        // The native decoder returns the number of samples produced, at most 160
                        // per packet.
                        decsize = speexDecoder.decode(payload, decoded, 160);

                        if (decsize > 0) {
                            track.write(decoded, 0, decsize);
                            float maxVol = AudioTrack.getMaxVolume();
                            track.setStereoVolume(maxVol, maxVol);
                            BaseVoiceLogger.d(TAG, "track.play()");
                            // play() is called after every successful write, which also restarts
                            // the track after a pause has stopped it.
                            track.play();
                        }
                        packetNo++;
                    }
                }

                // The CRC is checked only after the whole page has been played; a mismatch goes to
                // the catch block and is reported as an error.
                if (chksum != origchksum)
                    throw new IOException("Ogg CheckSums do not match");
            }
        } catch (Exception e) {
            if (e instanceof EOFException) {
                BaseVoiceLogger.i(TAG, "录音播放完成.");
                // Stops and releases the track, closes the source and reports a finish.
                trackStop(callback, dis, true, false, null);
                return;
            } else {
                callback.onPlayError("播放失败");
                BaseVoiceLogger.e(TAG, "decode error: " + e.getMessage());
                e.printStackTrace();
            }
        } finally {
            try {
                // The earlier return paths have already stopped the track, so this check keeps a
                // second callback from being sent for them.
                if (track != null && track.getPlayState() != android.media.AudioTrack.PLAYSTATE_STOPPED) {
                    BaseVoiceLogger.i(TAG, "录音播放完成 finally.");
                    trackStop(callback, dis, true, false, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onPlayError("播放出错");
            }
            BaseVoiceLogger.d(TAG, "release............");
        }
        // Reached only after a non-EOF exception, because the loop otherwise ends through a
        // return.
        dis.close();
    }

    /**
     * Returns true when decoding must end. A thread interrupt is consumed here and reported as an
     * error. While paused, the track is stopped and the flags are polled every 100 ms. A stop,
     * whether it arrives during a pause or not, releases the track and closes the source.
     */
    private boolean checkStatus(Callback callback, VoiceSrc dis) throws InterruptedException {
        if (!Thread.interrupted()) {
            // wait while paused, unless playback gets stopped meanwhile
            while (isPaused()) {
                track.stop();
                Thread.sleep(100);
                if (isStoped()) {
                    track.release();
                    dis.close();
                    return true;
                }
            }
            if (isStoped()) {
                dis.close();
                track.stop();
                track.release();
                return true;
            }
        } else {
            trackStop(callback, dis, true, true, "播放被中断");
            return true;
        }
        return false;
    }

    /**
     * release decides whether the track is freed, and error chooses between the error and finish
     * callbacks; callback must be non-null here.
     */
    private void trackStop(Callback callback, VoiceSrc dis, boolean release, boolean error, String tip) {
        dis.close();
        if (track != null) {
            track.stop();
            if (release) {
                track.release();
            }
        }
        if (error) {
            callback.onPlayError(tip);
        } else {
            callback.onPlayFinish();
        }
    }


    private boolean readSpeexHeader(byte[] payload, int offset, int nb, boolean setup) throws Exception {
        String version;
        int version_id;
        int header_size;
        int sampleRate;
        int mode;
        int mode_bitstream_version;
        int channels;
        int bitrate;
        int frameSize;
        int vbr;
        int nframes;
        int extra_headers;
        int reserved1;
        int reserved2;
        // A Speex header packet is exactly 80 bytes, with little-endian ints at fixed offsets, for
        // example the sample rate at offset 36.
        if (nb != 80)
            return false;
        if (!("Speex   ".equals(new String(payload, offset, 8)))) {
            return false;
        }

        version = new String(payload, offset + 8, 20);
        version_id = readInt(payload, offset + 28);
        header_size = readInt(payload, offset + 32);

        sampleRate = readInt(payload, offset + 36);
        mode = (payload[offset + 40] & 0xFF);
        mode_bitstream_version = readInt(payload, offset + 44);
        channels = readInt(payload, offset + 48);
        bitrate = readInt(payload, offset + 52);
        frameSize = readInt(payload, offset + 56);
        vbr = readInt(payload, offset + 60);
        nframes = readInt(payload, offset + 64);
        extra_headers = readInt(payload, offset + 68);
        reserved1 = readInt(payload, offset + 72);
        reserved2 = readInt(payload, offset + 76);

        BaseVoiceLogger.d("test", "version="
                + version
                + "    version_id==" + version_id + "    header_size=="
                + header_size + "    sampleRate==" + sampleRate
                + "    mode==" + mode + "    mode_bitstream_version=="
                + mode_bitstream_version + "    channels=="
                + channels + "    frameSize==" + frameSize + "    bitrate=="
                + bitrate + "    vbr==" + vbr + "    nframes=="
                + nframes + "    extra_headers==" + extra_headers
                + "    reserved1==" + reserved1 + "    reserved2=="
                + reserved2);
        initializeAndroidAudio(sampleRate);
        // Any header that passes the checks above returns true; the setup argument does not change
        // the result.
        return (setup) ? true : true;
    }

    /**
     * Little-endian: bytes 40 1F 00 00 give 0x1F40 = 8000; the top byte is left unmasked because
     * its sign bits are shifted out anyway.
     */
    protected static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8) | ((data[offset + 2] & 0xff) << 16)
                | (data[offset + 3] << 24);
    }

    /**
     * The last byte is left unmasked, so its sign becomes the sign of the result.
     */
    protected static long readLong(byte[] data, int offset) {
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8) | ((data[offset + 2] & 0xff) << 16)
                | ((data[offset + 3] & 0xff) << 24) | ((long) (data[offset + 4] & 0xff) << 32)
                | ((long) (data[offset + 5] & 0xff) << 40) | ((long) (data[offset + 6] & 0xff) << 48)
                | ((long) data[offset + 7] << 56);
    }

    /**
     * The high byte is left unmasked, so the result is a signed 16-bit value: bytes FF FF give -1.
     */
    protected static int readShort(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] << 8);
    }

    public interface Callback {

        void onPlayFinish();

        void onPlayError(String message);
    }
}
