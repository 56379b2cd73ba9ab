/*
 * Lists recruit entries for one product in pages of ten, with three filter buttons whose choices
 * are sent as request parameters. onCreate reads the product id and title from the launching
 * intent, requests the filter options, sets up the swipe-to-refresh list and posts a first
 * refresh. A refresh asks for page 1 and replaces the rows, while scrolling to the footer asks for
 * the next page and appends. The shared processing flag lets only one of these be in flight, and
 * finishDataLoad clears it on every reply or error. Closing any filter popup starts a new refresh
 * with the current selections.
 */
package com.sybero.bsd.ui.activities.serve;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecruitSearchButton;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.RecruitServiceAdapter;
import com.sybero.bsd.widget.model.ValueDescBean;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitServiceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public final String TAG = LogUtils.makeLogTag(RecruitServiceActivity.class);

    private ActionTitleLayout actionTitleLayout;
    /**
     * True while a list request is in flight. It is set before queuing and cleared only by
     * finishDataLoad.
     */
    private boolean processing;

    private String name;
    private String id;
    private String desc;
    private String type;
    protected String url;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeContainer;
    private RecruitServiceAdapter mAdapter;

    private RecruitSearchButton rsbType;
    private RecruitSearchButton rsbLocal;
    private RecruitSearchButton rsbLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_service);
        url = getString(R.string.base_url) + getString(R.string.url_customer_recruit_list);
        // Extras set by the launching screen. id is the productId sent with every list request and
        // the id sent with the selector request.
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        desc = getIntent().getStringExtra("desc");
        type = getIntent().getStringExtra("type");

        // The buttons must be found before initEventData and the first refresh, which call their
        // setData and getData.
        rsbType = (RecruitSearchButton) findViewById(R.id.rsb_type);
        rsbLocal = (RecruitSearchButton) findViewById(R.id.rsb_local);
        rsbLevel = (RecruitSearchButton) findViewById(R.id.rsb_level);

        initTab(name);
        initEventData();
        setupSwipeContainer();
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initTab(String name) {
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText(name);
        actionTitleLayout.setImgGone();
    }

    private void setupSwipeContainer() {
        // Find the Swipe Container
        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        // Setup refresh listener which triggers new data loading
        mSwipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        // Pull distance in pixels needed before a refresh fires.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new RecruitServiceAdapter();
        recyclerView.setAdapter(mAdapter);
        // onScrolled runs on every scroll step, so while the footer stays visible it keeps calling
        // onLoadingMore; the processing flag turns the repeat calls into no-ops.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });
        // Trigger the initial refresh once the layout is ready
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A call while a load is running is dropped, not queued. A call before setupSwipeContainer
        // has run is logged and ignored.
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
        } else if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
        } else {
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("productId", id);
            // Each filter button supplies its current value. onLoadingMore sends the same four
            // keys, so appended pages use the same filters.
            params.put("discountType", rsbType.getData());
            params.put("area", rsbLocal.getData());
            params.put("levelId", rsbLevel.getData());
            params.put("pageSize", String.valueOf(10));
            // A refresh always restarts at page 1 with the fixed page size of 10.
            params.put("pageNo", String.valueOf(1));
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(true);
            DataRequest dR = new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), false);
            RequestManager.addRequest(dR, this.TAG);
        }
    }

    private void onLoadingMore() {
        // Load-more shows no refresh spinner; only the processing flag keeps it from overlapping a
        // refresh.
        if (!processing) {
            Map<String, String> params = new HashMap<>();
            processing = true;
            params.put("productId", id);
            params.put("discountType", rsbType.getData());
            params.put("area", rsbLocal.getData());
            params.put("levelId", rsbLevel.getData());
            params.put("pageSize", String.valueOf(10));
            // The next page comes from the adapter's counter plus one, so a counter of 1 requests
            // page 2.
            params.put("pageNo", String.valueOf(mAdapter.getPageNo() + 1));
            RequestManager.ExtendListener extListener = handleResponse(false);
            DataRequest dR = new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), false);
            RequestManager.addRequest(dR, this.TAG);
        }
    }


    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null reply ends the load without notifying the adapter.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            // getJSONArray throws when data is missing or not an array. The catch
                            // then shows the data error toast without changing the rows.
                            JSONArray jArray = jObj.getJSONArray("data");
                            // clear is true for a refresh and false for load-more. A refresh
                            // replaces the rows and resets the adapter's page counter; load-more
                            // appends.
                            if (clear) {
                                mAdapter.setData(jArray);
                                mAdapter.resetAndGetPageNo();
                            } else {
                                mAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Every non-null reply, including failure and parse errors, notifies the
                    // adapter and ends the load, so the flag and spinner are reset.
                    mAdapter.notifyDataSetChanged();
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
                // Errors only reset the spinner and flag; the rows stay as they were.
                finishDataLoad();
                return false;
            }

        };
    }

    private void finishDataLoad() {
        // After a load-more isRefreshing is false, so only refreshes turn the spinner off.
        // mSwipeContainer must already be set here.
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }


    /**
     * Fetches the option lists for the three filters for this product once, from onCreate.
     */
    private void initEventData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        RequestManager.ExtendListener extListener = handleSelectResponse();
        String urlSelect = getString(R.string.base_url) + getString(R.string.url_customer_recruit_selector);
        DataRequest dR = new DataRequest(Request.Method.POST, urlSelect, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), false);
        RequestManager.addRequest(dR, this.TAG);
    }

    private static String arrayText(JSONObject jObj, String key) {
        JSONArray arr = jObj.optJSONArray(key);
        // A missing or non-array key becomes "[]", so Gson produces an empty list for that filter
        // rather than null.
        return arr == null ? "[]" : arr.toString();
    }

    private RequestManager.ExtendListener handleSelectResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    Gson gson = new Gson();
                    List<ValueDescBean> dataType = gson.fromJson(arrayText(jObj, "discountTypeList"), new TypeToken<List<ValueDescBean>>() {
                    }.getType());
                    List<ValueDescBean> dataLocal = gson.fromJson(arrayText(jObj, "areaList"), new TypeToken<List<ValueDescBean>>() {
                    }.getType());
                    List<ValueDescBean> dataLevel = gson.fromJson(arrayText(jObj, "levelList"), new TypeToken<List<ValueDescBean>>() {
                    }.getType());
                    // Each button gets its label, options, the list's current size and a dismiss
                    // callback. The size is read when this reply arrives, so a list not yet laid
                    // out gives zero.
                    rsbType.setData("类型", dataType, recyclerView.getHeight(), recyclerView.getWidth(),onDismiss());
                    rsbLocal.setData("地点", dataLocal, recyclerView.getHeight(), recyclerView.getWidth(),onDismiss());
                    rsbLevel.setData("等级", dataLevel, recyclerView.getHeight(), recyclerView.getWidth(),onDismiss());
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // A failed selector request leaves the filter buttons without options.
                return false;
            }

        };
    }

    /**
     * All three popups share this behaviour: closing one reloads page 1, subject to the processing
     * check in onRefresh.
     */
    private RecruitSearchButton.CallDismissBack onDismiss(){
       return new RecruitSearchButton.CallDismissBack(){
            @Override
            public  void onDismiss(){
                   onRefresh();
            };
        };
    }

}
