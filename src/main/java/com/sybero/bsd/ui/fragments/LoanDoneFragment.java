/*
 * Shows a paged, pull-to-refresh list of loan records that it fetches by POST from the same
 * user-center loan list endpoint, filtered with searchState "2". It writes the response's
 * waitLoanMoney figure into the parent BusinessLoanFragment's right text. Setup posts an initial
 * refresh to the main looper, and reaching the footer while scrolling requests the next page. One
 * processing flag allows only one request at a time, and finishDataLoad clears it from each
 * callback. setF must supply the parent before the first successful response arrives.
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
import com.sybero.bsd.widget.adapters.LoanDoneAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanDoneFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(LoanDoneFragment.class);
    /**
     * Assigned on the first onResume and shared by both request methods.
     */
    private String url;

    /**
     * Its right-hand text is replaced each time a response succeeds.
     */
    private BusinessLoanFragment businessLoanFragment;

    public void setF(BusinessLoanFragment businessLoanFragment) {
        this.businessLoanFragment = businessLoanFragment;
    }

    private int currentPosition = 0;

    private SwipeRefreshLayout mSwipeContainer;

    /**
     * Blocks both onRefresh and onLoadingMore while a request is in flight. It is cleared only
     * through finishDataLoad.
     */
    private boolean processing;
    private RecyclerView recyclerView;
    private LoanDoneAdapter loanDoneAdapter;

    public LoanDoneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_business_userCenterloanList);
        }
        if (mSwipeContainer != null) {
            if (mSwipeContainer.isRefreshing()) {
                finishDataLoad();
            }
        }
    }

    /**
     * Every listener callback calls this method. It needs mSwipeContainer, which
     * setupSwipeContainer assigns in onCreateView.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters, and the fragment manager attaches
        // the view afterwards.
        View v = inflater.inflate(R.layout.fragment_loan_done, container, false);
        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // Pull distance in pixels that the user must reach before the refresh listener fires.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size means adapter changes do not cause the RecyclerView itself to be measured
        // again.
        recyclerView.setHasFixedSize(true);

        loanDoneAdapter = new LoanDoneAdapter();
        recyclerView.setAdapter(loanDoneAdapter);
        // Fires on every scroll step while the footer is visible, and the processing flag reduces
        // these calls to one load-more.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    LoanDoneFragment.this.onLoadingMore();
                }
            }
        });

        // Delays the first refresh until the view has been created and returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }

    /**
     * Requests the page after the adapter's current one with the same searchState. For example, a
     * current page of 1 requests "2", and the rows are appended.
     */
    private void onLoadingMore() {
        if (!processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(loanDoneAdapter.getPageNo() +1));
            params.put("searchState", "2");
            // Set before the request is queued, so that repeated scroll events during the request
            // do nothing.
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
            params.put("searchState", "2");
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
     * When clear is true the list is replaced and the page counter reset, and when it is false the
     * rows are appended.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    try {
                        // If success is missing or false, the existing rows are kept and a toast
                        // is shown. A missing "data" array throws, which the catch block turns
                        // into the same toast.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            // If the key is absent, optString yields an empty string and the right
                            // text shows only the suffix.
                            String value = jObj.optString("waitLoanMoney");
                            businessLoanFragment.setRighttText(value + "万元");
                            if (clear) {
                                loanDoneAdapter.setData(jArray);
                                // After the list is replaced, paging starts again from the first
                                // page.
                                loanDoneAdapter.resetAndGetPageNo();
                            } else {
                                loanDoneAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Notifies the adapter after both success and failure, then ends the load.
                    loanDoneAdapter.notifyDataSetChanged();
                    finishDataLoad();

                } else {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // This listener does not handle array responses.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Clearing the state on error lets a later swipe or scroll send a new request.
                finishDataLoad();
                return false;
            }
        };
    }
}
