/*
 * Performs a blocking GET over HttpURLConnection with 15-second connect and read timeouts, and
 * returns the whole body as one string. The finally block always disconnects, and closes the
 * stream whenever it was opened, whether the call returns or throws.
 */
package com.sybero.bsd.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;

    private HttpUtils() {
    }

    /**
     * GETs the url (https or http) and returns the body as UTF-8 text. Must not run on the main
     * thread. A status other than 200 throws IOException.
     */
    public static String doHttpsGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("GET");
        InputStream in = null;
        try {
            // getResponseCode sends the request. Any status other than 200, including 204 or an
            // unfollowed redirect, throws before the body is read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1 KB chunks until end of stream; the whole body is kept in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }
}
