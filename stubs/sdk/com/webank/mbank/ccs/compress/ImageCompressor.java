// Stand-in for the customer-service SDK's ImageCompressor: writes a bitmap as a JPEG file into a cache folder for upload.
package com.webank.mbank.ccs.compress;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
    private static final int QUALITY = 80;

    private File cacheDir;

    private ImageCompressor(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ImageCompressor with(File cacheDir) {
        return new ImageCompressor(cacheDir);
    }

    /**
     * Writes bitmap to &lt;cacheDir&gt;/&lt;id&gt;.jpg. Returns null when bitmap is null or the
     * file cannot be written.
     */
    public File compress(String id, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(cacheDir, id + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
