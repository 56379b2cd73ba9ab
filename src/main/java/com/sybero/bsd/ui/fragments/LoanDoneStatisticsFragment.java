/*
 * Shows a paged list of loans from the user-center loan list endpoint, filtered with type "1",
 * together with three header figures taken from a separate statistics endpoint. Every onResume
 * posts a refresh. The refresh loads page 1 and then calls getPieChartInfo, so two requests are in
 * flight at once. Both requests go through handleResponse, and its type argument chooses the
 * parser: 0 handles the list and the waitLoanMoney text for the parent
 * BusinessLoanStatisticsFragment, and 1 fills the headers. The processing flag is shared by all
 * requests, and the first response of either kind clears it.
 */
package com.sybero.bsd.ui.fragments;

import android.content.Context;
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
import android.widget.TextView;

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

public class LoanDoneStatisticsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built from LoanDoneFragment's class, so this fragment's log lines and queued requests carry
     * the same tag value as that fragment's.
     */
    public static final String TAG = LogUtils.makeLogTag(LoanDoneFragment.class);
    private String url;

    /**
     * Receives the waitLoanMoney text through setRighttText on each successful list response.
     */
    private BusinessLoanStatisticsFragment businessLoanFragment;

    public void setF(BusinessLoanStatisticsFragment businessLoanFragment) {
        this.businessLoanFragment = businessLoanFragment;
    }

    private int currentPosition = 0;

    private SwipeRefreshLayout mSwipeContainer;

    /**
     * Set by onRefresh, onLoadingMore and getPieChartInfo, and cleared by finishDataLoad when any
     * of their responses or errors arrives.
     */
    private boolean processing;
    private RecyclerView recyclerView;
    private LoanDoneAdapter loanDoneAdapter;
    /**
     * Assigned in onAttach and used in place of getActivity() for the layout manager and the error
     * handlers.
     */
    private Context mcontext;
    /**
     * Filled only by the statistics response: titleOne holds the total and the other two hold the
     * matching named entries.
     */
    private TextView titleOne, titleTwo, titleThree;

    public LoanDoneStatisticsFragment() {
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Needs mSwipeContainer, so it works only once onCreateView has run.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, and the fragment framework attaches the view itself.
        View v = inflater.inflate(R.layout.fragment_loan_statistic_done, container, false);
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
        // Pull distance in pixels before the refresh listener fires.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        loanDoneAdapter = new LoanDoneAdapter();
        recyclerView.setAdapter(loanDoneAdapter);
        // Scroll events keep firing while the footer is visible, and onLoadingMore's processing
        // check lets only one request through.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    LoanDoneStatisticsFragment.this.onLoadingMore();
                }
            }
        });

        // The header views are only looked up here, and their text is set when the statistics
        // response arrives.
        titleOne = (TextView) v.findViewById(R.id.title_one);
        titleTwo = (TextView) v.findViewById(R.id.title_two);
        titleThree = (TextView) v.findViewById(R.id.title_three);
    }

    /**
     * Sends type "1" without searchState and asks for getPageNo() + 1. For example, page 3
     * requests "4", and the rows are appended through handleResponse(false, 0).
     */
    private void onLoadingMore() {
        if (!processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(loanDoneAdapter.getPageNo() + 1));
            params.put("type", "1");
            processing = true;
            final RequestManager.ExtendListener extListener = handleResponse(false, 0);
            RequestManager.addRequest(
                    new DataRequest(Request.Method.POST,
                            url,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(mcontext, extListener),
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
            params.put("type", "1");
            processing = true;
            final RequestManager.ExtendListener extListener = handleResponse(true, 0);
            RequestManager.addRequest(
                    new DataRequest(Request.Method.POST,
                            url,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(mcontext, extListener),
                            true),
                    TAG);


            // Sets processing again even though the list request has already set it, so both
            // requests share one flag.
            getPieChartInfo();
        }
    }

    /**
     * Posts an empty parameter map to the type-statistics endpoint. The response goes through
     * handleResponse with type 1, where the clear argument is ignored.
     */
    public void getPieChartInfo() {
        Map<String, String> params = new HashMap<>();
        processing = true;
        String url_typestatistic = getString(R.string.base_url) + getString(R.string.url_work_loan_ype_statistic);
        final RequestManager.ExtendListener extListener = handleResponse(true, 1);
        RequestManager.addRequest(
                new DataRequest(Request.Method.POST,
                        url_typestatistic,
                        params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(mcontext, extListener),
                        true),
                TAG);
    }

    /**
     * type selects the parser (0 for a list page, 1 for header totals), and clear applies only to
     * type 0.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear, final int type) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Clears processing as soon as either response arrives. For example, if the list
                // returns before the statistics, a scroll can start a load-more while the header
                // request is still pending.
                finishDataLoad();
                switch (type) {
                    case 0:
                        if (jObj != null) {
                            try {
                                if (jObj.optBoolean("success", false)) {
                                    JSONArray jArray = jObj.getJSONArray("data");
                                    String value = jObj.optString("waitLoanMoney");
                                    businessLoanFragment.setRighttText(value + "万元");
                                    if (clear) {
                                        loanDoneAdapter.setData(jArray);
                                        loanDoneAdapter.resetAndGetPageNo();
                                    } else {
                                        loanDoneAdapter.addData(jArray);
                                    }

                                    // A page shorter than the page size of 10 is treated as the
                                    // last one. For example, 7 rows sets hasMore to false. A full
                                    // page of 10 leaves hasMore as it was.
                                    if (jArray.length() < 10) {
                                        loanDoneAdapter.setHasMore(false);
                                    }
                                } else {
                                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                                }
                            } catch (JSONException e) {
                                LogUtils.LOGE(TAG, "", e);
                                CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                            }
                            // Redraws the list after success and after failure, then ends the
                            // load.
                            loanDoneAdapter.notifyDataSetChanged();
                            finishDataLoad();
                        } else {
                            LogUtils.LOGD(TAG, "Skip update adapter data!");
                            finishDataLoad();
                        }
                        break;
                    case 1:
                        // "total" plus "data" entries of {"name", "value"} for pending and paid-out loans
                        String total = jObj.optString("total");
                        try {
                            // The loop below compares each entry's name with two fixed labels and
                            // ignores any other entries. titleOne is set only after the "data"
                            // array has been read successfully.
                            JSONArray data = jObj.getJSONArray("data");
                            titleOne.setText(total + "万元");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject pie = data.getJSONObject(i);
                                if ("待放款".equals(pie.optString("name"))) {
                                    titleTwo.setText(pie.optString("value") + "万元");
                                }
                                if ("已放款".equals(pie.optString("name"))) {
                                    titleThree.setText(pie.optString("value") + "万元");
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure is only printed, with no toast, so the header views
                            // keep their earlier text.
                            e.printStackTrace();
                        }

                        break;
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array responses are not parsed, but the load state is still cleared.
                finishDataLoad();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // On error, the spinner is hidden and processing cleared, so another pull can
                // retry.
                finishDataLoad();
                return false;
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before super.onAttach, so it is available when onCreateView builds
        // the layout manager.
        mcontext = context;
        super.onAttach(context);
    }
}
