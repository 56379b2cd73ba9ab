/*
 * Loads a list of news categories with a POST that carries no parameters and shows the first
 * category in a NewsSelectFragment inside fl_add_fragment. A success reply is parsed from its
 * "data" array into NewsBigValueModel objects with Gson. The container is then made visible, and
 * checkData builds the fragment's arguments. A request error swaps to the no-network panel, and
 * tapping that panel calls getData again, so the same path serves both the first load and every
 * retry.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.news.NewsSelectFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.model.NewsBigValueModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterYYTActivity extends BaseActivity {
    public final String TAG = LogUtils.makeLogTag(UserCenterYYTActivity.class);

    private LinearLayout noNetWorkLL;
    private FrameLayout flAddFragment;

    /**
     * Categories parsed from the last successful reply; checkData displays only the first one.
     */
    private List<NewsBigValueModel> newsList;

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_center_yyt);
        initToolBar();
        findView();
        // findView must run before addEvent and getData, because the click listener and the
        // response handlers use noNetWorkLL and flAddFragment.
        addEvent();
        getData();
    }

    private void initToolBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("艳阳天");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fully transparent, so the toolbar shows the screen's background; the logo view is hidden
        // as well.
        mActionBarToolbar.setBackgroundColor(Color.parseColor("#00000000"));
        ((ImageView)findViewById(R.id.iv_user_logo)).setVisibility(View.GONE);
    }

    private void findView() {
        noNetWorkLL = (LinearLayout) findViewById(R.id.no_net_work);
        flAddFragment = (FrameLayout) findViewById(R.id.fl_add_fragment);
    }

    //艳阳天获取新闻
    public void getData()
    {
        String url = getString(R.string.base_url) + getString(R.string.url_user_centre_yyt_info);
        // Left empty, so the POST carries no parameters.
        Map<String, String> params = new HashMap<>();
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), false), TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        // A reply that lacks "success" or has it false shows a data error toast
                        // and leaves the views as they are. A missing "data" array throws
                        // JSONException and ends in the same toast.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic element type, so Gson builds
                            // NewsBigValueModel objects rather than plain maps.
                            newsList = gson.fromJson(jArray.toString(), new TypeToken<List<NewsBigValueModel>>() {
                            }.getType());
                            // The views are switched before checkData, so the container is visible
                            // when the fragment is placed.
                            onNetWork();
                            checkData();
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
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
                // Any request failure swaps to the no-network panel, whose click handler calls
                // getData again.
                offNetWork();
                return false;
            }
        };
    }

    //显示界面
    private void checkData()
    {
        // An empty list leaves whatever the container already shows.
        if(newsList.size() >= 1) {
            Bundle bundle = new Bundle();
            bundle.putString("newsType", newsList.get(0).getValue());
            bundle.putString("name", newsList.get(0).getName());
            bundle.putString("imgFile","0");
            NewsSelectFragment newsSelectFragment = new NewsSelectFragment();
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            // "status" carries the screen width in pixels and "width" a dimension resource
            // converted to pixels; on a 1080-pixel-wide screen, for example, "status" is 1080.
            bundle.putInt("status",metric.widthPixels);
            bundle.putInt("width",getResources().getDimensionPixelSize(
                    R.dimen.news_width));
            newsSelectFragment.setArguments(bundle);
            Gson gson = new Gson();
            bundle.putString("newMuilt",gson.toJson(newsList.get(0).getOption()));
            // Uses replace rather than add, so a retry after an earlier load swaps in the new
            // fragment instead of stacking another.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_add_fragment, newsSelectFragment).commit();
        }
    }

    private void addEvent()
    {
        noNetWorkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    //有网
    private void onNetWork()
    {
        noNetWorkLL.setVisibility(View.GONE);
        flAddFragment.setVisibility(View.VISIBLE);
    }

    //无网
    private void offNetWork()
    {
        noNetWorkLL.setVisibility(View.VISIBLE);
        flAddFragment.setVisibility(View.GONE);
    }
}
