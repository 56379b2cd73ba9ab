/*
 * Shows the finished financing orders as a swipe-to-refresh list that pages through the order-list
 * endpoint ten rows at a time, with three totals from the order-statistics endpoint above it.
 * onCreateView binds the total fields, then builds the list, and that setup posts the first
 * onRefresh to the main looper. onRefresh sends both requests, and a downward scroll onto the
 * footer calls onLoadingMore for the next page. Every response listener ends in finishDataLoad.
 * The shared processing flag keeps refresh and load-more from starting while a request is
 * outstanding. The list requests here carry no statusList parameter.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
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
import com.sybero.bsd.widget.adapters.BusinessFinancingAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财订单 已完成页面
 *
 */
public class BusinessFinancingFinishFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**打印调试标识**/
    public static final String TAG = LogUtils.makeLogTag(BusinessFinancingFragment.class);

    /**交易状态**/
    private final String finishDat = "4,5";

    /**
     * Set true when requests are queued and cleared only by finishDataLoad. While it is true,
     * onRefresh and onLoadingMore return without sending anything.
     */
    private boolean            processing;
    /**滑动刷新布局**/
    private SwipeRefreshLayout mSwipeContainer;
    /**适配器**/
    private BusinessFinancingAdapter businessFinancingAdapter;
    /**app bar**/
    private AppBarLayout       mAppBarLayout;

    /** 已赚收益**/
    private TextView tv_get_money;
    /**待回本金**/
    private TextView tv_wait_pricipal;
    /**待回利息**/
    private TextView tv_wait_revenue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_business_financing, container, false);
        // The total fields are bound before setupSwipeContainer posts the first refresh, because
        // that refresh's statistics listener writes into them.
        initView(v);
        setupSwipeContainer(v);
        return v;
    }

    private void initView(View v) {
        tv_get_money = v.findViewById(R.id.tv_get_money);
        tv_wait_pricipal = v.findViewById(R.id.tv_wait_pricipal);
        tv_wait_revenue = v.findViewById(R.id.tv_wait_revenue);
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandeal_swipe_container);

        // Pull gestures on this layout call this fragment's onRefresh.
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        // A pull must travel 250 pixels before a refresh starts.
        mSwipeContainer.setDistanceToTriggerSync(250);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter holds both the rows and the current page number that onLoadingMore builds
        // on.
        businessFinancingAdapter = new BusinessFinancingAdapter();
        recyclerView.setAdapter(businessFinancingAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only while scrolling down (dy > 0) with the footer as the last visible
                // view. Repeated scroll events are absorbed by the processing check in
                // onLoadingMore.
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView) && dy > 0) {
                    onLoadingMore();
                }
            }
        });

        // Call `onRefresh()` on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the first load until setupSwipeContainer and onCreateView have
                // finished, so the spinner and both requests start on a fully built view.
                onRefresh();
            }
        });

        /**
         *增加滚动布局的改变监听器
         */
        mAppBarLayout = (AppBarLayout) v.findViewById(R.id.app_bar);
        // Ties pull-to-refresh to the app bar's position.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

                }
                // An offset of 0 means the app bar is fully expanded, and only then is the swipe
                // layout enabled. Any negative offset, for example -40 while partly collapsed,
                // disables it.
                if (verticalOffset >= 0) {
                    mSwipeContainer.setEnabled(true);
                } else {
                    mSwipeContainer.setEnabled(false);
                }
            }
        });
    }

    /**
     * 刷新的时候调用此方法
     */
    @Override
    public void onRefresh() {
        // The spinner is switched on even when the call returns early below. The outstanding
        // request's finishDataLoad then switches it off.
        mSwipeContainer.setRefreshing(true);

        if (processing) {
            LogUtils.LOGE(TAG, "Still processing, return...");
            return;
        }

        if (mSwipeContainer == null) {
            LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
            return;
        }

        // First request: the order totals, sent with an empty parameter map, and answered through
        // orderResponse.
        String url = getString(R.string.base_url) + getString(R.string.url_order_statistic);
        Map<String, String> params = new HashMap<>();
        processing = true;
        //处理统计请求的返回数据
        RequestManager.ExtendListener extListener = orderResponse();
        // Both requests are tagged with TAG and use the toast alert type. The default error
        // handler also receives the same listener.
        RequestManager.addRequest(new DataRequest(Request.Method.POST,
                url,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                true), TAG);

        // Second request: the first page of the list, ten rows per page. handleResponse(true)
        // makes the answer replace the adapter data.
        url = getString(R.string.base_url) + getString(R.string.url_finance_order_list);
        params = new HashMap<>();
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", "1");
        // Both listeners call finishDataLoad, so processing goes back to false as soon as either
        // of the two responses arrives.
        processing = true;
        //处理请求的返回参数，设置是否清除数据
        extListener = handleResponse(true);
        RequestManager.addRequest(new DataRequest(Request.Method.POST,
                url,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                true), TAG);
    }

    /**
     * 处理请求的返回参数，设置是否清除数据
     * @param clear 是否清除数据
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        // Builds the listener used by both refresh and load-more. clear chooses between replacing
        // and appending rows.
        RequestManager.ExtendListener extListener = new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object leaves the adapter untouched and only resets the loading state.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            // getJSONArray throws JSONException when data is missing or is not an
                            // array. The catch then logs it and shows the data error toast.
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                businessFinancingAdapter.setData(jArray);
                                // A fresh page 1 resets the adapter's page number, which
                                // onLoadingMore reads and adds one to.
                                businessFinancingAdapter.resetAndGetPageNo();
                            } else {
                                businessFinancingAdapter.addData(jArray);
                            }
                        } else {
                            // A failed answer that is an empty object ({}) ends the load with no
                            // toast and no adapter notify. Any other failed answer shows the data
                            // error toast.
                            if (jObj.toString().equals("{}")) {
                                finishDataLoad();
                                return true;
                            }

                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Reached after a success, a non-empty failure or a parse error. In all those
                    // cases the list redraws and the loading state resets.
                    businessFinancingAdapter.notifyDataSetChanged();
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Top-level array responses are not handled by this listener.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // A network or server error still resets the flag and spinner, so refresh and
                // load-more can run again.
                finishDataLoad();
                return false;
            }
        };
        return extListener;
    }

    /**
     * 滑动到底部时加载更多
     */
    private void onLoadingMore() {
        // Returns while any request is outstanding, so a burst of scroll events sends only one
        // page request.
        if (processing) { return; }
        String url = getString(R.string.base_url) + getString(R.string.url_finance_order_list);
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(10));
        // Requests the page after the adapter's current one. If getPageNo() returns 3, pageNo is
        // "4".
        params.put("pageNo", String.valueOf(businessFinancingAdapter.getPageNo() + 1));
        processing = true;
        //处理请求的返回参数，设置是否清除数据
        RequestManager.ExtendListener extListener = handleResponse(false);
        RequestManager.addRequest(new DataRequest(Request.Method.POST,
                url,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                true), TAG);
    }

    /**
     * 刷新状态复原
     */
    private void finishDataLoad() {
        // Stops the spinner only if it is showing, then unlocks new requests.
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }

        processing = false;
    }

    /**
     * 处理统计请求的返回数据
     */
    private RequestManager.ExtendListener orderResponse() {
        // Builds the listener for the totals request, which fills the three total fields.
        RequestManager.ExtendListener extListener = new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    if (jObj.optBoolean("success", false)) {

                        // optString returns an empty string for a missing key, so an absent total
                        // is shown as 0.00. The same rule holds for the two fields below.
                        String content = jObj.optString("totalRevenue");
                        if (!content.equals("")){
                        	tv_get_money.setText(content);
                        }else{
                        	tv_get_money.setText("0.00");
                        }
                        
                        content = jObj.optString("totalWaitPricipal");
                        if (!content.equals("")){
                        	tv_wait_pricipal.setText(content);
                        }else{
                        	tv_wait_pricipal.setText("0.00");
                        }
                        content = jObj.optString("totalWaitRevenue");
                        if (!content.equals("")){
                        	tv_wait_revenue.setText(content);
                        }else{
                        	tv_wait_revenue.setText("0.00");
                        }
                        
                    } else {
                        // An empty failed object ends quietly. Any other failure shows the data
                        // error toast.
                        if (jObj.toString().equals("{}")) {
                            finishDataLoad();
                            return true;
                        }

                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    businessFinancingAdapter.notifyDataSetChanged();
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
                // Errors still clear processing and the spinner.
                finishDataLoad();
                return false;
            }
        };
        return extListener;
    }

}
