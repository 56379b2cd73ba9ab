/*
 * Shows a paged list with pull-to-refresh, loaded by POST with tradeType fixed at "1" and a status
 * filter chosen by type. setupSwipeContainer wires the swipe container, RecyclerView and adapter
 * but starts no load. The first load comes from initFresh, which calls onRefresh once until
 * setFirst re-arms it. onRefresh asks for page 1 and replaces the adapter data, while reaching the
 * footer during a scroll calls onLoadingMore, which asks for the adapter's page plus one and
 * appends. Both share the processing flag, which the handleResponse listener clears through
 * finishDataLoad, so only one request is in flight at a time.
 */
package com.sybero.bsd.ui.market;

import static com.sybero.bsd.utils.LogUtils.LOGD;
import static com.sybero.bsd.utils.LogUtils.LOGE;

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
import com.sybero.bsd.utils.CommonUtils.ALERT_TYPE;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.BusinessMarketIntentionBuyAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketIntentionBuyStatisticFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag, also given to RequestManager.addRequest as the tag of each request enqueued here.
     */
    public static final String TAG = LogUtils
            .makeLogTag(BusinessMarketIntentionBuyStatisticFragment.class);

    /**
     * Endpoint for both request kinds; onResume only assigns the default while it is null.
     */
    protected String url;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout mSwipeContainer;

    private BusinessMarketIntentionBuyAdapter businessMarketIntentionBuyAdapter;

    /**
     * Set when a request is enqueued and cleared in finishDataLoad; while true, onRefresh and
     * onLoadingMore return without sending anything.
     */
    private boolean processing;
    
    /**
     * Chooses the status filter sent on refresh and load-more. Values 1, 2 and 3 map to the
     * statuses below. Any other value, including the default 0, sends no status.
     */
    private int type = 0;

    public BusinessMarketIntentionBuyStatisticFragment() {

    }

    /**
     * One-shot gate for initFresh: true until initFresh fires, then false until setFirst runs.
     */
    private boolean isfirst = true;

    /**
     * Re-arms initFresh, e.g. after setType changes the filter, so the next initFresh reloads page
     * 1.
     */
    public void setFirst(){
        isfirst = true;
    }

    /**
     * isfirst is cleared before onRefresh runs, so if onRefresh skips because the view is not
     * created yet or a request is pending, no load happens until setFirst is called again.
     */
    public void initFresh() {
        if (isfirst) {
            this.isfirst = false;
            onRefresh();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        if (this.url == null)
            this.url = getString(R.string.base_url)
                    + getString(R.string.url_business_marketorderquery);

        // Stops a spinner left running and clears processing so the next refresh can start; a
        // reply to the earlier request may still arrive and be applied.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            this.finishDataLoad();
        }
    }

    /**
     * Reads mSwipeContainer without a null check, so it is only reachable after
     * setupSwipeContainer; every path of the handleResponse listener ends here.
     */
    private void finishDataLoad() {

        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }

        this.processing = false;
    }


    /**
     * Only requests sent after this call use the new filter; it does not reload, so pair it with
     * setFirst and initFresh, or call onRefresh.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout and view IDs as BusinessMarketCollectionSellListFragment uses.
        View v = inflater.inflate(R.layout.fragment_business_market_buy,
                container, false);
        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v
                .findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        // Pull distance in pixels needed to trigger onRefresh.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        businessMarketIntentionBuyAdapter = new BusinessMarketIntentionBuyAdapter();
        recyclerView.setAdapter(businessMarketIntentionBuyAdapter);
        // Fires on each scroll step; while the footer is the last visible view each step calls
        // onLoadingMore, and the processing flag makes the repeats no-ops.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {

                if (RecycleViewHolderFactory
                        .isLastVisibleViewFooter(recyclerView))
                    onLoadingMore();
            }
        });

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Example: type 2 with the adapter on page 1 sends pageNo "2", pageSize "10", tradeType "1"
     * and status "8", and the result is appended.
     */
    private void onLoadingMore() {
        if (!this.processing) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(businessMarketIntentionBuyAdapter.getPageNo() + 1));
            // Load-more sends tradeType "1" and the same status filter as refresh.
            params.put("tradeType","1");
            // No default case, so for type 0 or any value outside 1 to 3 the status key is absent
            // from params.
            switch (type){
                case 1:
                    params.put("status", "7"); //等待卖家发货
                    break;
                case 2:
                    params.put("status", "8"); //等待买家收货
                    break;
                case 3:
                    params.put("status", "100"); //商品已经收货
                    break;
            }
            params.put("userId", CommonUtils.readStringFromCache("userId"));
            // Set before enqueueing so scroll callbacks during the call are ignored.
            this.processing = true;

            RequestManager.ExtendListener extListener = handleResponse(false);

            // The same listener serves the JSON handler and the error handler, so both outcomes
            // reach finishDataLoad.
            RequestManager.addRequest(new DataRequest(Request.Method.POST,
                    this.url, params, RequestManager.getJsonResponseHandler(
                    extListener, ALERT_TYPE.TOAST), RequestManager
                    .getDefaultErrorHandler(this.getActivity(), extListener),
                    true), TAG);
        }
    }


    @Override
    public void onRefresh() {
        // mSwipeContainer is null before onCreateView runs, so a call from initFresh that early
        // sends nothing.
        if (!this.processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);

            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            // The adapter's page counter is reset only when this response arrives.
            params.put("pageNo", "1");
            params.put("tradeType","1");
            // Must stay in step with the switch in onLoadingMore, or later pages would use a
            // different filter than page 1.
            switch (type){
                case 1:
                    params.put("status", "7"); //等待卖家发货
                    break;
                case 2:
                    params.put("status", "8"); //等待买家收货
                    break;
                case 3:
                    params.put("status", "100"); //商品已经收货
                    break;
            }
            
            // userId is read from the cache on each request, so a change there applies from the
            // next request.
            params.put("userId", CommonUtils.readStringFromCache("userId"));
            this.processing = true;

            RequestManager.ExtendListener extListener = handleResponse(true);

            RequestManager.addRequest(new DataRequest(Request.Method.POST,
                    this.url, params, RequestManager.getJsonResponseHandler(
                    extListener, ALERT_TYPE.TOAST), RequestManager
                    .getDefaultErrorHandler(this.getActivity(), extListener),
                    true), TAG);
        }
    }

    /**
     * clear is true for a refresh: the array replaces the adapter data and its page counter is
     * reset. Otherwise the array is appended. Each path shown, including a null body and onError,
     * ends in finishDataLoad.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {

                if (jObj == null) {
                    LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {

                    try {
                        // A missing or false success flag counts as failure: the adapter keeps its
                        // data and a toast is shown.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                businessMarketIntentionBuyAdapter.setData(jArray);
                                // Its return value is ignored; only the reset of the adapter's
                                // counter matters.
                                businessMarketIntentionBuyAdapter.resetAndGetPageNo();
                            } else {
                                businessMarketIntentionBuyAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LOGE(TAG, "", e);
                        CommonUtils.showAlert(ALERT_TYPE.TOAST, R.string.data_error);
                    }


                    // Also runs after a failure or parse error, redrawing whatever the adapter
                    // holds.
                    businessMarketIntentionBuyAdapter.notifyDataSetChanged();

                    finishDataLoad();
                }

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Bare-array bodies are not processed by this listener.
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
