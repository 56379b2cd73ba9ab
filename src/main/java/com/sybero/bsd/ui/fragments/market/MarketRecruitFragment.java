/*
 * Shows a paged, pull-to-refresh list of market recruit entries fetched by POST, optionally
 * filtered by the host's search value. onRefresh loads page 1 and replaces the adapter's data.
 * onLoadingMore is fired by the list's scroll listener; it requests the next page and appends it.
 * Both build their callbacks through handleResponse. The processing flag lets only one request run
 * at a time, and finishDataLoad clears it and runs any refresh that desSearch queued while a load
 * was in flight. onAttach must run before the first load, because both load methods cast the
 * stored context to MarketHost.
 */
package com.sybero.bsd.ui.fragments.market;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.ui.fragments.news.NewsFragment;
import com.sybero.bsd.ui.market.MarketHost;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.adapters.MarketRecruitAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketRecruitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public final String TAG = LogUtils.makeLogTag(NewsFragment.class);
    /**
     * Built in onCreateView from two string resources; every page request posts to it.
     */
    protected String url;
    /**
     * True from the moment a request is queued until finishDataLoad runs; onRefresh and
     * onLoadingMore do nothing while it is set.
     */
    private boolean processing;
    /**
     * Set by desSearch when a search arrives mid-load, so that search is not lost to the
     * processing guard in onRefresh.
     */
    private boolean pendingRefresh;
    private SwipeRefreshLayout mSwipeContainer;
    private ExpendRecyclerView expendRecyclerView;
    private MarketRecruitAdapter mAdapter;
    /**
     * Captured in onAttach; the host activity must implement MarketHost or the casts in the load
     * methods throw ClassCastException.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.view_base_expend_recyclerview, container, false);

        url = getString(R.string.base_url)
                + getString(R.string.url_market_product_recruit);

        setupSwipeContainer(rootView);


        return rootView;
    }

    private void setupSwipeContainer(View rootView) {
        mSwipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        mSwipeContainer.setDistanceToTriggerSync(250);

        mAdapter = new MarketRecruitAdapter();
        expendRecyclerView = (ExpendRecyclerView) rootView.findViewById(R.id.expend_rec);
        expendRecyclerView.setAdapter(mAdapter);

        // Reaching the end of the list fetches the next page.
        expendRecyclerView.setOnScrollListener(new
            ExpendRecyclerView.OnScrollListener() {
                @Override
                public void onLoadMore() {
                    onLoadingMore();
                }
            });
        // The list's own action hook restarts from page 1, the same as a swipe.
        expendRecyclerView.setDoAction(new ExpendRecyclerView.DoAction() {
            @Override
            public void doAction() {
                onRefresh();
            }
        });

        // Posting defers the first load until after onCreateView has returned, when
        // mSwipeContainer and the adapter already exist.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }


    @Override
    public void onRefresh() {
        // A swipe or search during a load is dropped here; desSearch relies on pendingRefresh to
        // rerun it later.
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }

        if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
            return;
        }

        // Shows the spinner; finishDataLoad hides it on the null, success, failure and error
        // paths.
        mSwipeContainer.setRefreshing(true);
        Map<String, String> params = new HashMap<String, String>();
        // Each page holds 10 entries, and a refresh always starts again at page 1.
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", "1");
        // The host is a MarketHost. An empty search value
        // sends no keyword, so the list is unfiltered.
        String keywords =  ((MarketHost) context).getSearchValue();
        if(!"".equals(keywords)){
            params.put("keyword", keywords);
        }
        // Set only just before queueing, so the early returns above leave the flag untouched.
        processing = true;
        RequestManager.ExtendListener extListener =
                handleResponse(true);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), false), TAG);
    }

    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            // Asks for the page after the adapter's current one; for example, a page number of 2
            // requests "3".
            params.put("pageNo", String.valueOf(mAdapter.getPageNo() + 1));
            String keywords =  ((MarketHost) context).getSearchValue();
            if(!"".equals(keywords)){
                params.put("keyword", keywords);
            }
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), false), TAG);
        }
    }
    /**
     * Refreshes from page 1 using the host's current search value. When a load is running,
     * onRefresh returns at once, and the flag set here makes finishDataLoad run the refresh
     * afterwards.
     */
    public void desSearch(String value){
        if (processing) pendingRefresh = true;
        onRefresh();
    }
    /**
     * Builds the callbacks for one request; clear decides whether a successful "data" array
     * replaces the list (page 1) or is appended to it (later pages).
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {

                // A null body only ends the load and leaves the list unchanged.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                    return true;
                }

                try {
                    // A missing or false "success" shows a data error toast, yet the list is still
                    // redrawn and the load finished below.
                    if (jObj.optBoolean("success", false)) {
                        JSONArray jArray = jObj.getJSONArray("data");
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

                // Runs after success, failure and parse errors alike, always passing true.
                expendRecyclerView.notifyDataSetChanged(true);

                finishDataLoad();
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Clears the spinner and the processing flag first, so a failed request does not
                // block later loads.
                finishDataLoad();

                // Only network failures call notifyDataSetChanged with false; other errors leave
                // the list as it is.
                if(error instanceof NetworkError){
                    expendRecyclerView.notifyDataSetChanged(false);
                }

                return false;
            }
        };
    }

    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        // Cleared before the pendingRefresh check so that the rerun of onRefresh passes its
        // processing guard.
        processing = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }
}
