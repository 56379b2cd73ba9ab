/*
 * Shows a paged loan list in a RecyclerView with pull-to-refresh. A refresh posted during view
 * setup loads page 1. Later pull-downs reload page 1 and replace the data, and scrolling to the
 * footer loads the next page and appends it. Both paths POST pageSize 10 and type "2" to a url
 * built in onResume. They share the processing flag, so only one request runs at a time, and
 * handleResponse releases it and hides the spinner after any response or error.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.sybero.bsd.widget.adapters.LoanDealAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditUserDoingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(LoanDealFragment.class);

    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;


    private String url;
    private LoanDealAdapter loanDealAdapter;
    /**
     * True from the moment a request is queued until finishDataLoad runs. While it is set, both
     * onRefresh and onLoadingMore do nothing.
     */
    private boolean processing;


    private int currentPosition = 0;


    @Override
    public void onResume() {
        super.onResume();

        // The url is built once, on the first resume, and is then reused by both request paths.
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_business_userCenterloanList);
        }
        // If the spinner is still showing when the fragment resumes, this hides it and clears
        // processing so a new load can start.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            finishDataLoad();
        }

    }

    private void finishDataLoad() {
        // Called on every outcome, including null responses and errors; skipping it would leave
        // processing true and stop all further loading.
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_loan_deal, container, false);

        setupSwipeContainer(v);

        return v;
    }

    private void setupSwipeContainer(View view) {
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.loandeal_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // The pull must travel 250 before onRefresh fires.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Lets the RecyclerView skip re-measuring itself when its contents change.
        recyclerView.setHasFixedSize(true);

        loanDealAdapter = new LoanDealAdapter();
        recyclerView.setAdapter(loanDealAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll Down
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {

                onRefresh();


            }
        });
    }


    private void onLoadingMore() {
        if (!processing && mSwipeContainer != null) {

            // Load-more also shows the swipe spinner, which finishDataLoad hides.
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // Asks for the page after the adapter's current one; if getPageNo returns 2, page 3 is
            // requested.
            params.put("pageNo", String.valueOf(loanDealAdapter.getPageNo() + 1));
            params.put("type", "2");
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
        }
    }

    @Override
    public void onRefresh() {
        if (!processing && mSwipeContainer != null) {

            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // A refresh always restarts from page 1 and replaces the list in handleResponse.
            params.put("pageNo", "1");
            params.put("type", "2");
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
                        // A missing or false "success" value shows a toast and keeps the current
                        // list.
                        if (jObj.optBoolean("success", false)) {
                            // Throws JSONException if "data" is missing or not an array, which
                            // shows the same toast from the catch block.
                            JSONArray jArray = jObj.getJSONArray("data");
                            jObj.optString("haveLoanMoney");

                            if (clear) {
                                // On refresh the data is replaced and the adapter's page count is
                                // reset. A later load-more then asks for getPageNo() + 1.
                                loanDealAdapter.setData(jArray);
                                loanDealAdapter.resetAndGetPageNo();
                            } else {
                                loanDealAdapter.addData(jArray);
                            }

                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after success, failure and parse errors alike, before the lock is
                    // released.
                    loanDealAdapter.notifyDataSetChanged();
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
                // Hides the spinner and clears processing so the user can pull again.
                finishDataLoad();
                return false;
            }
        };
    }


}
