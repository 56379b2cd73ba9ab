/*
 * Handles pictures: configures the shared Universal Image Loader singleton, turns picked Uris into
 * readable paths, decodes and rotates bitmaps, and writes them back as JPEG files in the cache
 * folder. The methods chain as getPath, then getBitmapByUrl, then getRotateBitmap, then
 * saveImageFile, whose file Uri text ImageLoader can display. initImageLoader must run before
 * ImageLoader shows anything. The methods without a Context parameter use
 * MainApplication.getContext().
 */
package com.sybero.bsd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sybero.bsd.app.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public static final String TAG = LogUtils.makeLogTag(ImageUtil.class);

    private ImageUtil() {
    }

    /**
     * Sets up the shared ImageLoader (memory and disk cache) that the screens use to show
     * pictures. MainApplication calls it once at start.
     */
    public static void initImageLoader() {
        // Images are cached in memory and on disk. EXIF orientation is applied when ImageLoader
        // decodes, so pictures shown through it are turned as their EXIF data says.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainApplication.getContext())
                .defaultDisplayImageOptions(options)
                .build();
        // ImageLoader keeps the first configuration it is given; a second init call does not
        // replace it.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The file path behind the Uri, or the Uri's own text when no file path is known (a content
     * Uri without a data column), which getBitmapByUrl also reads.
     */
    public static String getPath(Context context, Uri uri) {
        String path = FileUtils.getPath(context, uri);
        // uri must not be null: FileUtils.getPath returns null for it, and then uri.toString() is
        // called.
        return path != null ? path : uri.toString();
    }

    /**
     * Decodes a picture from a file path or a content Uri text. Null when it cannot be read.
     */
    public static Bitmap getBitmapByUrl(String url) {
        if (url == null) {
            return null;
        }
        // Only content text is opened through the ContentResolver; anything else goes to
        // decodeFile as a filesystem path.
        if (url.startsWith("content://")) {
            InputStream in = null;
            try {
                in = MainApplication.getContext().getContentResolver().openInputStream(Uri.parse(url));
                // decodeStream gives null for data it cannot decode, so null here covers both a
                // missing stream and an unreadable image.
                return in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                LogUtils.LOGE(TAG, "Failed to open " + url, e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogUtils.LOGE(TAG, "Failed to close " + url, e);
                    }
                }
            }
        }
        // decodeFile gives null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(url);
    }

    /**
     * The bitmap turned clockwise by the given degrees. Null stays null.
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // postRotate turns the image around the origin; createBitmap then fits the result into the
        // rotated bounds, so 90 degrees swaps width and height. The true argument smooths the
        // pixels while they are transformed.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache folder and returns its file Uri text
     * ("file:///..."), which ImageLoader can show. Null when it cannot be saved.
     */
    public static String saveImageFile(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp makes each save a new file, although two saves in the same
        // millisecond share one name. Files written here are never deleted in this class.
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 favours fidelity over size; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Failed to save image", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, "Failed to close image file", e);
                }
            }
        }
    }
}
