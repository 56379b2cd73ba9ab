// Stand-in for the customer-service SDK's imaging.ImageEncoder: decodes a picture file scaled down to a pixel budget.
package com.webank.mbank.ccs.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageEncoder {

    /**
     * Decodes the file at path, halving its size until width * height is at most maxPixels.
     * Returns null when the file is missing or is not a picture.
     */
    public static Bitmap loadBitmap(long maxPixels, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
