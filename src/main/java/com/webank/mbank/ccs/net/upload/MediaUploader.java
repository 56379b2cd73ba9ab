/*
 * Uploads photos and voice files and turns each HTTP outcome into H5Messenger notifications keyed
 * by the caller's id or URL. uploadPhoto loads and compresses the image on its own pool before
 * passing an ImageRequestParam to HttpWrap. uploadVoice sends the existing file as a
 * VideoRequestParam. Because HttpWrap runs the request on its own pool, the listener calls for
 * upload results arrive on the main thread. A missing file is reported as code 1, and every other
 * failure as code 0.
 */
package com.webank.mbank.ccs.net.upload;

import android.graphics.Bitmap;

import com.webank.mbank.ccs.CssDefaults;
import com.webank.mbank.ccs.CssLog;
import com.webank.mbank.ccs.H5Messenger;
import com.webank.mbank.ccs.compress.ImageCompressor;
import com.webank.mbank.ccs.imaging.ImageEncoder;
import com.webank.mbank.ccs.model.RemoteFile;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs uploads and reports each result to the listener. setCallback must be called before any
 * upload, because every outcome path calls listener directly.
 */
public class MediaUploader {

    /**
     * Directory where ImageCompressor writes the compressed photo that is then uploaded.
     */
    File cacheDir;
    private ExecutorService executor;
    H5Messenger listener;


    public MediaUploader(File cacheDir)
    {
        this.cacheDir = cacheDir;
        // This pool only loads and compresses images; the actual POST is queued again on
        // HttpWrap's own pool.
        executor = Executors.newFixedThreadPool(3);
    }

    public void setCallback(H5Messenger listener) {
        this.listener = listener;
    }

    public void uploadPhoto(final String id,final String path)
    {

        executor.submit(new Runnable() {
            @Override
            public void run() {

                // Loading and compressing run here, off the caller's thread, because both work on
                // full bitmaps.
                Bitmap bit = ImageEncoder.loadBitmap(CssDefaults.getMaxSize(),path);

                final File file = ImageCompressor.with(cacheDir).compress(id,bit);
                // A null result from the compressor is reported with code 1 and the not-found
                // message; no request is sent.
                if(file == null)
                {
                    CssLog.error("NetWork-FileUploader","图片上传找不到文件:"+id+","+path);
                    listener.onPhotoUploadFail(id,1,"找不到文件");

                }else {
                    CssLog.debug("NetWork-FileUploader","图片压缩后的文件大小:"+file.length()/1000);
                    ImageRequestParam param = new ImageRequestParam();
                    param.uploadFile = file;
                    HttpWrap.upload(param, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            CssLog.info("NetWork-FileUploader","图片上传结果:"+id+":"+"0".equals(response.code)+",msg="+response.msg);

                            // Only code "0" is a success and carries fileId and fileHash. Any
                            // other code is reported as a failure with code 0 and the server's
                            // msg.
                            if("0".equals(response.code))
                                listener.notifyUploadSuccess(id, response.fileId, response.fileHash);
                            else
                                listener.onPhotoUploadFail(id,0,response.msg);
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            CssLog.info("NetWork-FileUploader","图片上传结果:"+id+":false,msg="+message);
                            // HttpWrap's -1 and -2 codes are not passed on; the listener always
                            // receives 0 here. The compressed file is deleted only on this path,
                            // so after a reply it stays in cacheDir.
                            listener.onPhotoUploadFail(id,0,message);
                            if(file!=null)
                                file.delete();
                        }
                    }, BaseResponse.class);
                }
            }
        });
    }

    /**
     * Unlike uploadPhoto, this checks for the file on the calling thread. remoteFile.name is the
     * local path, and remoteFile.url is the key reported to the listener.
     */
    public void uploadVoice(final RemoteFile remoteFile) {
        VideoRequestParam param = new VideoRequestParam();
        final File file = new File(remoteFile.name);
        // The existence check and its code 1 report run synchronously on the caller's thread,
        // before anything is queued.
        if(!file.exists())
        {
            CssLog.error("NetWork-FileUploader","语音上传找不到文件:"+remoteFile.url+","+remoteFile.name);
            listener.onVoiceUploadFail(remoteFile.url,1,"找不到文件");

        } else {
            param.uploadFile = file;
            HttpWrap.upload(param, new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    CssLog.info("NetWork-FileUploader","语音上传结果:"+remoteFile.url+":"+"0".equals(response.code)+",msg="+response.msg);
                    // A voice success goes to notifyFileSuccess, not to the notifyUploadSuccess
                    // used for photos.
                    if("0".equals(response.code))
                        listener.notifyFileSuccess(remoteFile.url, response.fileId, response.fileHash);
                    else
                        listener.onVoiceUploadFail(remoteFile.url,0,response.msg);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    CssLog.info("NetWork-FileUploader","语音上传结果:"+remoteFile.url+":false,msg="+message);
                    // As with photos, the HTTP error code is replaced by 0. The local voice file
                    // is not deleted.
                    listener.onVoiceUploadFail(remoteFile.url,0,message);
                }
            }, BaseResponse.class);
        }
    }




}
