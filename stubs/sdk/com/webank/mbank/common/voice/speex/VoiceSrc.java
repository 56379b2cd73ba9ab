// Stand-in for the voice kit's VoiceSrc: the bytes of a voice, from a file or from memory, read in exact-sized pieces.
package com.webank.mbank.common.voice.speex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoiceSrc {
    private final DataInputStream in;

    /**
     * Reads file when it is not null, else data.
     */
    public VoiceSrc(File file, byte[] data) throws FileNotFoundException {
        in = new DataInputStream(file != null ? new FileInputStream(file) : new ByteArrayInputStream(data));
    }

    /**
     * Fills len bytes at off, or throws EOFException at the end of the voice.
     */
    public void readFully(byte[] buffer, int off, int len) throws IOException {
        in.readFully(buffer, off, len);
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
