/*
 * Resolves a Uri to a filesystem path, querying the media store for content Uris, and writes HTML
 * text into a fixed folder on external storage. Both methods are static and share no state. They
 * report failure by logging through LogUtils and returning null or false rather than throwing.
 */
package com.sybero.bsd.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static final String TAG = LogUtils.makeLogTag(FileUtils.class);

    /** Folder on external storage for documents shown in a WebView (bsdWord/NAME.htm). */
    private static final String WORD_DIR = "bsdWord";

    private FileUtils() {
    }

    /**
     * The file path behind a Uri: a file Uri or a bare path gives its path, a content Uri the
     * media store's data column. Null when it cannot be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme counts as a plain path, so "/sdcard/a.jpg" parsed as a Uri comes
        // back unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                // The query has no selection, and only the first row is read.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex gives -1 when the provider has no data column; that case
                    // falls through to the final null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Any exception, a SecurityException from the provider included, is logged and
                // ends as null.
                LogUtils.LOGE(TAG, "Failed to query " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Other schemes, such as http, also end here.
        return null;
    }

    /**
     * Writes the text as UTF-8 to bsdWord/NAME.htm on external storage, where the letter screen
     * loads it from. False when it cannot be written.
     */
    public static boolean save(String content, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), WORD_DIR);
        // mkdirs runs only when the folder is missing; an existing folder is reused.
        if (!folder.exists() && !folder.mkdirs()) {
            LogUtils.LOGE(TAG, "Failed to create " + folder);
            return false;
        }
        FileOutputStream out = null;
        try {
            // An existing file of the same name is overwritten, not appended to.
            out = new FileOutputStream(new File(folder, name + ".htm"));
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Failed to save " + name, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, "Failed to close " + name, e);
                }
            }
        }
    }
}
