// Stand-in for the native card detector of the vendor OCR SDK (JNI, not served by any registry): without the native library it detects nothing.
package com.tencent.fujikoli.recdetectdemo.Jni;

import java.util.Arrays;

public class ScanRecNative {

    private ScanRecNative() {
    }

    /**
     * Looks for a card in the window left/top/right/bottom of an NV21 frame. roi receives the
     * corner points of a card found (roi[0] stays 0 when there is none) and recClarity[2] the
     * problem flags. Nothing is found here: roi and the flags are all 0.
     */
    public static int nativeDetect(byte[] data, int width, int height, int left, int top, int right, int bottom,
                                   int minArea, int[] recClarity, int[] roi) {
        Arrays.fill(recClarity, 0);
        Arrays.fill(roi, 0);
        return 0;
    }
}
