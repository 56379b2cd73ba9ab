/*
 * Shows the user's collected recruitment posts in a swipe-to-refresh list, paged ten at a time
 * from one POST endpoint. Each onResume posts a refresh, and a refresh (from that post or from a
 * pull) requests page 1 and replaces the adapter data. Scrolling until the footer is the last
 * visible view requests the adapter's next page and appends the results. Both paths share the
 * processing flag, so only one request is in flight, and finishDataLoad clears the flag and the
 * spinner on every outcome the listener handles.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.news.NewsFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.BusinessMarketUserCentreAdapter;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketMyCollectionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    public final String TAG = LogUtils.makeLogTag(NewsFragment.class);
    private BusinessMarketUserCentreAdapter mAdapter;
    private SwipeRefreshLayout mSwipeContainer;
    private boolean processing; //正在处理网络请求，防止重复的请求（如加载更多跟刷新同时触发）
    /**
     * Set in initTab, which onCreate runs before any refresh can be triggered.
     */
    protected String url ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the recruit service layout and hides its ll_show section.
        setContentView(R.layout.activity_recruit_service);
        findViewById(R.id.ll_show).setVisibility(View.GONE);
        initTab("招工信息");
        setupSwipeContainer();
    }
    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        // The refresh is posted to the main looper instead of being called directly, so it runs
        // after onResume returns. Page 1 reloads every time the screen comes back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusinessMarketMyCollectionActivity.this.onRefresh();
            }
        });
        super.onResume();
    }

    private void initTab(String name)
    {
        ActionTitleLayout actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        // The endpoint is base_url followed by url_market_recruit_my_collection_centre. The name
        // argument sets only the title.
        url = getString(R.string.base_url) + getString(R.string.url_market_recruit_my_collection_centre);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText(name);
        actionTitleLayout.setImgGone();
    }

    /**
     * 设置SwipeRefreshLayout
     */
    private void setupSwipeContainer() {
        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        mSwipeContainer.setDistanceToTriggerSync(250);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyle_view);
        recyclerView.setBackgroundResource(R.color.rcv_item);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);

        mAdapter = new BusinessMarketUserCentreAdapter(1);
        recyclerView.setAdapter(mAdapter);

        // Every scroll event in which the footer is the last visible view calls onLoadingMore.
        // Extra calls while a request is running are dropped by the processing check.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        // Drops a refresh while any request, including a load-more, is still running.
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }

        // Guards against a refresh arriving before setupSwipeContainer has assigned the container.
        if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
            return;
        }

        mSwipeContainer.setRefreshing(true);

        Map<String, String> params = new HashMap<>();
        // A refresh always asks for the first page of ten items.
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", "1");
        // The flag is set before queuing, so a scroll-triggered load-more that fires before the
        // response returns early.
        processing = true;
        RequestManager.ExtendListener extListener = handleResponse(true);
        RequestManager.addRequest(new DataRequest(
                        Request.Method.POST,
                        url,
                        params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener),
                        false
                ),
                TAG
        );
    }

    /**
     * Unlike onRefresh, this shows no spinner; it only checks the shared flag.
     */
    private void onLoadingMore() {
        if (processing) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(10));
        // Asks for the page after the adapter's current one. For example, if getPageNo returns 2,
        // page 3 is requested.
        params.put("pageNo", String.valueOf(mAdapter.getPageNo() + 1));
        processing = true;
        RequestManager.ExtendListener extListener = handleResponse(false);
        RequestManager.addRequest(
                new DataRequest(
                        Request.Method.POST,
                        url,
                        params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener),
                        false
                ),
                TAG
        );
    }

    /**
     * With clear set to true the response replaces the list and resets the adapter's page number;
     * with false it is appended.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject response) {
                // A null response still goes through finishDataLoad, so later refreshes aren't
                // blocked.
                if (response == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                    return true;
                }

                try {

                    if (response.optBoolean("success", false)) {
                        // getJSONArray throws when "data" is missing or isn't an array. The catch
                        // below then shows data_error.
                        JSONArray jArray = response.getJSONArray("data");
                        if (clear) {
                            mAdapter.setData(jArray);
                            mAdapter.resetAndGetPageNo();
                        } else
                            mAdapter.addData(jArray);
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "", e);
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                // Runs after both success and failure, so the list redraws either way.
                mAdapter.notifyDataSetChanged();
                finishDataLoad();
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray response) {
                return false;
            }

            // Errors also clear the spinner and the flag, then return false.
            @Override
            public boolean onError(VolleyError error) {
                finishDataLoad();
                return false;
            }
        };
    }

    /**
     * Every response path has to end here. Otherwise processing would stay true and block all
     * later refreshes and load-more calls.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }

        processing = false;
    }
}
