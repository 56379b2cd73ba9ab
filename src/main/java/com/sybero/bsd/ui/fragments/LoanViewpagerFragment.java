/*
 * Shows a paged list of loan products for one tab, loading pages by POST into a LoanDataAdapter
 * and handing fresh or added rows to it. onCreateView builds the swipe container and list and
 * posts an initial onRefresh to the main thread. onRefresh fetches page 1 and replaces the data.
 * Scrolling down onto the footer row calls onLoadingMore, which fetches the next page and appends
 * it. Both go through handleResponse, and the processing flag, cleared only by finishDataLoad,
 * lets one request run at a time.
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
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.LoanDataAdapter;
import com.sybero.bsd.widget.model.LoanListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanViewpagerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(LoanViewpagerFragment.class);
    private View v;
    private String url;
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;
    private LoanDataAdapter loanDataAdapter;
    /**
     * True from the moment a request is queued until finishDataLoad runs, so a swipe and a scroll
     * cannot send two requests at once.
     */
    private boolean processing;
    private ArrayList<LoanListEntity> arrayList;
    private String typeId = "";
    private boolean isfresh = false;
    /**
     * Index of this page, read from the "loanType" argument, and compared with the host's menu
     * position before each refresh is sent.
     */
    private int LoanPosition = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_loan_product_list);
        }
        // A spinner still showing on resume is cleared together with the processing flag, so the
        // next swipe or scroll can send a new request.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing())
            finishDataLoad();
    }

    /**
     * Shared end step for every outcome: success, failure, null response and resume.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing())
            mSwipeContainer.setRefreshing(false);
        processing = false;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_loan_viewpager, container, false);
        // Arguments must hold "loanType"; without arguments getArguments() returns null and this
        // line throws.
        LoanPosition = getArguments().getInt("loanType");
        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // Pull distance in pixels needed before onRefresh fires.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        loanDataAdapter = new LoanDataAdapter();
        recyclerView.setAdapter(loanDataAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolling, so paging starts only when the user
                // moves toward the footer.
                if (dy > 0 && RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });
        // Posting defers the first load until after onCreateView has returned the view, rather
        // than running it inside view setup.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Page number is one past the adapter's current page. For example, after page 2 has loaded,
     * this requests pageNo 3. Rows are appended because handleResponse is given false.
     */
    private void onLoadingMore() {
        if (!processing) {
            if (mSwipeContainer != null) {
                mSwipeContainer.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put("pageSize", String.valueOf(10));
                params.put("pageNo", String.valueOf(loanDataAdapter.getPageNo() + 1));
                // The host must be a LoanActivity, or this cast throws.
                params.put("productTypeId", ((LoanActivity) getActivity()).getMenuID());
                params.put("creditFlag", "0");
                processing = true;
                RequestManager.ExtendListener extListener = handleResponse(false);
                RequestManager.addRequest(new DataRequest(
                        Request.Method.POST,
                        url,
                        params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(getActivity(), extListener), false), TAG);
            }
        }
    }

    /**
     * Runs onRefresh at most once per fragment instance. isfresh is set even when onRefresh sends
     * nothing (busy, or not the selected tab), so later calls do nothing.
     */
    public void doRefresh() {
        if (!isfresh) {
            onRefresh();
            isfresh = true;
        }
    }

    @Override
    public void onRefresh() {
        if (!processing) {
            if (mSwipeContainer != null) {
                // Only the tab matching the activity's selected menu position loads. Other pages
                // stay idle until refreshed while selected.
                if (LoanPosition == ((LoanActivity) getActivity()).getMenuPosition()) {
                    mSwipeContainer.setRefreshing(true);
                    Map<String, String> params = new HashMap<>();
                    params.put("pageSize", String.valueOf(10));
                    params.put("pageNo", "1");
                    params.put("productTypeId", ((LoanActivity) getActivity()).getMenuID());
                    params.put("creditFlag", "0");
                    processing = true;
                    RequestManager.ExtendListener extListener = handleResponse(true);
                    RequestManager.addRequest(new DataRequest(
                            Request.Method.POST,
                            url,
                            params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener), false), TAG);
                }
            }
        }
    }

    /**
     * With clear true, page 1 replaces the adapter data and resets its page count. With clear
     * false, rows are appended.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object skips the adapter update but still releases the spinner and
                // processing flag.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                loanDataAdapter.setData(jArray);
                                loanDataAdapter.resetAndGetPageNo();
                            } else {
                                loanDataAdapter.addData(jArray);
                            }
                            // A full page means more may follow. For example, 10 rows gives true
                            // and 7 rows gives false, which ends paging.
                            loanDataAdapter.setHasMore(jArray.length() >= 10);
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after success, a false success flag, or a parse error, so the list and
                    // spinner are always brought back in step.
                    loanDataAdapter.notifyDataSetChanged();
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
                // Errors only release the spinner and lock, and the adapter keeps its current
                // rows.
                finishDataLoad();
                return false;
            }
        };
    }

}
