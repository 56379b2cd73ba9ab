package com.sybero.bsd.io;

import android.content.Context;
import android.os.Environment;

import com.sybero.bsd.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * FileDownloadTask for https addresses: the same progress dialog, arguments (url, file name),
 * target folder (public Downloads) and result codes, with the file fetched through
 * HttpURLConnection, which handles https (and plain http) itself.
 */
public class FileDownloadHttpsTask extends FileDownloadTask {

    public static final String TAG = LogUtils.makeLogTag(FileDownloadHttpsTask.class);

    private static final int TIMEOUT = 30 * 1000;

    public FileDownloadHttpsTask(Context context, OnDownloadCompleteListener listener) {
        super(context, listener);
    }

    @Override
    protected Integer doInBackground(String... params) {
        String url = params[0];
        String fileName = params[1];
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
            return STORAGE_UNMOUNTED;
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream out = null;
        File target = null;
        int responseCode = DOWNLOAD_OK;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final long fileSize = connection.getContentLength();
            inputStream = connection.getInputStream();
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            target = new File(folder, fileName);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int len, downloadSize = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloadSize += len;
                if (fileSize > 0) {
                    publishProgress((int) (downloadSize * 100L / fileSize));
                }
            }
            out.flush();
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Failed to connect " + url);
            responseCode = CONNECTION_FAIL;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Failed to download file:" + e.toString());
            responseCode = UNKNOWN_ERROR;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, "Failed to close file output stream");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, "Failed to close file");
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (responseCode == DOWNLOAD_OK) {
            publishProgress(100);
        } else if (target != null) {
            // A broken download is removed, or the callers would open it next time as if complete.
            target.delete();
        }
        return responseCode;
    }
}
