/*
 * Shows a paged list of notices posted for from the base_url plus url_person_notice address, with
 * pull-to-refresh reloading page 1 and scrolling down onto the list footer fetching the next page.
 * Both paths share the processing flag, so a new request starts only when none is pending.
 * handleResponse's clear argument decides whether the adapter's JSON is replaced or appended to,
 * and finishDataLoad resets the spinner and the flag on the handled outcomes. gotoDetail opens the
 * detail screen for a result, and when it comes back with code 11, changeData rewrites the adapter
 * data so that notice gets status "2".
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.MessageCenterAdapter;
import com.sybero.bsd.widget.model.NewsEntity;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used as the log tag and as the request tag passed to RequestManager.addRequest.
     */
    public static final String TAG = LogUtils.makeLogTag(MessageCenterActivity.class);
    private SwipeRefreshLayout mSwipeContainer;
    private ActionTitleLayout actionTitleLayout;
    private RecyclerView recyclerView;
    private MessageCenterAdapter messageCenterAdapter;
    protected String url;
    /**
     * Set to true just before each request is queued and cleared only in finishDataLoad. Both
     * onRefresh and onLoadingMore check it first.
     */
    private boolean processing; // indicate a refresh or load-more request is processing
    /**
     * Request code for the detail screen, matched again in onActivityResult.
     */
    private static int MESSAGE = 10;
    /**
     * Rebuilt from the adapter's JSON on every changeData call.
     */
    private ArrayList<NewsEntity> NewsCenterdata;
    /**
     * Id of the notice last opened through gotoDetail. changeData looks for entries with this id.
     */
    private String currentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Built once. Refresh and load-more both post to this address and differ only in their
        // parameters.
        url = getString(R.string.base_url) + getString(R.string.url_person_notice);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) this.findViewById(R.id.recyle_view);
        actionTitleLayout = (ActionTitleLayout) this.findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("消息通知");
        actionTitleLayout.setImgGone();
        messageCenterAdapter = new MessageCenterAdapter();


        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        // How far the user must pull before onRefresh fires.
        mSwipeContainer.setDistanceToTriggerSync(250);
        // Posted to the main looper instead of being called directly, so the first load runs after
        // onCreate has returned. onRefresh shows the spinner and requests page 1.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only on a downward scroll (dy > 0) that reaches the footer. Repeated
                // scroll events while a request is pending are dropped by the processing check in
                // onLoadingMore.
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView) && dy > 0) {
                    onLoadingMore();
                }
            }
        });

        // use a linear layout manager since the message list is vertically scrolled
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true); // 列表项的宽高不会变
        // set adapter
        recyclerView.setAdapter(messageCenterAdapter);
    }


    /**
     * With clear true (refresh), a successful reply replaces the adapter data and resets its page
     * counter. With false (load-more), the reply is appended, so the adapter's page number keeps
     * advancing.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            // getJSONArray throws when "data" is missing or is not an array. The
                            // catch below then shows a toast, and the adapter is still notified.
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                messageCenterAdapter.setData(jArray);
                                messageCenterAdapter.resetAndGetPageNo(); // 重新计算一下currPageNo
                            } else {
                                messageCenterAdapter.addData(jArray);
                            }
                        } else {
                            // This branch returns early, so the shared notify below is skipped.
                            // The load-more case therefore has to notify here itself.
                            if (jObj.toString().equals("{}")) { // an empty {} indicates no data available.
                                if (clear) {
                                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                                } else {
                                    messageCenterAdapter.notifyDataSetChanged(); // Must notify else the load prompt won't change
                                }
                                finishDataLoad();
                                return true;
                            }
                            // Any other failed reply shows a toast and then falls through to the
                            // common notify and finishDataLoad.
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // must notify even if an error happens else the loading prompt
                    // will get stuck.
                    messageCenterAdapter.notifyDataSetChanged();
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jsonArray) {
                // Array replies are not handled by this screen.
                return false;
            }

            public boolean onError(VolleyError error) {
                // Clears the spinner and the flag after a network error, so that a later pull or
                // scroll can retry.
                finishDataLoad();
                return false;
            }
        };
    }

    @Override
    public void onResume() {
        // Registers this screen as the current activity before the base class resumes.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * Hides the spinner only when it is showing. Whether a refresh or a load-more finishes,
     * processing goes back to false.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false); //只有当Refreshing请求返回才能重置
        }
        processing = false;
    }

    @Override
    public void onRefresh() {
        // The spinner is shown even when the request is skipped because one is pending. That
        // pending request's finishDataLoad hides it again.
        mSwipeContainer.setRefreshing(true);
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
        } else if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Always page 1 with 10 items. The true flag makes the reply replace the whole list.
            params.put("pageSize", String.valueOf(10));
            params.put("pageIndex", "1");

            processing = true;
            // clear data
            RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }
    }

    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            // The next page follows the adapter's count. For example, getPageNo() of 2 sends
            // pageIndex "3", with the same pageSize of 10 as a refresh.
            params.put("pageIndex", String.valueOf(messageCenterAdapter.getPageNo() + 1));

            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }
    }

    /**
     * The id travels as the "content" extra, which the detail screen posts as "id". It is also
     * kept in currentId so changeData can find the entry later.
     */
    public void gotoDetail(String id) {
        Intent intent = new Intent(this, MessageCenterDetailActivity.class);
        intent.putExtra("content", id);
        currentId = id;
        startActivityForResult(intent, MESSAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the code the detail screen sets when the user leaves by the toolbar back icon or
        // the back key. Only then is the local status changed, without a new fetch.
        if (requestCode == MESSAGE && resultCode == 11) {
            changeData();
        }
    }

    /**
     * 点击数据之后，改变消息状态
     */
    private void changeData() {
        // Converts each adapter JSON object into a NewsEntity with Gson and marks the entries
        // matching currentId. It then serializes the list back into a JSONArray and hands that to
        // the adapter as its new data.
        NewsCenterdata = new ArrayList<>();
        JSONArray date = messageCenterAdapter.getData();
        Gson gson = new Gson();
        try {
            JSONObject one;
            for (int i = 0; i < date.length(); i++) {
                one = date.getJSONObject(i);
                NewsEntity ting = new NewsEntity();
                ting = gson.fromJson(String.valueOf(one), NewsEntity.class);
                NewsCenterdata.add(ting);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < NewsCenterdata.size(); i++) {
            // Every entry with a matching id is changed, not just the first one.
            if (currentId.equals(NewsCenterdata.get(i).getId())) {
                NewsCenterdata.get(i).setStatus("2");
            }
        }
        // Serializing the list yields JSON array text, which the JSONArray constructor below
        // parses back.
        String aaa = gson.toJson(NewsCenterdata);

        try {
            JSONArray array = new JSONArray(aaa);
            messageCenterAdapter.setData(array);
            messageCenterAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
