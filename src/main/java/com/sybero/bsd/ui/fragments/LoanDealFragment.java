/*
 * Shows a paged, pull-to-refresh list of loan records that it fetches by POST from the user-center
 * loan list endpoint, filtered with searchState "1" and type "1". It also writes the response's
 * haveLoanMoney figure into the parent BusinessLoanFragment's left text. onCreateView builds the
 * swipe container and the list, then posts the first refresh to the main looper. Scrolling to the
 * footer row asks for the next page. The refresh and load-more paths share the processing flag, so
 * only one request runs at a time until a response or error callback calls finishDataLoad.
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

public class LoanDealFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(LoanDealFragment.class);
    /**
     * Built once in onResume from base_url plus the loan list path, and used by both the refresh
     * request and the load-more request.
     */
    private String url;

    /**
     * Receives the haveLoanMoney text on every successful response, so setF must be called before
     * the first request completes.
     */
    private BusinessLoanFragment businessLoanFragment;

    public void setF(BusinessLoanFragment businessLoanFragment) {
        this.businessLoanFragment = businessLoanFragment;
    }

    private int currentPosition = 0;

    private SwipeRefreshLayout mSwipeContainer;

    /**
     * Set just before a request is queued and cleared by finishDataLoad; while it is true,
     * onRefresh and onLoadingMore return without doing anything.
     */
    private boolean processing;
    private RecyclerView recyclerView;
    private LoanDealAdapter loanDealAdapter;

    public LoanDealFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_business_userCenterloanList);
        }
        // Stays null until onCreateView has run setupSwipeContainer.
        if (mSwipeContainer != null) {
            if (mSwipeContainer.isRefreshing()) {
                finishDataLoad();
            }
        }
    }

    /**
     * Used by every response and error path to end a load. It relies on mSwipeContainer already
     * existing, which means the view must have been created.
     */
    private void finishDataLoad() {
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
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_loan_deal, container, false);
        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandeal_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // The value is in pixels: the user must pull down this far before onRefresh fires.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Lets RecyclerView skip measuring itself again when the adapter contents change.
        recyclerView.setHasFixedSize(true);

        loanDealAdapter = new LoanDealAdapter();
        recyclerView.setAdapter(loanDealAdapter);
        // onScrolled fires many times while the footer is visible, but the processing check in
        // onLoadingMore turns those calls into a single request.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    LoanDealFragment.this.onLoadingMore();
                }
            }
        });

        // Posting delays the first load until the current main-thread work, including view
        // creation, has finished, so setRefreshing(true) acts on a laid-out container.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }

    /**
     * Asks for the page after the adapter's current one, with the same filters as a refresh. For
     * example, getPageNo() returning 2 sends pageNo "3", and the response is appended to the list.
     */
    private void onLoadingMore() {
        if (!processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);

            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(loanDealAdapter.getPageNo() + 1));
            params.put("searchState", "1");
            params.put("type", "1");
            // Set before queueing so that further scroll callbacks during the request are ignored.
            processing = true;

            final RequestManager.ExtendListener extListener = handleResponse(false);

            RequestManager.addRequest(
                    new DataRequest(Request.Method.POST,
                            url,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                            true),
                    TAG);

        }
    }

    @Override
    public void onRefresh() {
        if (!processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);

            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", "1");
            params.put("searchState", "1");
            params.put("type", "1");

            processing = true;

            final RequestManager.ExtendListener extListener = handleResponse(true);

            RequestManager.addRequest(
                    new DataRequest(Request.Method.POST,
                            url,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                            true),
                    TAG);
        }
    }

    /**
     * clear picks the merge mode: true replaces the list and resets paging, false appends the rows
     * to it.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    try {
                        // If success is false or missing, a toast is shown and the adapter keeps
                        // its earlier rows. A missing "data" array throws an exception that is
                        // caught below and produces the same toast.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            String value = jObj.optString("haveLoanMoney");
                            // optString returns an empty string when the key is absent, and in
                            // that case only the suffix is shown.
                            businessLoanFragment.setLeftText(value + "万元");
                            if (clear) {
                                loanDealAdapter.setData(jArray);
                                // Resets the adapter's page counter after a replace, so the next
                                // load-more starts again from the page after the first one.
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
                    // Runs on the success path and the failure path alike, so the list always
                    // redraws before the load state is cleared.
                    loanDealAdapter.notifyDataSetChanged();
                    finishDataLoad();
                } else {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Responses whose top level is an array are not handled by this fragment.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Hides the spinner and clears processing so that the user can retry by pulling
                // again.
                finishDataLoad();
                return false;
            }
        };
    }
}
