/*
 * Sends upload requests to the media host over a shared OkHttp client that uses pinned TLS. upload
 * runs on the caller's thread and uses reflection on the parameter object's public fields to build
 * the body. If any field carries @FileUpload, the body is a multipart form with files attached;
 * otherwise it is a JSON object of string fields. The body is then handed to a three-thread pool,
 * where process posts it to the single endpoint with a Cookie header. The outcome reaches a
 * ResponseCallback, which delivers it on the main thread. Success passes the Gson-parsed reply.
 * Failure passes -1 for a transport error, -2 for HTTP 401, and 0 otherwise.
 */
package com.webank.mbank.ccs.net.upload;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.webank.mbank.ccs.CssLog;
import com.webank.mbank.ccs.R;
import com.webank.mbank.ccs.net.CookieProvider;
import com.webank.mbank.wepower.WeBaseSdk;

import java.io.File;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class HttpWrap {

    /**
     * Handed to the trust manager built in createSocketFactory, so every TLS connection the client
     * makes is checked against these values.
     */
    private static String[] certPins = {
            "958819b2d1a9b8e382ad569b78681ac93e64df93",
            "3863a6e2e68be41d704c334acda5ab8da323f435"
    };

    private static SSLSocketFactory sslSocketFactory;

    private static Gson gson = new Gson();

    /**
     * One client is shared by all uploads; the static block below configures it once, when the
     * class loads.
     */
    private static OkHttpClient client = new OkHttpClient();

    static {
        // Twenty-second connect and read limits; a timeout surfaces as an exception in process and
        // reaches the callback as error -1.
        client.setConnectTimeout(20, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
        client.setSslSocketFactory(createSocketFactory());
        // The in-memory CookieManager accepts every cookie the server sets for this client,
        // alongside the explicit Cookie header that process adds.
        if (Build.VERSION.SDK_INT >= 9) {
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            client.setCookieHandler(cookieManager);
        }
    }

    /**
     * Synchronized and cached so the factory is built only once. A GeneralSecurityException
     * becomes an AssertionError, and because the static block calls this, that error stops
     * HttpWrap from loading.
     */
    private static synchronized SSLSocketFactory createSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                // the pinned trust manager is handed to the context and checks server certificates
                TrustManager[] trustManagers = {new PinnedTrustManager(certPins, 0L)};
                sc.init(null, trustManagers, null);
                sslSocketFactory = sc.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new AssertionError();
            }
        }
        return sslSocketFactory;
    }



    /**
     * jsonType is for the body built from plain fields; imageType and videoType label file parts
     * according to their FileType.
     */
    public final static MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    public final static MediaType imageType = MediaType.parse("image/jpeg");

    public final static MediaType videoType = MediaType.parse("video/mp4");



    /**
     * The only endpoint; process appends its path to the host taken from a string resource.
     */
    enum Endpoint {

        UPLOADFILE("/ems-abac/inApp/upload")
        ;

        Endpoint(String api) {
            this.api = api;
        }

        public String api;
    }

    /**
     * At most three requests run at once; any further submissions wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);



    /**
     * Returns at once. The body is built on the calling thread, but the network call and parsing
     * run on the pool, and the result is delivered on the main thread.
     */
    public static  <T extends BaseResponse> void upload(final BaseParam reqParam,final ResponseCallback<T> callback,final Class<T> classOfT) {
        boolean isUpload = false;

        // getFields returns public fields including inherited ones. For ImageRequestParam, for
        // example, this yields channelType from BaseParam and uploadFile.
        Field[] fields=reqParam.getClass().getFields();
        for (Field field : fields) {
            FileUpload fileUpload = field.getAnnotation(FileUpload.class);
            if (fileUpload != null) {
                isUpload = true;
                break;
            }
        }
        final RequestBody body;
        if (isUpload) {
            // For ImageRequestParam this produces a text part channelType="3" and a part
            // uploadFile carrying the file name and an image/jpeg body.
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Field field : fields) {
                    FileUpload fileUpload = field.getAnnotation(FileUpload.class);
                    if(fileUpload==null)
                    {
                        try {
                            // A field that is not annotated and holds no String fails this cast.
                            // The exception is logged, the field is left out, and the request is
                            // still sent.
                            String value=(String) field.get(reqParam);
                            builder.addFormDataPart(field.getName(),value);
                        } catch (Exception e) {
                            Log.w("NetWork-HttpWrap","addFormDataPart:Param: name="+field.getName()+":"+e.getMessage());
                        }

                        continue;
                    }
                    if(fileUpload.type().equals(FileUpload.FileType.IMAGE))
                    {
                        try {
                            File file = (File)field.get(reqParam);
                            // A null File adds no part, so the request goes out without the file.
                            if(file!=null)
                                builder.addFormDataPart(field.getName(),file.getName(),RequestBody.create(imageType,file));
                        } catch (Exception e) {
                            Log.w("NetWork-HttpWrap","addFormDataPart:Image: "+e.getMessage());
                        }
                    }
                    else if(fileUpload.type().equals(FileUpload.FileType.VIDEO))
                    {
                        try {
                            File file = (File)field.get(reqParam);
                            if(file!=null)
                                builder.addFormDataPart(field.getName(),file.getName(),RequestBody.create(videoType,file));
                        } catch (Exception e) {
                        Log.w("NetWork-HttpWrap","addFormDataPart:Video: "+e.getMessage());
                        }
                    }
            }
            body = builder.build();
        } else {
            // Each public field is cast to String and put into the map; a failing field is printed
            // and skipped. A bare BaseParam gives {"channelType":"3"}.
            Map<String,String> param = new HashMap<String,String>();
            for (Field field : fields) {
                try {
                    String value=(String) field.get(reqParam);
                    param.put(field.getName(),value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonParam = new JSONObject(param);
            body = RequestBody.create(jsonType, jsonParam.toString());
        }

        // body and callback are final so the pool task can capture them; the caller does not wait
        // for the request.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                process(Endpoint.UPLOADFILE, body, callback,classOfT);
            }
        });
    }


    private static <T extends BaseResponse> void process(Endpoint endpoint,RequestBody body, final ResponseCallback<T> callback, final Class<T> classOfT) {

        String url = WeBaseSdk.get().getApp().getString(R.string.weccs_media_host) + endpoint.api;

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);

        // This header comes from CookieProvider for the exact URL and is sent in addition to
        // cookies held by the client's CookieManager.
        String cookie = CookieProvider.getCookie2(url);

        CssLog.debug("NetWork-HttpWrap","Cookie:"+cookie);

        builder.addHeader("Cookie",cookie);

        Request request = builder.build();
        Response response;
        try {
            // A blocking call; this is acceptable only because process runs on the executor
            // thread, not the main thread.
            response = client
                    .newCall(request)
                    .execute();
        } catch (Exception e) {
            // Connection, TLS or timeout failures reach the callback as error -1 with the
            // exception text.
            CssLog.error("NetWork-HttpWrap","netProcess Error:"+e.getMessage());
            callback.reportError(-1, e.toString());
            e.printStackTrace();
            return;
        }
        // Any 2xx response counts as success here even if the parsed code is not "0", so callers
        // check code themselves. A read or parse failure becomes error 0.
        if (response.isSuccessful()) {
            String responseStr;
            T resp;
            try {
                responseStr = response.body().string();
                resp = gson.fromJson(responseStr, classOfT);
            } catch (Exception e) {
                callback.postError(e.toString());
                e.printStackTrace();
                return;
            }
            Log.d("NetWork-HttpWrap","netProcess Result:"+responseStr);
            callback.postSuccess(resp);
        }else if(response.code()==401){
            callback.reportError(-2,response.message());
        } else {
            callback.postError(response.message());
        }
    }

}
