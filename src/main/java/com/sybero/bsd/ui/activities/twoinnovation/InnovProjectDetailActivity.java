/*
 * Shows one innovation project. With a non-empty "id" extra, onCreate posts the project query,
 * whose reply fills the name and code views, and also loads the project's web page (subType=1)
 * through WebPageLoader. The "type" extra (default 0) decides which form the apply button opens,
 * and "typeName" is shown as given. Without an id, no request is sent, no page loads and the
 * loading view is hidden. A network error on the query closes the screen.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import com.sybero.bsd.utils.WebPageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 双创项目详情 of the project in the "id" extra: its name, code and declare type (url_query_project_innov)
 * and its page (url_h5_info_innov, subType 1). 立即申报 opens the tax benefit form for declare
 * type 3 (税收优惠) and the project form for the others.
 */
public class InnovProjectDetailActivity extends BaseActivity {
    public static final String TAG = LogUtils.makeLogTag(InnovProjectDetailActivity.class);

    private View mLoadingView;
    private TextView mApplyTv;
    private WebView mWebView;
    /**
     * Read once from the intent. The request, the page URL and the apply intent all use it.
     */
    private String mProjectId;
    /**
     * The declare type from the "type" extra. 3 selects the tax benefit form; anything else,
     * including the default 0, selects the project form.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innov_project_detail);
        mLoadingView = findViewById(R.id.loading_circle);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProjectId = getIntent().getStringExtra("id");
        mType = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.tv_project_type)).setText(CommonUtils.formatNull(getIntent().getStringExtra("typeName")));
        mApplyTv = (TextView) findViewById(R.id.project_apply_tv);
        // The listener is attached before the id check, but the button is made visible only when
        // an id exists.
        mApplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InnovProjectDetailActivity.this,
                        mType == 3 ? InnovTaxBenefitApplyActivity.class : InnovProjectApplyActivity.class);
                intent.putExtra("id", mProjectId);
                startActivity(intent);
            }
        });
        if (mProjectId != null && mProjectId.length() > 0) {
            mApplyTv.setVisibility(View.VISIBLE);
            // The query and the page load run side by side; neither waits for the other.
            getProjectDetail();
            // For example, id "7" gives base_url + url_h5_info_innov + "?id=7&subType=1".
            String url = getString(R.string.base_url) + getString(R.string.url_h5_info_innov) + "?id="
                    + mProjectId + "&subType=1";
            mWebView = WebPageLoader.load(this, mLoadingView, url);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void getProjectDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mProjectId);
        // The same listener goes to both the JSON handler and the default error handler, so
        // onError below sees failed queries.
        RequestManager.ExtendListener listener = handleResponse();
        DataRequest dataRequest = new DataRequest(Request.Method.POST,
                getString(R.string.base_url) + getString(R.string.url_query_project_innov), params,
                RequestManager.getJsonResponseHandler(listener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, listener), true);
        RequestManager.addRequest(dataRequest, TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    // Only success true fills the views, taking projectName and projectCode from
                    // the top level of the reply. Any other non-null reply shows data_error, and a
                    // null reply does nothing.
                    if (jObj.optBoolean("success", false)) {
                        ((TextView) findViewById(R.id.tv_project_name)).setText(jObj.optString("projectName"));
                        ((TextView) findViewById(R.id.tv_project_code)).setText(jObj.optString("projectCode"));
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                // Returns true for every object, whatever its content.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Only a NetworkError finishes the screen. Other failures, such as a TimeoutError
                // or a server error, leave it open.
                if (error instanceof NetworkError) {
                    InnovProjectDetailActivity.this.finish();
                }
                return false;
            }
        };
    }
}
