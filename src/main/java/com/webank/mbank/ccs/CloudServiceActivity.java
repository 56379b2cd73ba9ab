/*
 * Hosts a web customer-service page in a bridge web view and serves its native requests for voice
 * recording and playback, photo capture and picking, media upload and download, back handling and
 * opening links. onCreate builds the page address from intent extras, configures the web view and
 * sets up the image picker, voice recorder and player, uploader and downloader. Upload and
 * download results reach the page through an H5Messenger, while an H5Notifier carries picked
 * photos, record cancellation and back events. Media are kept in two maps keyed by message id, so
 * later preview, playback and upload requests can find the local file. Two timers run off the UI
 * thread: one polls the page title and one reports recording volume.
 */
package com.webank.mbank.ccs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.webank.mbank.baseui.imagepicker.ImagePicker;
import com.webank.mbank.baseui.imagepicker.Picker;
import com.webank.mbank.baseui.imagepicker.model.ImageItem;
import com.webank.mbank.ccs.handler.ActivityCallback;
import com.webank.mbank.ccs.handler.BackType;
import com.webank.mbank.ccs.handler.H5MessageHandler;
import com.webank.mbank.ccs.handler.H5Notifier;
import com.webank.mbank.ccs.handler.result.DataResult;
import com.webank.mbank.ccs.handler.result.DownloadEntity;
import com.webank.mbank.ccs.handler.result.ErrorMessage;
import com.webank.mbank.ccs.handler.result.PhotoResult;
import com.webank.mbank.ccs.model.RemoteFile;
import com.webank.mbank.ccs.model.User;
import com.webank.mbank.ccs.net.download.FileDownloader;
import com.webank.mbank.ccs.net.upload.MediaUploader;
import com.webank.mbank.ccs.util.DeviceInfo;
import com.webank.mbank.ccs.util.ImageEncoder;
import com.webank.mbank.common.voice.PlayChannelChange;
import com.webank.mbank.common.voice.VoicePlayer;
import com.webank.mbank.common.voice.VoiceRecorder;
import com.webank.mbank.web.webview2.BridgeWebView;
import com.webank.mbank.web.webview2.PageStatusListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Picker so the image picker can launch its screens through startImagePicker and
 * getContext. Implements ActivityCallback to receive the page's media, navigation and web view
 * requests.
 */
public class CloudServiceActivity extends TranslucentBarBaseActivity implements Picker, ActivityCallback {

    /**
     * Intent extra keys read in onCreate and buildAppUrl. EXTRA_USER_INFO holds a parcelable User
     * and the others hold strings.
     */
    public static final String EXTRA_APP_ID = "extra_app_id";
    public static final String EXTRA_NONCE = "extra_nonce";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_SIGN = "extra_sign";
    public static final String EXTRA_USER_INFO = "extra_user_info";
    private BridgeWebView webView;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Sends picker results, record cancellation and H5-handled back presses to the page.
     */
    private H5Notifier h5Handler;
    private H5MessageHandler jsBridge;
    /**
     * Title poller started in onCreate and cancelled in onDestroy.
     */
    private Timer pollTimer;
    private ImagePicker imagePicker;
    private VoiceRecorder voiceRecorder;
    private VoicePlayer voicePlayer;
    private PlayChannelChange playChannelChange;

    /**
     * Volume reporter for the current recording. startVoice creates a new one each time, and
     * cancelVoiceTimer cancels it and sets the field to null.
     */
    private Timer voiceTimer;
    /**
     * Shared callback for the uploader and downloader. The record and play listeners also report
     * through it.
     */
    private H5Messenger messageNotifier;

    private FileDownloader mediaDownloader;
    private MediaUploader mediaUploader;
    private File photoCacheDir;
    private File voiceCacheDir;
    /**
     * Message id waiting for a camera result (request 111). It is cleared once the photo is
     * recorded.
     */
    private String currentPhotoMessageId;
    /**
     * Message ids waiting for a gallery result (request 112), matched by position to the selected
     * images.
     */
    private List<String> currentPhotoMessageIds;
    public static final String KEY_EXTERNAL = "external";

