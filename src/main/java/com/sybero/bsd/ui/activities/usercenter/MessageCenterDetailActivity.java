/*
 * Shows one notice. It posts the id received in the "content" extra to the detail address and
 * fills the title, time and content views from the JSON reply. pubTime arrives as 14 digits (year,
 * month, day, hour, minute, second) and is displayed with dashes and colons. Both the toolbar back
 * icon and the back key close the screen with result 11, which MessageCenterActivity needs before
 * it changes that notice's status.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenterDetailActivity extends BaseActivity {
    public static final String TAG = LogUtils.makeLogTag(MessageCenterDetailActivity.class);
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center_detail);
        // Detail address, used for the single request sent from initView.
        url = getString(R.string.base_url) + getString(R.string.url_person_notice_detail);
        initView();
        setupActionBar();
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("消息详细");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result 11 must match the check in MessageCenterActivity.onActivityResult,
                // otherwise the list keeps the old status.
                setResult(11);
                finish();
            }
        });
    }

    private void initView() {
        Intent intent = getIntent();
        String action = intent.getStringExtra("content");

        Map<String, String> params = new HashMap<String, String>();
        // Concatenating with "" turns a missing extra into the text "null" rather than a null
        // value.
        params.put("id", "" + action);

        RequestManager.ExtendListener extListener = handleResponse();
        // Queued before the TextViews are looked up. The listener uses the views only when a reply
        // is delivered.
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);

        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_time = ((TextView) findViewById(R.id.tv_time));
        tv_content = ((TextView) findViewById(R.id.tv_content));
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    if (jObj.optBoolean("success", false)) {
                        tv_title.setText(jObj.optString("title"));
                        tv_content.setText(jObj.optString("content"));
                        // A single formatter is reused for both steps: the first pattern parses
                        // the compact server form, and the second formats the same Date for
                        // display.
                        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();// 用于日期格式化
                        String dTest = jObj.optString("pubTime");
                        try {
                            df.applyPattern("yyyyMMddHHmmss");
                            Date ddTest = df.parse(dTest);
                            df.applyPattern("yyyy-MM-dd HH:mm:ss");
                            tv_time.setText(df.format(ddTest));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            tv_time.setText("");
                        }
                    } else {
                        // An empty "{}" reply is silent, while any other failed reply shows a
                        // toast.
                        if (!jObj.toString().equals("{}")) {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    }

                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jsonArray) {
                return false;
            }

            public boolean onError(VolleyError error) {
                // Network errors are not handled here, so the views keep their layout defaults.
                return false;
            }
        };
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Like the toolbar icon, the back key returns 11. Because this branch finishes the
            // screen itself, super.onKeyDown is not called for back.
            setResult(11);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
