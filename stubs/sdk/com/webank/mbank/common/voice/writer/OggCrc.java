// Stand-in for the voice kit's OggCrc: the Ogg page checksum (CRC-32, polynomial 0x04c11db7, no bit reflection).
package com.webank.mbank.common.voice.writer;

public class OggCrc {
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i << 24;
            for (int j = 0; j < 8; j++) {
                r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
            }
            TABLE[i] = r;
        }
    }

    /**
     * Continues the checksum crc over len bytes of data from offset; start a page with 0.
     */
    public static int checksum(int crc, byte[] data, int offset, int len) {
        for (int i = offset; i < offset + len; i++) {
            crc = (crc << 8) ^ TABLE[((crc >>> 24) & 0xff) ^ (data[i] & 0xff)];
        }
        return crc;
    }
}
