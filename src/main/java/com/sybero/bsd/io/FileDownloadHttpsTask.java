/*
 * Only forwards its context and listener to FileDownloadTask's constructor. All download behaviour
 * is inherited, so changes to the download belong in FileDownloadTask.
 */
package com.sybero.bsd.io;

import android.content.Context;

/**
 * FileDownloadTask for the https addresses of the uploaded pictures and files: the same progress
 * dialog, arguments (url, file name), target folder (public Downloads) and result codes; the http
 * client of FileDownloadTask fetches https addresses as well as plain http.
 */
public class FileDownloadHttpsTask extends FileDownloadTask {

    public FileDownloadHttpsTask(Context context, OnDownloadCompleteListener listener) {
        super(context, listener);
    }
}