    /**
     * Message id to local image path, filled by photo results and addCurrentPhoto. previewImage
     * and uploadPhoto read it.
     */
    private Map<String, String> currentPhotoMessageId2Path = new HashMap<>();
    /**
     * Message id to voice file, filled by createVoiceRecord and addCurrentVoice. playVoice and
     * uploadVoice read it.
     */
    private Map<String, RemoteFile> currentVoiceId2Path = new HashMap<>();
    /**
     * Decides what onBackPressed does. It starts as back and the page changes it through
     * setBackType or processPage.
     */
    private BackType backType = BackType.back;
    /**
     * Private preferences file and key for the flag that closeX5 sets and forceSysWebViewIfNeeded
     * reads.
     */
    public static final String SP_WB_CONFIG_X5 = "wb_config_x5";
    public static final String SP_WB_KEY_NO_X5 = "wb_no_x5";

    /**
     * Removes everything up to and including the first "v": indexOf returns 0, so substring(1)
     * gives "1.2.2".
     */
    private static final String sdkVersion = "v1.2.2".substring("v1.2.2".indexOf("v") + 1);

    /**
     * Becomes "Sample-CustomService/1.2.2 sample_flags/0", which setUserAgentTail appends to the
     * web view's user agent.
     */
    private static final String userAgentTail = "Sample-CustomService/" + sdkVersion + " sample_flags/0";


    /**
     * Once closeX5 has stored the flag, every later launch of this activity switches to the system
     * web view before the web view is fetched and configured.
     */
    private void forceSysWebViewIfNeeded() {
        SharedPreferences config = getSharedPreferences(SP_WB_CONFIG_X5,
                Activity.MODE_PRIVATE);
        if (config.getBoolean(SP_WB_KEY_NO_X5, false)) {
            QbSdk.forceSysWebView();
        }
    }

