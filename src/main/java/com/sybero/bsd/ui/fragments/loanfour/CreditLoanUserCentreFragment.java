/*
 * Shows a paged list of loans for the user centre, with pull-to-refresh and load-more on scroll.
 * onRefresh and onLoadingMore both post a 10-item page request with the same URL and type, and the
 * processing flag allows only one request at a time. The listener from handleResponse either
 * replaces the adapter data and resets its page counter (refresh) or appends to it (load more). It
 * then clears the spinner and the flag through finishDataLoad. onResume reloads page 1 each time
 * the fragment resumes.
 */
package com.sybero.bsd.ui.fragments.loanfour;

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
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.LoanDealAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditLoanUserCentreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(CreditLoanUserCentreFragment.class);
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;
    private LoanDealAdapter loanDealAdapter;
    private String type;
    private String url;
    /**
     * True from the moment a request is queued until finishDataLoad runs; while it is set, refresh
     * and load-more calls do nothing.
     */
    private boolean processing;
    private int currentPosition = 0;

    @Override
    public void onResume() {
        super.onResume();
        // A spinner still showing here would come with processing possibly left true;
        // finishDataLoad clears both so the refresh posted below is not skipped.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            finishDataLoad();
        }
        // Posting to the main looper makes onRefresh run after onResume returns rather than inside
        // it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CreditLoanUserCentreFragment.this.onRefresh();
            }
        });
    }

    /**
     * Dereferences mSwipeContainer, so it must only run after onCreateView has assigned it.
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

        View v = inflater.inflate(R.layout.fragment_loan_deal, container, false);
        // A missing "type" argument defaults to "2"; the value is sent with every request and
        // handed to the adapter.
        type = getArguments().getString("type", "2");

        // The URL is built once per fragment instance, so a recreated view keeps the URL already
        // set.
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_business_userCenterloanList);
        }

        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandeal_swipe_container);

        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        loanDealAdapter = new LoanDealAdapter();
        loanDealAdapter.setDataType(type);
        recyclerView.setAdapter(loanDealAdapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll step while the footer is the last visible item; the
                // processing check in onLoadingMore is what stops duplicate page requests.
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });
    }

    private void onLoadingMore() {
        if (!processing) {
            if (mSwipeContainer != null) {
                mSwipeContainer.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageSize", String.valueOf(10));
                // Requests the page after the adapter's current one: if the adapter reports page
                // 2, pageNo 3 is sent. The counter itself is not advanced here.
                params.put("pageNo", String.valueOf(loanDealAdapter.getPageNo() + 1));
                params.put("type",type);
                // Set before the request is queued, so the next scroll event cannot request the
                // same page again.
                processing = true;
                RequestManager.ExtendListener extListener = handleResponse(false);
                int method = Request.Method.POST;
                DataRequest dataReq = new DataRequest(method, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);
                RequestManager.addRequest(dataReq, TAG);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!processing) {
            if (mSwipeContainer != null) {
                mSwipeContainer.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageSize", String.valueOf(10));
                // A refresh always requests page 1, and its response resets the adapter's page
                // counter through resetAndGetPageNo.
                params.put("pageNo", String.valueOf(1));
                params.put("type",type);
                processing = true;
                RequestManager.ExtendListener extListener = handleResponse(true);
                int method = Request.Method.POST;
                DataRequest dataReq = new DataRequest(method, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);
                RequestManager.addRequest(dataReq, TAG);
            }
        }
    }

    private RequestManager.ExtendListener handleResponse(final boolean isRefresh) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body only stops the spinner and clears processing; the adapter is left
                // untouched.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                }
                else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            // getJSONArray throws when "data" is missing or is not an array; the
                            // catch below then shows a data-error toast.
                            JSONArray jArray = jObj.getJSONArray("data");
                            jObj.optString("haveLoanMoney");
                            // A refresh replaces the list and resets the page counter, while a
                            // load-more appends to it and keeps earlier pages.
                            if (isRefresh){
                                loanDealAdapter.setData(jArray);
                                loanDealAdapter.resetAndGetPageNo();
                            }
                            else {
                                loanDealAdapter.addData(jArray);
                            }
                        }
                        else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    }
                    catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after success, a false "success" or a parse error alike, so every
                    // non-null response releases the spinner and the processing flag.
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
                finishDataLoad();
                return false;
            }
        };
    }
}
