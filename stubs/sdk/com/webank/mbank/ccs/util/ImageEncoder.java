// Stand-in for the customer-service SDK's util.ImageEncoder: turns a picture file into the base64 JPEG the chat page shows.
package com.webank.mbank.ccs.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageEncoder {

    /**
     * 缩略图最多这么多像素
     */
    private static final long THUMB_PIXELS = 400 * 400;

    /**
     * Returns the picture as base64 (no line breaks) of a JPEG scaled to THUMB_PIXELS, or "" when
     * the file cannot be decoded.
     */
    public static String encode(String path) {
        Bitmap bitmap = com.webank.mbank.ccs.imaging.ImageEncoder.loadBitmap(THUMB_PIXELS, path);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