    /**
     * Each call overwrites the returned Resources' configuration with Configuration.setToDefaults
     * values, so system settings such as font scale do not apply to resources loaded here.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults(); //将Configuration设置为默认设置。
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the web view is looked up so the engine choice is already made when it is
        // configured.
        forceSysWebViewIfNeeded();
        webView = findView(R.id.webview);
        configureWebView();
        // Only warns. Loading continues, and the user_id parameter will then be empty or "null".
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_USER_ID))) {
            Toast.makeText(this, "user_id 不能为空", Toast.LENGTH_SHORT).show();
        }
        Bundle bundle = getIntent().getExtras();
        // With no extras the activity finishes and the views, media helpers and timers stay null.
        // This is why stopMedia and onDestroy check for null.
        if (bundle == null) {
            Toast.makeText(this, "参数不足", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            String appUrl = buildAppUrl(bundle);
            // 参数中含签名和用户信息，日志只输出不带参数的地址
            CssLog.info("CloudServiceActivity", "app appUrl:" + appUrl.substring(0, appUrl.indexOf('?')));
            // Set before loadUrl so the first request already carries the extended user agent.
            setUserAgentTail(webView, userAgentTail);
            webView.loadUrl(appUrl);
            backButton = findView(R.id.btn_back);
            titleView = findView(R.id.title);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            webView.setPageStatusListener(new PageStatusListener() {
                @Override
                public void onPageStart(String url) {
                    CssLog.debug("CloudServiceActivity", "onPageStart:" + url);
                }

                @Override
                public void onPageFinish(String url) {
                    CssLog.debug("CloudServiceActivity", "onPageFinish:" + url);
                }

                @Override
                public void onProcessChanged(int newProgress) {
                }
            });
            // The picker is a shared instance. The limit of 3 set here applies until pickPhoto
            // replaces it with the number of requested ids.
            imagePicker = ImagePicker.getInstance();
            imagePicker.setImagePagerLoader(new GlideImageLoader(1));
            imagePicker.setImageGridLoader(new GlideImageLoader(0));
            imagePicker.setSelectLimit(3);
            imagePicker.setShowCamera(false);
            h5Handler = new H5Notifier(this);
            jsBridge = new H5MessageHandler(this);

            voiceRecorder = VoiceRecorder.instance();
            voiceRecorder.setMaxTime(CssDefaults.getMaxDuration());
            voiceRecorder.setMinTime(CssDefaults.getMaxCount());
            voicePlayer = VoicePlayer.instance();


            // Listens for headset and sensor changes. On a sensor change the current voice is
            // replayed, presumably on the new output channel.
            playChannelChange = new PlayChannelChange(getApplication());
            playChannelChange.registerHeadSetReceiver();
            playChannelChange.setSensorChangeListener(new PlayChannelChange.SensorChangeListener() {
                @Override
                public void sensorChanged(int type) {
                    Log.i("CloudServiceActivity", "sensorChanged listener:" + type);
                    voicePlayer.replay();
                }
            });


            messageNotifier = new H5Messenger(this);

            photoCacheDir = CssDefaults.getPhotoDir(this);
            voiceCacheDir = CssDefaults.getVoiceDir(this);

            CssLog.debug("CloudServiceActivity", "缓存路径:" + "photoCacheDir:" + photoCacheDir + "\nvoiceCacheDir:" + voiceCacheDir);
            // The downloader gets both cache directories. Both it and the uploader report to
            // messageNotifier, which relays results to the page.
            mediaDownloader = new FileDownloader(this, photoCacheDir, voiceCacheDir);
            mediaDownloader.setCallback(messageNotifier);
            mediaUploader = new MediaUploader(photoCacheDir);
            mediaUploader.setCallback(messageNotifier);

            // Timer tasks run on a background thread, so the check and the view update are posted
            // to the UI thread. It first runs after 500 ms and then every 500 ms until onDestroy.
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CloudServiceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against the view fields being null by the time the posted
                            // runnable runs.
                            if (titleView == null || webView == null) {
                                return;
                            }
                            String title = webView.getTitle();
                            if (!TextUtils.isEmpty(title)) {
                                // A title that the current URL ends with is not shown. For
                                // example, a title equal to the last URL segment leaves the
                                // previous header text in place.
                                if (!webView.getUrl().endsWith(webView.getTitle())) {
                                    titleView.setText(title);
                                }
                            }
                        }
                    });
                }
            }, 500, 500);
            CssLog.debug("CloudServiceActivity", "Build.BRAND:" + Build.BRAND);
            CssLog.debug("CloudServiceActivity", "Build.MODEL:" + Build.MODEL);
            CssLog.debug("CloudServiceActivity", "Build.FINGERPRINT: " + Build.FINGERPRINT);
        }
    }

    /**
     * Appends the tail after a space, e.g. "<default UA> Sample-CustomService/1.2.2
     * sample_flags/0". An empty tail leaves the string unchanged, though it is still set and
     * logged.
     */
    public void setUserAgentTail(BridgeWebView webView, String ua) {
        String extUa = webView.getSettings().getUserAgentString();
        extUa += TextUtils.isEmpty(ua) ? "" : " " + ua;
        webView.getSettings().setUserAgentString(extUa);
        Log.d("BridgeWebView", "userAgent:" + extUa);
    }

    /**
     * Turns off scrollbars and zoom, fits the page to the viewport, and turns on app cache,
     * database, DOM storage and geolocation. Each store is placed in a private app directory.
     */
    private void configureWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Sets no size cap on the app cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Each directory is created under the app's private data on first
        // use.
        webSettings.setAppCachePath(this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级

        // From API 16, scripts in file URLs may not read content from any origin. File access
        // itself is still turned on at the end.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            // Hides the web view and all its descendants from accessibility services.
            webView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Removes the JavaScript interface registered under that name. The method exists only
            // from API 11.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        webSettings.setAllowFileAccess(true);
    }

