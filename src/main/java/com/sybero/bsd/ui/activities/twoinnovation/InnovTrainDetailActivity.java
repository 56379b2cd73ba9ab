/*
 * Shows one training's summary and its full description page for the id passed as the "id" intent
 * extra. initData posts a detail query whose successful reply fills the title, theme,
 * participation mode, type and deadline. In parallel it loads an H5 page into the WebView after
 * copying the app's session cookie into the WebView cookie store. Both paths share the loading
 * view: finishDataLoad and the page-finished or error callbacks each hide it, so it disappears
 * when the first of them completes. The apply button opens InnovTrainApplyActivity with the same
 * id.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnovTrainDetailActivity extends BaseActivity {
    private String mDetailUrl;
    /**
     * Address of the H5 page, with the id and subType=2 appended as query parameters; it is built
     * only when an id is present.
     */
    private String mDetailInfoUrl;
    private TextView mApplyTv;
    private View mLoadingView;
    private String mTrainId;
    /**
     * Set while the detail query is in flight; it guards only that query, not the WebView load.
     */
    private boolean mProcessing;
    private WebView mWebView;
    private JSONObject mJsonDetail;

    public static final String TAG = LogUtils.makeLogTag(InnovTrainDetailActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innov_train_detail);

        // initView must run before initData, which shows mApplyTv and relies on mLoadingView.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void startGetTrainDetail() {
        if (!mProcessing) {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", mTrainId);
            // The reply is handled by the listener from handleResponse, which calls finishDataLoad
            // on every JSON path and on errors.
            RequestManager.ExtendListener listener = handleResponse(false);
            DataRequest dataRequest = new DataRequest(Request.Method.POST, mDetailUrl, params,
                    RequestManager.getJsonResponseHandler(listener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, listener), true);
            RequestManager.addRequest(dataRequest, TAG);
        }
    }

    private void finishDataLoad() {
        mLoadingView.setVisibility(View.GONE);
        mProcessing = false;
    }

    /**
     * Fields missing from the reply show as empty text, and the two coded fields go through the
     * translators, where optInt gives 0 for a missing value.
     */
    private void setUpTable(JSONObject jObj) {
        if (jObj != null) {
            mJsonDetail = jObj;
            ((TextView) findViewById(R.id.train_name_title_tv))
                    .setText(mJsonDetail.optString("trainName") + getResources().getString(R.string.ti_train_instruction_title));
            ((TextView) findViewById(R.id.train_subject_tv)).setText(mJsonDetail.optString("trainTheme"));
            ((TextView) findViewById(R.id.take_mode_tv)).setText(translateParticipantType(mJsonDetail.optInt("particiWay")));
            ((TextView) findViewById(R.id.project_type_et)).setText(translateTrainType(mJsonDetail.optInt("trainType")));
            ((TextView) findViewById(R.id.deadline_et)).setText(mJsonDetail.optString("closeTime"));
        }
    }

    /**
     * Maps particiWay codes 1 and 2 to their string resources; any other code, e.g. 0 or 3, yields
     * an empty string.
     */
    private String translateParticipantType(int type) {
        String typeString = "";
        switch (type) {
            case 1:
                typeString = getResources().getString(R.string.ti_participant_type_data1);
                break;
            case 2:
                typeString = getResources().getString(R.string.ti_participant_type_data2);
                break;
        }
        return typeString;
    }

    /**
     * Same scheme for trainType with codes 1 to 5; anything else shows as empty.
     */
    private String translateTrainType(int type) {
        String typeString = "";
        switch (type) {
            case 1:
                typeString = getResources().getString(R.string.ti_train_type_data1);
                break;
            case 2:
                typeString = getResources().getString(R.string.ti_train_type_data2);
                break;
            case 3:
                typeString = getResources().getString(R.string.ti_train_type_data3);
                break;
            case 4:
                typeString = getResources().getString(R.string.ti_train_type_data4);
                break;
            case 5:
                typeString = getResources().getString(R.string.ti_train_type_data5);
                break;
        }
        return typeString;
    }

    private void initView() {
        mLoadingView = findViewById(R.id.loading_circle);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InnovTrainDetailActivity.this.finish();
            }
        });
        // Made visible in initData only when a non-empty id arrived.
        mApplyTv = (TextView) findViewById(R.id.train_apply_tv);
        mApplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InnovTrainDetailActivity.this, InnovTrainApplyActivity.class);
                intent.putExtra("id", mTrainId);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        mTrainId = getIntent().getStringExtra("id");
        // Without a non-empty id no query is sent and the WebView is never set up, so mWebView
        // stays null.
        if (mTrainId != null && mTrainId.length() > 0) {
            mDetailUrl = getString(R.string.base_url) + getString(R.string.url_query_train_innov);
            mDetailInfoUrl = getString(R.string.base_url) + getString(R.string.url_h5_info_innov) + "?id="
                    + mTrainId + "&subType=2";
            mApplyTv.setVisibility(View.VISIBLE);
            startGetTrainDetail();
            // mWebView must be assigned before loadUrl, which reads it.
            mWebView = initWebView();
            loadUrl();
        }
    }

    private WebView initWebView() {
        final WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//启动缩放功能
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowContentAccess(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//把滚动条放置在覆盖层中
        // Downloads are not handled inside the WebView; the URL is handed to whatever app answers
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        //不允许https页面加载http资源
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner and WebView are switched the same way on finish and on error, so a
                // failed page still leaves the WebView shown, along with a server-error toast.
                mLoadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.server_error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                loadUrl();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //https证书错误时停止加载
                handler.cancel();
            }
        });
        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        return webView;
    }

    private void loadUrl() {
        // The cookie is synced before every load, including reloads from the auth callback, so the
        // page request carries the current session.
        synCookies(mDetailInfoUrl);
        mWebView.loadUrl(mDetailInfoUrl);
    }

    private void synCookies(String url) {//使webView也支持session缓存cookie
        // CookieSyncManager must be created before getInstance and sync are called;
        // RequestManager.addSessionCookie fills the header map, and its "Cookie" value is set for
        // this url.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Map<String, String> headers = new HashMap<String, String>();
        RequestManager.addSessionCookie(headers);
        cookieManager.setCookie(url, headers.get("Cookie"));
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Every JSON reply reaches finishDataLoad and only one with success true fills the fields; a
     * NetworkError also closes the screen.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        setUpTable(jObj);
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                finishDataLoad();
                if (error instanceof NetworkError) {
                    InnovTrainDetailActivity.this.finish();
                }
                return false;
            }
        };
    }
}
