/*
 * Downloads a file from a URL into the public Downloads folder while a horizontal progress dialog,
 * which the user cannot dismiss, stays up for the whole run. execute takes the URL first and the
 * file name second. doInBackground streams the body in 1 KB chunks and publishes a percentage,
 * which onProgressUpdate shows in the dialog. It returns one of the status codes below, which
 * onPostExecute hands to the listener on the UI thread before closing the dialog.
 */
package com.sybero.bsd.io;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadTask extends AsyncTask<String, Integer, Integer> {

    public static final String TAG = LogUtils.makeLogTag(FileDownloadTask.class);

    /**
     * Result codes passed to OnDownloadCompleteListener.onDownloadComplete.
     */
    public static final int DOWNLOAD_OK = 0;
    public static final int STORAGE_UNMOUNTED = 1;
    public static final int CONNECTION_FAIL = 2;
    public static final int UNKNOWN_ERROR = 3;
    private OnDownloadCompleteListener listener;
    private ProgressDialog dialog;

    public FileDownloadTask(Context context, OnDownloadCompleteListener listener) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(R.string.downloading);

        dialog.setProgress(100);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        listener.onDownloadComplete(result);
        dialog.dismiss();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params must hold at least two entries. Fewer throw ArrayIndexOutOfBoundsException before
        // the try block is reached.
        String url = params[0];
        String fileName = params[1];
        InputStream inputStream = null;
        FileOutputStream out = null;
        int responseCode = DOWNLOAD_OK;

        // Only the exact MEDIA_UNMOUNTED state is refused here. Every other storage state goes on
        // to the download attempt.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
            responseCode = STORAGE_UNMOUNTED;
        } else {
            File apk;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response = client.execute(get);
                HttpEntity entity = response.getEntity();
                final long fileSize = entity.getContentLength();
                inputStream = entity.getContent();
                if (inputStream != null) {
                    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    apk = new File(folder, fileName);
                    out = new FileOutputStream(apk);
                    byte[] buffer = new byte[1024];
                    int len = 0, downloadSize = 0, percent = 0;

                    while ((len = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        downloadSize += len;
                        // Bytes received so far as a share of the reported length, for example
                        // 512000 of 1024000 gives 50.
                        percent = (int) ((((float) downloadSize) / fileSize) * 100);
                        LogUtils.LOGD(TAG, "Downloading... " + downloadSize + "/" + fileSize + " = " + percent);
                        publishProgress(percent);
                    }
                }

                // without a content stream there is no output file, which ends as an unknown error
                out.flush();
            } catch (IOException e) {
                LogUtils.LOGE(TAG, "Failed to connect " + url);
                responseCode = CONNECTION_FAIL;
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "Failed to download file:" + e.toString());
                responseCode = UNKNOWN_ERROR;
            } finally {
                if(out != null) {
                    try {
                        out.close();
                    } catch(IOException e) {
                        LogUtils.LOGE(TAG, "Failed to close file output stream");
                    }
                }
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch(IOException e) {
                        LogUtils.LOGE(TAG, "Failed to close file");
                    }
                }
            }

            // The bar is set to 100 on success, because the int cast in the loop rounds down and
            // can leave it short.
            if (responseCode == DOWNLOAD_OK) {
                publishProgress(100);
            }
        }

        return responseCode;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
        super.onProgressUpdate(values);
    }

    public interface OnDownloadCompleteListener {
        void onDownloadComplete(int responseCode);
    }
}