    /**
     * 根据启动参数拼接客服页面地址
     */
    private String buildAppUrl(Bundle bundle) {
        String app_id = bundle.getString(EXTRA_APP_ID);
        String nonce = bundle.getString(EXTRA_NONCE);
        String user_id = bundle.getString(EXTRA_USER_ID);
        String sign = bundle.getString(EXTRA_SIGN);
        User user = bundle.getParcelable(EXTRA_USER_INFO);

        StringBuilder url = new StringBuilder();
        // The parameters come after "#!/?", so they sit in the URL fragment. Example:
        // host/s/cloudCustomerService-mobile/index.html#!/?app_id=A&nonce=N&version=1.0.0&sign=S&user_id=U.
        url.append(getString(R.string.weccs_page_host)).append("/s/cloudCustomerService-mobile/index.html#!/").append("?");
        url.append("app_id").append("=").append(encodeParam(app_id)).append("&");
        url.append("nonce").append("=").append(encodeParam(nonce)).append("&");
        url.append("version").append("=").append("1.0.0").append("&");
        url.append("sign").append("=").append(encodeParam(sign)).append("&");
        url.append("user_id").append("=").append(encodeParam(user_id));
        // The optional user fields are added only when the User extra is present, and each text
        // field only when it is non-empty. sex and device_info are always added when a user
        // exists.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                url.append("&").append("nick_name").append("=").append(encodeParam(user.getNickName()));
            }
            if (!TextUtils.isEmpty(user.getCardNo())) {
                url.append("&").append("id_no").append("=").append(encodeParam(user.getCardNo()));
            }
            if (!TextUtils.isEmpty(user.getUserName())) {
                url.append("&").append("user_name").append("=").append(encodeParam(user.getUserName()));
            }
            if (!TextUtils.isEmpty(user.getPhoneNum())) {
                url.append("&").append("phone_num").append("=").append(encodeParam(user.getPhoneNum()));
            }
            // sex goes in as the getter's value without URL encoding.
            url.append("&").append("sex").append("=").append(user.getSex());

            // Values other than "sex" are URL-encoded, and a missing extra appears as the text
            // "null".
            try {
                url.append("&").append("device_info").append("=").append(URLEncoder.encode(DeviceInfo.get(this), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url.toString();
    }

    /**
     * Encodes as UTF-8, where a space becomes "+" and "&" becomes "%26". If the encoding is
     * unavailable it returns the raw value, and null stays null.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public H5Notifier getH5Handler() {
        return h5Handler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weccs_activity_cloud_service;
    }

    /**
     * The outcome depends on backType. For back, it steps back in the page history, or finishes if
     * there is none. For close, it finishes. For by_h5, the page is told and the activity stays.
     * For hidden, the back button is hidden. Media playback and recording stop in every case.
     */
    @Override
    public void onBackPressed() {
        CssLog.info("CloudServiceActivity", "onBackPressed:backType=" + backType);
        // Shown again on each press, so only the hidden case leaves it gone.
        backButton.setVisibility(View.VISIBLE);
        stopMedia();
        if (backType == BackType.back) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            } else {
                finish();
            }
        } else if (backType == BackType.close) {
            finish();
        } else if (backType == BackType.by_h5) {
            // Returns before super so the page decides what happens; nothing native is closed.
            h5Handler.onBack(backType, null);
            return;
        } else if (backType == BackType.hidden) {
            backButton.setVisibility(View.GONE);
        }

        // Reached for close, hidden, and for back when there is no history left.
        super.onBackPressed();
    }

    private void stopMedia() {
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        if (voiceRecorder != null) {
            voiceRecorder.cancel();
        }
    }

    /**
     * The unchecked cast takes its type from the assignment target. A wrong target type fails with
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <T> T findView(int resId) {
        return (T) findViewById(resId);
    }

    @Override
    public BridgeWebView getWebView() {
        return webView;
    }

    @Override
    public void setBackType(BackType backType) {
        this.backType = backType;
    }

    /**
     * Unlike setBackType, applies the new type right away by running the back logic.
     */
    @Override
    public void processPage(BackType backType) {
        this.backType = backType;
        onBackPressed();
    }

