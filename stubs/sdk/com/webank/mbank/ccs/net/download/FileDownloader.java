// Stand-in for the customer-service SDK's FileDownloader: fetches chat photos and voices over HTTP into the cache folders.
package com.webank.mbank.ccs.net.download;

import android.app.Activity;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.webank.mbank.ccs.CssLog;
import com.webank.mbank.ccs.H5Messenger;
import com.webank.mbank.ccs.handler.result.DownloadEntity;
import com.webank.mbank.ccs.net.CookieProvider;
import com.webank.mbank.ccs.util.ImageEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Downloads run on a pool of three threads; each result is reported to the callback, which posts
 * it to the main thread. Network and server failures use code 0.
 */
public class FileDownloader {

    private File photoDir;
    private File voiceDir;
    private H5Messenger callback;
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private OkHttpClient client = new OkHttpClient();

    public FileDownloader(Activity activity, File photoDir, File voiceDir) {
        this.photoDir = photoDir;
        this.voiceDir = voiceDir;
        client.setConnectTimeout(20, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
    }

    public void setCallback(H5Messenger callback) {
        this.callback = callback;
    }

    // 下载图片, 保存为 <photoDir>/<message_id>.jpg
    public void downloadImage(final DownloadEntity entity) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(photoDir, entity.getMessageId() + ".jpg");
                try {
                    download(entity.getUrl(), file);
                    callback.notifyPhotoSuccess(entity.getMessageId(), ImageEncoder.encode(file.getAbsolutePath()), file.getAbsolutePath());
                } catch (IOException e) {
                    CssLog.error("NetWork-FileDownloader", "图片下载失败:" + entity.getMessageId() + "," + e.getMessage());
                    callback.notifyPhotoFailed(0, "图片下载失败", entity.getMessageId());
                }
            }
        });
    }

    // 下载语音, 保存为 <voiceDir>/<message_id>.spx
    public void downloadAudio(final DownloadEntity entity) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(voiceDir, entity.getMessageId() + ".spx");
                try {
                    download(entity.getUrl(), file);
                    callback.notifyVoiceSuccess(entity.getMessageId(), 0, file.getAbsolutePath());
                } catch (IOException e) {
                    CssLog.error("NetWork-FileDownloader", "语音下载失败:" + entity.getMessageId() + "," + e.getMessage());
                    callback.notifyVoiceFailed(0, "语音下载失败", entity.getMessageId());
                }
            }
        });
    }

    /**
     * GETs url with the page's cookies and writes the body to file. A status other than 2xx
     * throws IOException and leaves no file.
     */
    private void download(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url)
                .addHeader("Cookie", CookieProvider.getCookie2(url)).build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code());
        }
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            out.close();
            in.close();
        }
    }
}
