// Stand-in for the voice kit's SpeexEncoder (the native Speex codec is not available): writes the recorded 16-bit PCM samples, little-endian, to the file.
package com.webank.mbank.common.voice.speex;

import com.webank.mbank.common.voice.BaseVoiceLogger;
import com.webank.mbank.common.voice.writer.OnWriteFinishListener;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs on its own thread: writes every packet handed to putData until setRecording(false), then
 * closes the file and tells the listener.
 */
public class SpeexEncoder implements Runnable {
    private static final String TAG = "SpeexEncoder";

    private final String fileName;
    private final LinkedBlockingQueue<short[]> packets = new LinkedBlockingQueue<>();
    private volatile boolean recording;
    private OnWriteFinishListener onWriteFinishListener;

    public SpeexEncoder(String fileName) {
        this.fileName = fileName;
    }

    public void setOnWriteFinishListener(OnWriteFinishListener listener) {
        this.onWriteFinishListener = listener;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    // 复制数据, 调用方会重用它的缓冲区
    public void putData(short[] data, int size) {
        short[] packet = new short[size];
        System.arraycopy(data, 0, packet, 0, size);
        packets.offer(packet);
    }

    @Override
    public void run() {
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
            try {
                while (recording || !packets.isEmpty()) {
                    short[] packet = packets.poll(100, TimeUnit.MILLISECONDS);
                    if (packet == null) {
                        continue;
                    }
                    for (short sample : packet) {
                        out.write(sample & 0xff);
                        out.write((sample >> 8) & 0xff);
                    }
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            BaseVoiceLogger.e(TAG, "write voice failed: " + e.getMessage());
        } catch (InterruptedException e) {
            BaseVoiceLogger.e(TAG, "encoder interrupted");
        }
        if (onWriteFinishListener != null) {
            onWriteFinishListener.onWriteFinish();
        }
    }
}