    /**
     * Fails without recording if the id is empty. Otherwise it starts the shared recorder with a
     * listener bound to this id and begins reporting volume.
     */
    @Override
    public DataResult startVoice(String recordMessageId) {
        CssLog.info("CloudServiceActivity", "开始录制语音:" + recordMessageId);
        DataResult result;
        if (TextUtils.isEmpty(recordMessageId)) {
            result = DataResult.failureWithMessage("message id is empty.");
        } else {
            RecordMessageListener listener = createRecordListener(recordMessageId);
            voiceRecorder.start(this, listener);
            CssLog.info("CloudServiceActivity", "startVoice.recordMessageId=" + recordMessageId + ",Thread=" + Thread.currentThread().getName() + ",this=" + this);
            voiceTimer = new Timer();
            // Runs on the timer thread every 300 ms after a 300 ms delay. It sends the recorder's
            // current level to the page and cancels itself once recording has stopped.
            voiceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (voiceRecorder.isRecording()) {
                        double maxAmplitude = voiceRecorder.getVoiceValue();
                        messageNotifier.onVoiceVolume(maxAmplitude);
                    } else {
                        cancelVoiceTimer();
                    }
                }
            }, 300, 300);
            result = DataResult.successEmpty();
        }
        return result;
    }

    /**
     * The listener keeps the id it was created with, so callbacks report the recording that was
     * started even if another starts later.
     */
    private RecordMessageListener createRecordListener(String voiceRecorderId) {
        return new RecordMessageListener(voiceRecorderId) {
            @Override
            public void onRecordTimeout(String path, long length) {
                CssLog.info("CloudServiceActivity", "录音超时完成,地址:" + path);
                // A recording that reaches the time limit is handled the same as a normal finish.
                onVoiceRecorded(path, length, recordMessageId);
            }

            @Override
            public void onRecordFinishOk(String path, long length) {
                CssLog.info("CloudServiceActivity", "录音完成,地址:" + path + ",currentRecordVoiceMessageId:" + recordMessageId + ",this=" + CloudServiceActivity.this);
                onVoiceRecorded(path, length, recordMessageId);
            }

            @Override
            public void onRecordCancel() {
                super.onRecordCancel();
                CssLog.info("CloudServiceActivity", "录音取消:" + recordMessageId);
                // A cancellation goes to the page through h5Handler with code 2, unlike errors,
                // which go through messageNotifier.
                h5Handler.onVoiceRecordingMsg(new ErrorMessage(recordMessageId, 2, "录音取消"));
            }

            @Override
            public void onRecordError(int errorType, String errorDetail) {
                CssLog.warn("CloudServiceActivity", "录音出错:" + recordMessageId + ",type=" + errorType + ",msg=" + errorDetail);
                // Error type -2 is shown as the localized "too short" message. Any other type
                // passes its detail text through.
                String msg = errorType == -2 ? getResources().getString(R.string.weccs_msg_time_too_short) : errorDetail;
                sendVoiceStatus(msg, recordMessageId);
            }
        };
    }

    /**
     * Cancels the recording and stops volume reporting. The recorder's cancel callback then
     * reports the cancellation to the page.
     */
    @Override
    public void cancelVoice() {
        if (voiceRecorder != null) {
            voiceRecorder.cancel();
        }
        cancelVoiceTimer();
    }

    /**
     * Stops the recording normally and ends volume reporting.
     */
    @Override
    public void finishVoice() {
        voiceRecorder.stop();
        cancelVoiceTimer();
    }

    private void sendVoiceStatus(String message, String recordMessageId) {
        messageNotifier.onVoiceRecordError(recordMessageId, message);
    }

    /**
     * The duration is in milliseconds and is truncated to whole seconds, e.g. 2999 ms gives 2. The
     * file is registered by id, its upload starts, and the page is told the url and length.
     */
    private void onVoiceRecorded(String absolutePath, long duration, String recordingMessageId) {
        int timeSec = (int) (duration / 1000);
        RemoteFile voiceFile = createVoiceRecord(absolutePath, timeSec, recordingMessageId);
        if (voiceFile != null) {
            mediaUploader.uploadVoice(voiceFile);
            messageNotifier.onVoiceRecordFinish(voiceFile.url, timeSec);
        }
    }

    /**
     * Plays only when the id is registered and its name is an existing local path. Otherwise it
     * returns a failure and the player is not touched.
     */
    @Override
    public DataResult playVoice(final String playId) {
        RemoteFile voiceFile = currentVoiceId2Path.get(playId);
        CssLog.info("CloudServiceActivity", "播放音频:" + playId);
        DataResult result;
        if (voiceFile == null || TextUtils.isEmpty(voiceFile.name) || !(new File(voiceFile.name)).exists()) {
            CssLog.error("CloudServiceActivity", "语音未下载或不存在,无法播放:" + playId);
            result = DataResult.failureWithMessage("语音文件未下载或不存在,无法播放.");
        } else {
            PlayMessageListener listener = createPlayListener(playId);
            voicePlayer.play(this, voiceFile.name, listener);
            result = DataResult.successEmpty();
        }
        return result;
    }

    /**
     * Finishing and being stopped both report the same play-end event, so the page sees no
     * difference between them.
     */
    private PlayMessageListener createPlayListener(String playId) {
        return new PlayMessageListener(playId) {
            @Override
            public void onPlayFinish() {
                CssLog.info("CloudServiceActivity", "onPlayFinish:" + "," + "playMessageId=" + playMessageId);
                messageNotifier.onVoicePlayEnd(playMessageId);
            }

            @Override
            public void onPlayError(String msg) {
                CssLog.warn("CloudServiceActivity", "onPlayError:msg=" + msg + "," + "playMessageId=" + playMessageId);
                messageNotifier.onVoicePlayError(playMessageId, msg);
            }

            @Override
            public void onPlayStop() {
                CssLog.info("CloudServiceActivity", "onPlayFinish:" + "," + "playMessageId=" + playMessageId);
                messageNotifier.onVoicePlayEnd(playMessageId);
            }

        };
    }

    /**
     * Each entity is queued on the downloader, and messageNotifier receives the results.
     */
    @Override
    public void downloadVoice(List<DownloadEntity> list) {
        CssLog.info("CloudServiceActivity", "下载语音:" + list.size());
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                DownloadEntity entity = list.get(i);
                CssLog.debug("CloudServiceActivity", "下载语音:" + entity.getMessageId() + "," + entity.getUrl());
                mediaDownloader.downloadAudio(entity);
            }
        }
    }

    @Override
    public void stopVoice() {
        VoicePlayer.instance().stop();
    }

    /**
     * Re-uploads a voice file recorded earlier or added by id. An unknown id reports failure code
     * 1 to the page.
     */
    @Override
    public void uploadVoice(String messageId) {
        CssLog.info("CloudServiceActivity", "上传语音:" + messageId);
        RemoteFile voiceFile = currentVoiceId2Path.get(messageId);
        if (voiceFile == null || TextUtils.isEmpty(voiceFile.name)) {
            CssLog.error("CloudServiceActivity", "文件不存在:" + messageId);
            messageNotifier.onVoiceUploadFail(messageId, 1, "文件不存在");
        } else {
            mediaUploader.uploadVoice(voiceFile);
        }
    }

    /**
     * Only one camera request is tracked. A second call before the result replaces the pending id.
     */
    @Override
    public void takePhoto(String photoMessageId) {
        CssLog.info("CloudServiceActivity", "拍照选择图片:" + photoMessageId);
        currentPhotoMessageId = photoMessageId;
        imagePicker.takePicture(this, 111);
    }

    /**
     * The selection limit is the number of ids, capped at 9: 4 ids allow 4 images, 12 ids allow 9.
     * An empty list opens nothing.
     */
    @Override
    public void pickPhoto(List<String> pickPhotoMessageIds) {
        CssLog.info("CloudServiceActivity", "图库选择图片:" + pickPhotoMessageIds.size());
        if (pickPhotoMessageIds.size() > 0) {
            currentPhotoMessageIds = pickPhotoMessageIds;
            int selectLimit = pickPhotoMessageIds.size() <= 9 ? pickPhotoMessageIds.size() : 9;
            imagePicker.setSelectLimit(selectLimit);
            CssLog.debug("CloudServiceActivity", "current activity class=" + this);
            imagePicker.startPick(this, 112);
        }
    }

    /**
     * Ids with no known local path are skipped. pressedIndex is passed on as given, and the result
     * of request 113 is not handled.
     */
    @Override
    public void previewImage(List<String> messageIdList, String pressedMessageId, int pressedIndex, int left, int top, int width, int height) {
        CssLog.info("CloudServiceActivity", "预览图片:" + messageIdList.size());
        if (messageIdList == null || messageIdList.size() == 0) {
            return;
        }
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (int i = 0; i < messageIdList.size(); i++) {
            String imagePath = currentPhotoMessageId2Path.get(messageIdList.get(i));
            if (!TextUtils.isEmpty(imagePath)) {
                ImageItem item = new ImageItem();
                item.setPath(imagePath);
                imageItems.add(item);
            }
        }
        imagePicker.startPagerPreview(this, imageItems, pressedIndex, 113);
    }

    /**
     * Uploads the local file recorded for this id. If no path is known, it reports failure code 1.
     */
    @Override
    public void uploadPhoto(String photoMessageId) {
        CssLog.info("CloudServiceActivity", "上传图片:" + photoMessageId);
        String path = currentPhotoMessageId2Path.get(photoMessageId);
        if (TextUtils.isEmpty(path)) {
            messageNotifier.onPhotoUploadFail(photoMessageId, 1, "图片不存在.");
        } else {
            mediaUploader.uploadPhoto(photoMessageId, path);
        }
    }

    @Override
    public void downloadPhoto(List<DownloadEntity> downloadEntityList) {
        CssLog.info("CloudServiceActivity", "下载图片:" + downloadEntityList.size());
        if (downloadEntityList == null || downloadEntityList.size() == 0) {
            return;
        }
        for (int i = 0; i < downloadEntityList.size(); i++) {
            DownloadEntity entity = downloadEntityList.get(i);
            mediaDownloader.downloadImage(entity);
        }
    }

    /**
     * Called by the picker so its screens return their results to onActivityResult here.
     */
    @Override
    public void startImagePicker(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Only successful camera (111) and gallery (112) results are handled. Cancelled results and
     * preview (113) are ignored, and their pending ids stay set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            onTakePhotoResult();
        } else if (requestCode == 112 && resultCode == RESULT_OK) {
            onPickPhotoResult(data);
        }
    }

    /**
     * Images and ids are paired by position, up to the smaller count. With 3 ids and 2 images, the
     * first two ids get images and the third gets nothing. Each pair is recorded, uploaded and
     * sent to the page as encoded image data.
     */
    private void onPickPhotoResult(Intent data) {
        if (currentPhotoMessageIds == null) {
            CssLog.error("CloudServiceActivity", "currentPhotoMessageId is not valid.");
        } else {
            List<ImageItem> imageItems = ImagePicker.getInstance().getSelectedImages();
            if (imageItems == null || imageItems.size() == 0) {
                CssLog.error("CloudServiceActivity", "pick result is not valid.");
            } else {
                int expected = imageItems.size();
                int actual = currentPhotoMessageIds.size();
                int min = Math.min(expected, actual);
                for (int i = 0; i < min; i++) {
                    String bitmapStr = ImageEncoder.encode(imageItems.get(i).getPath());
                    CssLog.debug("CloudServiceActivity", "----------------------------"
                            + currentPhotoMessageIds.get(i) + "'s bitmap data---------------------------- " +
                            "\n" + bitmapStr);

                    currentPhotoMessageId2Path.put(currentPhotoMessageIds.get(i), imageItems.get(i).getPath());
                    mediaUploader.uploadPhoto(currentPhotoMessageIds.get(i), imageItems.get(i).getPath());
                    h5Handler.onPhotoPickFinish(PhotoResult.successWithPhoto(currentPhotoMessageIds.get(i), bitmapStr));
                }
                // Cleared only after a non-empty selection, so a later result with no pending ids
                // is logged and dropped.
                currentPhotoMessageIds = null;
            }
        }
    }

    /**
     * Reads the file the picker saved. The result is used only if an id is still pending, and that
     * id is then cleared so a repeated result is not applied twice.
     */
    private void onTakePhotoResult() {
        File imageFile = ImagePicker.getInstance().getTakeImageFile();
        if (imageFile != null) {
            String filePath = imageFile.getAbsolutePath();
            CssLog.debug("CloudServiceActivity", "take photo finish:" + filePath);
            if (!TextUtils.isEmpty(currentPhotoMessageId)) {
                currentPhotoMessageId2Path.put(currentPhotoMessageId, filePath);
                mediaUploader.uploadPhoto(currentPhotoMessageId, filePath);
                h5Handler.onPhotoPickFinish(
                        PhotoResult.successWithPhoto(currentPhotoMessageId, ImageEncoder.encode(filePath)));
                currentPhotoMessageId = null;
            }
        } else {
            CssLog.error("CloudServiceActivity", "onTakePhotoOk,拍照出错.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops playback and cancels any recording whenever the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        CssLog.debug("CloudServiceActivity", "onStop");
        stopMedia();
    }

    /**
     * Releases what onCreate started: the title poller, the recorder, the volume timer and the
     * headset receiver. Each is checked for null because onCreate may have finished early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (voiceRecorder != null) {
            voiceRecorder.cancel();
        }
        cancelVoiceTimer();

        if (playChannelChange != null) {
            playChannelChange.unRegisterHeadSetReceiver();
        }
    }

    /**
     * Called from the UI thread and from the volume timer's own thread once recording ends.
     * Nulling the field prevents a second cancel call on the same timer.
     */
    private void cancelVoiceTimer() {
        CssLog.debug("CloudServiceActivity", "取消发送语音定时器:" + voiceTimer);
        if (voiceTimer != null) {
            voiceTimer.cancel();
            voiceTimer = null;
        }
    }

    /**
     * Returns null without storing when the id is null, and onVoiceRecorded then skips the upload.
     * A repeated id replaces the earlier file.
     */
    private RemoteFile createVoiceRecord(String path, int times, String voiceMessageId) {
        if (voiceMessageId == null) {
            return null;
        }
        RemoteFile saveResult = new RemoteFile(voiceMessageId, path, times);
        currentVoiceId2Path.put(voiceMessageId, saveResult);
        return saveResult;
    }

    /**
     * Lets other components register a local image path so preview and upload can find it by id.
     */
    public void addCurrentPhoto(String photoId, String path) {
        currentPhotoMessageId2Path.put(photoId, path);
    }

    /**
     * Lets other components register a voice file so playback and upload can find it by id.
     */
    public void addCurrentVoice(String voiceId, RemoteFile file) {
        currentVoiceId2Path.put(voiceId, file);
    }

    /**
     * commit writes the flag synchronously, so later launches use the system web view. The switch
     * is also requested now.
     */
    @Override
    public void closeX5() {
        SharedPreferences sp = getSharedPreferences(
                SP_WB_CONFIG_X5, Activity.MODE_PRIVATE);
        sp.edit().putBoolean(SP_WB_KEY_NO_X5, true).commit();
        QbSdk.forceSysWebView();
    }

    /**
     * An empty url does nothing. Otherwise params must be non-null. With KEY_EXTERNAL true the url
     * goes to the system ACTION_VIEW handler. Otherwise it opens in BrowserActivity under the
     * "url" extra with no transition animation.
     */
    @Override
    public void openUrl(String url, Bundle params) {
        if (!TextUtils.isEmpty(url)) {
            if (params.getBoolean(KEY_EXTERNAL, false)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Binds a message id to a recorder listener so the callbacks above can report it.
     */
    public static abstract class RecordMessageListener extends VoiceRecorder.OnVoiceRecordListener {

        protected String recordMessageId;

        public RecordMessageListener(String voiceRecorderId) {
            this.recordMessageId = voiceRecorderId;
        }

    }

    /**
     * Binds a message id to a player listener so finish, stop and error events can report it.
     */
    public static abstract class PlayMessageListener extends VoicePlayer.OnVoicePlayListener {

        protected String playMessageId;

        public PlayMessageListener(String playId) {
            this.playMessageId = playId;
        }
    }

}
