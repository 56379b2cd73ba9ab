/*
 * Handles each start intent on IntentService's worker thread, one at a time. It checks the url
 * extra, makes sure the folder exists, and streams the HTTP body straight into the target file.
 * Whatever happens, it then closes the output, the input and the connection in that order. The
 * done flag is set only after the last write and the flush, and it decides afterwards whether the
 * file is kept.
 */
package com.sybero.bsd.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.sybero.bsd.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new splash picture (extra "image_path", the entry's bigUrl) into bsdPic on external
 * storage, named by the url without its slashes, where MainMenuActivity looks for it.
 */
public class MyLoadService extends IntentService {

    public static final String TAG = LogUtils.makeLogTag(MyLoadService.class);

    /**
     * Used as both the connect and the read timeout, 30000 ms each, so a stalled download gives up
     * instead of holding the worker thread.
     */
    private static final int TIMEOUT = 30 * 1000;

    public MyLoadService() {
        super("MyLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform can pass a null intent; nothing is downloaded then.
        if (intent == null) {
            return;
        }
        String imageUrl = intent.getStringExtra("image_path");
        // A missing or empty url ends the call before any folder or file is touched.
        if (imageUrl == null || imageUrl.length() == 0) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "bsdPic");
        // exists is tested first because mkdirs returns false for a folder that is already there.
        if (!folder.exists() && !folder.mkdirs()) {
            LogUtils.LOGE(TAG, "Failed to create " + folder);
            return;
        }
        // Removing every slash flattens the url into a single file name, e.g. a/b/c.jpg becomes
        // abc.jpg.
        File target = new File(folder, imageUrl.replaceAll("/", ""));
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        boolean done = false;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 goes to the catch just like a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            // The target file is created only after a 200 reply.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int len;
            // Bytes go to disk chunk by chunk, so the picture is never held whole in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            done = true;
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Failed to download " + imageUrl, e);
        } finally {
            // Each close has its own try, so a failing close still lets the later ones run.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, "Failed to close " + target, e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, "Failed to close the download stream", e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A partial file would stop the splash lookup and never be fetched again.
        if (!done) {
            // This also runs when the reply was not 200. It then removes a file of the same name
            // kept from an earlier download.
            target.delete();
        }
    }
}
