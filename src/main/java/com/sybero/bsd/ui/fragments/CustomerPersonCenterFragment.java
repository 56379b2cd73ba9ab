/*
 * Shows a customer's service orders as a pull-to-refresh, endlessly scrolling list under a
 * collapsing app bar that also carries per-category counters. A refresh first posts to the
 * statistics endpoint. Only when that reply reports success does its listener fill the six
 * counters and chain a request for page one of the orders, whose listener replaces the adapter
 * data. Scrolling down onto the list footer requests the next page and appends it. The processing
 * flag is shared by these paths so that only one load runs at a time, and finishDataLoad is the
 * only place that clears it and stops the spinner.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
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
import com.sybero.bsd.widget.adapters.CustomerPersonAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerPersonCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Used as the log tag and passed as the request tag to RequestManager.addRequest.
     */
    public static final String TAG = LogUtils.makeLogTag(CustomerPersonCenterFragment.class);

    private SwipeRefreshLayout mSwipeContainer;
    private AppBarLayout mAppBarLayout;
    /**
     * Order-list endpoint, built once in onCreateView from the base URL and used by both the
     * first-page request and every next-page request.
     */
    private String url;
    /**
     * True from the moment a request is queued until finishDataLoad runs; onRefresh and
     * onLoadingMore both refuse to start a load while it is set.
     */
    private boolean processing;

    private TextView tvAll;
    private TextView tvHostpial;
    private TextView tvGrant;
    private TextView tvLaw;
    private TextView tvEpi;
    private TextView tvAssurance;
    private CustomerPersonAdapter customerPersonAdapter;
    /**
     * Comma-separated status filter, sent unchanged as the status parameter of every order-list
     * request and also handed to the adapter.
     */
    private String statusList = "1,2,3,4";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_customer_person, container, false);

        url = getString(R.string.base_url) + getString(R.string.url_customer_service_order);

        initView(v);
        setupSwipeContainer(v);

        return v;
    }

    private void initView(View v) {
        tvAll = (TextView) v.findViewById(R.id.tv_all);
        tvHostpial = (TextView) v.findViewById(R.id.tv_hostpial);
        tvGrant = (TextView) v.findViewById(R.id.tv_grant);
        tvLaw = (TextView) v.findViewById(R.id.tv_law);
        tvEpi = (TextView) v.findViewById(R.id.tv_epi);
        tvAssurance = (TextView) v.findViewById(R.id.tv_assurance);
    }


    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandeal_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        mSwipeContainer.setDistanceToTriggerSync(250);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        customerPersonAdapter = new CustomerPersonAdapter();
        customerPersonAdapter.setStatusList(statusList);
        recyclerView.setAdapter(customerPersonAdapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only when the footer is the last visible row and the user is
                // scrolling down (dy > 0). Upward scrolls that leave the footer on screen do
                // nothing, and onLoadingMore itself ignores calls while a load is running.
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    if(dy > 0) {
                        onLoadingMore();
                    }
                }
            }
        });

        // Starts the first load on a later main-thread message instead of calling it directly, so
        // it runs after onCreateView has returned and the swipe layout is set up.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

        mAppBarLayout = (AppBarLayout) v.findViewById(R.id.app_bar);
        // verticalOffset is 0 when the bar is fully expanded and goes negative as the bar
        // collapses, so any collapse turns the swipe gesture off.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                }
                // pull-to-refresh only while the app bar is fully expanded
                if(verticalOffset >= 0) {
                    mSwipeContainer.setEnabled(true);
                } else {
                    mSwipeContainer.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on before the processing check, so a refresh refused while a
        // load runs keeps spinning until that load's finishDataLoad turns it off.
        mSwipeContainer.setRefreshing(true);
        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }

        if(mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
            return;
        }

        // The statistics request carries no body parameters; the order list is requested later,
        // from orderResponse, once these statistics arrive successfully.
        String urlList = getString(R.string.base_url) + getString(R.string.url_customer_service_order_statistic);
        Map<String, String> paramsTwo = new HashMap<>();
        // Set before queueing so that a second pull or a footer scroll arriving in the meantime is
        // rejected.
        processing = true;
        RequestManager.ExtendListener extListener = orderResponse();

        com.android.volley.Request request = new DataRequest(Request.Method.POST,
                urlList,
                paramsTwo,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(),extListener),
                true);
        RequestManager.addRequest(request,TAG);
    }

    /**
     * Builds the listener for an order-list page. With clear true (first page), the page replaces
     * the adapter contents and the adapter's page counter is reset; with clear false (next page),
     * it is appended. Null replies, errors, JSON exceptions and successful pages each end in
     * finishDataLoad.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            // A success reply without a data array throws here and falls through
                            // to the toast in the catch block; the adapter is still notified and
                            // loading is still finished below.
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                customerPersonAdapter.setData(jArray);
                                customerPersonAdapter.resetAndGetPageNo();
                            } else {
                                customerPersonAdapter.addData(jArray);
                            }
                        } else {
                            // An empty object is treated as a quiet failure: loading ends without
                            // a toast and without notifying the adapter.
                            if(jObj.toString().equals("{}")){
                                finishDataLoad();
                                return true;
                            }
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    customerPersonAdapter.notifyDataSetChanged();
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
    /**
     * Builds the listener for the statistics reply. On success it chains the page-one order
     * request through handleResponse(true) and fills the counter views from the same reply.
     * processing stays set across the chain, because on this path only the list listener calls
     * finishDataLoad.
     */
    private RequestManager.ExtendListener orderResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        Map<String, String> params = new HashMap<>();
                        // Page one with the same page size of 10 that onLoadingMore uses.
                        params.put("pageSize", "10");
                        params.put("pageNo", "1");
                        params.put("status", statusList);

                        RequestManager.ExtendListener extListener = handleResponse(true);
                        com.android.volley.Request request = new DataRequest(Request.Method.POST,
                                url,
                                params,
                                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                                RequestManager.getDefaultErrorHandler(getActivity(),extListener),
                                true);
                        RequestManager.addRequest(request,TAG);

                        // Counters are read with optString, so a missing key shows as an empty
                        // string instead of failing; the total gets a fixed label prefix and the
                        // other five are shown bare.
                        tvAll.setText("已完成总计:" +jObj.optString("total"));
                        tvHostpial.setText(jObj.optString("hospital"));
                        tvGrant.setText(jObj.optString("grant"));
                        tvLaw.setText(jObj.optString("law"));
                        tvEpi.setText(jObj.optString("epi"));
                        tvAssurance.setText(jObj.optString("assurance"));

                    }else{
                        // Same empty-object rule as handleResponse. The non-empty failure branch
                        // finishes loading itself, because no list request was chained.
                        if(jObj.toString().equals("{}")){
                            finishDataLoad();
                            return true;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        finishDataLoad();
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                finishDataLoad();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                finishDataLoad();
                return false;
            }
        };
    }

    /**
     * Requests the page after the adapter's current one; for example, getPageNo() returning 2
     * sends pageNo 3 with pageSize 10 and the same status list, and the reply is appended through
     * handleResponse(false). Calls made while processing is set are ignored, which absorbs the
     * burst of scroll events fired while the footer stays visible.
     */
    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(customerPersonAdapter.getPageNo() + 1));
            params.put("status",statusList);
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            com.android.volley.Request request = new DataRequest(Request.Method.POST,
                    url,
                    params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(),extListener),
                    true);
            RequestManager.addRequest(request,TAG);
        }
    }

    /**
     * Ends a load: stops the spinner if it is showing and releases the processing flag so the next
     * refresh or page request can start.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }

}
