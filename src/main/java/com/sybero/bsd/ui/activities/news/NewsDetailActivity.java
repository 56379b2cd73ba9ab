/*
 * Shows one news article. onCreate fills the title and body with the "title" and "summary" extras,
 * then getDetail posts a request whose listener replaces the title, source line and body when the
 * server answers. The request is keyed by "id" when that extra is not blank, and by "path"
 * otherwise. It is queued under TAG in RequestManager. onResume records this screen as
 * MainApplication.currActivity each time it comes to the front.
 */
package com.sybero.bsd.ui.activities.news;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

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

/**
 * 资讯详情: one article, asked for by its "id" (news lists) or by its "path" (a news category that
 * is a single article). The "title" and "summary" extras show until the article arrives.
 */
public class NewsDetailActivity extends BaseActivity {
    /**
     * Used both for log lines and as the tag of the request queued in getDetail.
     */
    public static final String TAG = LogUtils.makeLogTag(NewsDetailActivity.class);

    private TextView tvTitle;
    private TextView tvSource;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article);
        setupActionBar();
        tvTitle = (TextView) findViewById(R.id.tv_news_title);
        tvSource = (TextView) findViewById(R.id.tv_news_source);
        tvContent = (TextView) findViewById(R.id.tv_news_content);
        // These are placeholders. handleResponse overwrites them only when a successful reply
        // carries a "data" object; on any other reply they stay.
        tvTitle.setText(CommonUtils.formatNull(getIntent().getStringExtra("title")));
        tvContent.setText(CommonUtils.formatNull(getIntent().getStringExtra("summary")));
        // The request goes out only after the three views are looked up, because the response
        // callback writes to tvTitle, tvSource and tvContent.
        getDetail();
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("资讯详情");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getDetail() {
        String url = getString(R.string.base_url) + getString(R.string.url_news_detail);
        Map<String, String> params = new HashMap<>();
        // "id" wins over "path", and exactly one of the two keys is sent. With neither extra, the
        // request carries "path" with formatNull of null.
        String id = getIntent().getStringExtra("id");
        if (CommonUtils.isNotBlank(id)) {
            params.put("id", id);
        } else {
            params.put("path", CommonUtils.formatNull(getIntent().getStringExtra("path")));
        }
        // The same listener goes to both the JSON handler and the default error handler, so its
        // onError also sees failed requests.
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Only success true plus a "data" object changes the views. For example,
                // {"success":true,"data":{"source":"S","pubTime":"P"}} shows "S  P" in the source
                // line, with two spaces between.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    JSONObject data = jObj.optJSONObject("data");
                    if (data != null) {
                        tvTitle.setText(CommonUtils.formatNull(data.optString("title")));
                        tvSource.setText(CommonUtils.formatNull(data.optString("source")) + "  "
                                + CommonUtils.formatNull(data.optString("pubTime")));
                        // The article body is HTML.
                        tvContent.setText(Html.fromHtml(CommonUtils.formatNull(data.optString("content"))));
                    }
                } else if (jObj != null && !jObj.toString().equals("{}")) {
                    // A reply that is exactly "{}" passes silently. Any other non-success reply
                    // shows data_error, and a null reply does nothing.
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                // Returns true for every object, including null and failed replies.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array replies are not expected here, so this returns false.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

    @Override
    protected void onResume() {
        // The field is set before super.onResume runs.
        MainApplication.currActivity = this;
        super.onResume();
    }
}
