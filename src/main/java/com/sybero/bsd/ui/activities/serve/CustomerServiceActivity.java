/*
 * Lists the available services as one coloured row per entry returned by the service endpoint.
 * onCreate finds the content container, posts an empty parameter map to the endpoint, and sets up
 * a transparent toolbar with back and user-centre buttons. The reply's data field is parsed with
 * Gson into ServiceMainModel objects, and each one becomes a CustomerMainListLinearLayout sized to
 * the screen width. A network error swaps the content for a no-network view whose icon sends the
 * request again.
 */
package com.sybero.bsd.ui.activities.serve;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.model.ServiceMainModel;
import com.sybero.bsd.widget.view.CustomerMainListLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务
 */

public class CustomerServiceActivity extends BaseActivity {
    /**
     * Passed as the request tag to RequestManager.addRequest.
     */
    public final String TAG = LogUtils.makeLogTag(CustomerServiceActivity.class);
    private String[] ICON_DESC;
    private int[] ICON_ITEM;
    /**
     * Row colours, picked in turn by row index in checkData.
     */
    private int[] colors = new int[]{R.color.color_ff697a, R.color.color_3d98ff, R.color.color_fc9720, R.color.color_23d2c0};
    private ArrayList<ServiceMainModel> customerAddBeenData;
    private LinearLayout llContent;
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        url = this.getString(R.string.base_url) + this.getString(R.string.url_customer_service);
        findView();
        initData();
        initToolBar();
    }

    private void findView() {
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void initToolBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        this.getSupportActionBar().setTitle("服务");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceActivity.this.finish();
            }
        });
        // Fully transparent ARGB, so the layout behind shows through the toolbar.
        mActionBarToolbar.setBackgroundColor(Color.parseColor("#00000000"));
        ImageView ivUserLogo = (ImageView) findViewById(R.id.iv_user_logo);
        ivUserLogo.setVisibility(View.VISIBLE);
        ivUserLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerServiceActivity.this, UserCenterActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        // Records this as the application's current activity before the base class resumes.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * Posts an empty parameter map; the no-network retry icon also calls this method.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        RequestManager.ExtendListener extListener = handleResponse(true);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false), TAG, true, true);
    }

    /**
     * A successful reply shows the content and hides the no-network view before building rows, so
     * a retry that succeeds restores the normal screen; an unsuccessful reply only shows a toast.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        llContent.setVisibility(View.VISIBLE);
                        findViewById(R.id.no_net_work).setVisibility(View.GONE);
                        checkData(jObj.optString("data"));
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Only network failures switch to the no-network view, and each one sets the retry
                // listener again; other errors leave the screen unchanged here.
                if (error instanceof NetworkError) {
                    llContent.setVisibility(View.GONE);
                    findViewById(R.id.no_net_work).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_wifi_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            initData();
                        }
                    });
                }
                return false;
            }
        };
    }

    /**
     * data is the raw JSON text of the reply's data field. optString gives empty text when the
     * field is absent, and Gson returns null for that, which becomes an empty list and adds no
     * rows.
     */
    private void checkData(String data) {
        Gson gson = new Gson();
        customerAddBeenData = gson.fromJson(data, new TypeToken<List<ServiceMainModel>>() {
        }.getType());
        if (customerAddBeenData == null) {
            customerAddBeenData = new ArrayList<>();
        }
        for (int i = 0; i < customerAddBeenData.size(); i++) {
            // i % 4 cycles the four colours, so rows 0 to 5 get colours 0, 1, 2, 3, 0, 1.
            CustomerMainListLinearLayout customerLL = new CustomerMainListLinearLayout(this, colors[i % 4]);
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            // Each row gets the screen width in pixels from the default display.
            customerLL.setData(customerAddBeenData.get(i), metric.widthPixels);
            llContent.addView(customerLL);
        }


    }
}
