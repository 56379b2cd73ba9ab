/*
 * Shows a paged list of finished recruit items in a RecyclerView with pull-to-refresh. A refresh
 * asks the server for page 1 and replaces the adapter's data. Scrolling until the footer is the
 * last visible row asks for the next page and appends it. Both paths POST the same fixed filters
 * to one url and share the processing flag, which allows only one request at a time.
 * handleResponse clears the flag and the spinner after any response or error.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.BusinessMarketUserCentreAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketMyFinishRecruitItemFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(BusinessMarketMyFinishRecruitItemFragment.class);
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;
    private BusinessMarketUserCentreAdapter mAdapter;
    protected String url;
    /**
     * True while a request is in flight. It blocks both refresh and load-more until finishDataLoad
     * clears it.
     */
    private boolean processing;
    private int type = 0;


    @Override
    public void onResume() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {

                onRefresh();


            }
        });

        super.onResume();
    }

    /**
     * Called on every outcome, including null and error responses; without it, processing would
     * stay true and block all later loads.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;

    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan_done, container, false);

        // Built here rather than in a field initializer because getString needs the fragment to be
        // attached.
        url = getString(R.string.base_url) + getString(R.string.url_market_recruit_centre);

        setupSwipeContainer(view);

        return view;
    }

    private void setupSwipeContainer(View view) {
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.loandone_swipe_container);

        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // The pull must travel 250 before a refresh starts.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        mAdapter = new BusinessMarketUserCentreAdapter(2);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll Down
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });
    }

    private void onLoadingMore() {
        // Unlike onRefresh, this path does not show the swipe spinner.
        if (!processing) {
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // Asks for the page after the adapter's current one; if getPageNo returns 3, this
            // requests page 4 with 10 items.
            params.put("pageNo", String.valueOf(mAdapter.getPageNo() + 1));

            params.put("statusList", "1,2,3,4");

            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
        }
    }

    @Override
    public void onRefresh() {
        // The null check covers a call made before setupSwipeContainer has run, for example a
        // resume without a created view.
        if (!processing && mSwipeContainer != null) {

            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // A refresh always starts again from page 1.
            params.put("pageNo", "1");

            params.put("statusList", "1,2,3,4");

            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
        }
    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        // A missing or false "success" value shows a toast and leaves the current
                        // list unchanged.
                        if (jObj.optBoolean("success", false)) {
                            // Throws JSONException if "data" is missing or is not an array, which
                            // leads to the catch block below.
                            JSONArray jArray = jObj.getJSONArray("data");

                            if (clear) {
                                // Replaces the list on refresh, and the page count is reset so
                                // that the next load-more continues from the adapter's value.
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
                    // Runs after success, failure or a parse error alike, before finishDataLoad
                    // releases the lock.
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
                // Clears the spinner and the lock so the user can try again.
                finishDataLoad();
                return false;
            }
        };
    }

}
