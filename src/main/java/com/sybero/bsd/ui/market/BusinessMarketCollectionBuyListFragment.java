/*
 * Loads the user's favorited market listings into a swipe-to-refresh list, ten per page, and
 * appends further pages when the footer scrolls into view. onRefresh asks for page 1 and replaces
 * the adapter data, while onLoadingMore asks for the page after the adapter's current one and
 * appends it. Both share the processing flag, so only one request runs at a time. The listener
 * from handleResponse clears that flag through finishDataLoad on an object response or an error.
 * The owning activity picks the trade type with setType.
 */
package com.sybero.bsd.ui.market;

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
import com.sybero.bsd.widget.adapters.BusinessMarketBuyCollectionAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List fragment view
 *
 */
public class BusinessMarketCollectionBuyListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = LogUtils.makeLogTag(BusinessMarketCollectionBuyListFragment.class);

    private SwipeRefreshLayout mSwipeContainer;
    private BusinessMarketBuyCollectionAdapter businessMarketIntentionSellAdapter;
    private RecyclerView recyclerView;
    /**
     * True while a request is in flight. Both loaders return without sending anything while it is
     * set.
     */
    private boolean processing;
    /**
     * onResume fills this only while it is still null, so a value set earlier is kept.
     */
    protected String url;
    /**
     * Sent as tradeType. It is held only in this field and not in the arguments bundle, so it
     * stays 0 unless setType is called on this very instance.
     */
    private int type = 0;

    public BusinessMarketCollectionBuyListFragment() {
        // Required constructor for fragment manager to recreate fragment
        // when it needs.
    }

    @Override
    public void onResume() {
        super.onResume();
        if (url == null) {
            url = getString(R.string.base_url) +
                    getString(R.string.url_market_product_collection);
        }
        // A spinner still running on resume is stopped and the flag cleared so a new load can
        // start. A response that arrives later is still handled by its listener.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            finishDataLoad();
        }
    }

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

        View v = inflater.inflate(R.layout.base_swip_recycler, container, false);

        setupSwipeContainer(v);

        return v;
    }

    private void setupSwipeContainer(final View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);


        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);

        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);

        // Set default adapter
        businessMarketIntentionSellAdapter = new BusinessMarketBuyCollectionAdapter();
        recyclerView.setAdapter(businessMarketIntentionSellAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires many times while the footer stays visible. The processing check
                // in onLoadingMore keeps this to one request at a time.
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });

        // Invoke onRefresh() to fetch data
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later main-thread turn, after onCreateView has returned. onRefresh
                // needs url, which only onResume sets in this class.
                onRefresh();
            }
        });
    }

    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // Asks for the page after the adapter's count, so getPageNo returning 2 gives pageNo
            // 3. This method does not change the adapter's page itself.
            params.put("pageNo", String.valueOf(businessMarketIntentionSellAdapter.getPageNo() + 1));
            params.put("tradeType", type + "");
            params.put("userId", CommonUtils.readStringFromCache("userId"));

            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener,
                            CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);
            RequestManager.addRequest(dataRequest, TAG);
        }
    }

    @Override
    public void onRefresh() {
        // Does nothing while a load is running or before onCreateView has created the swipe
        // container.
        if (!processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);

            // Load data
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // Always page 1, paired with handleResponse(true) so the result replaces the list
            // instead of appending.
            params.put("pageNo", "1");
            params.put("tradeType", type + "");
            params.put("userId", CommonUtils.readStringFromCache("userId"));

            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(true);
            DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params,
                    RequestManager.getJsonResponseHandler(extListener,
                            CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);
            RequestManager.addRequest(dataRequest, TAG);
        }
    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object ends the load without touching the adapter or showing an alert.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    // Update data in adapter
                    try {
                        boolean success = jObj.optBoolean("success", false);
                        if (success) {
                            // A missing or non-array data field throws here and lands in the catch
                            // below with a data-error toast.
                            JSONArray jArray = jObj.getJSONArray("data");
                            // A refresh replaces the rows and resets the adapter's page counter. A
                            // load-more appends to them.
                            if (clear) {
                                businessMarketIntentionSellAdapter.setData(jArray);
                                businessMarketIntentionSellAdapter.resetAndGetPageNo();
                            } else {
                                businessMarketIntentionSellAdapter.addData(jArray);
                            }
                        } else {
                            // A false or absent success field gives a data-error toast, and the
                            // adapter keeps its old rows.
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Reached on success and on both failure paths, so the list redraws and
                    // processing clears whatever the outcome.
                    businessMarketIntentionSellAdapter.notifyDataSetChanged();

                    finishDataLoad();
                }

                return true; // to prevent further data handling
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Clears processing and the spinner so a later pull or scroll can start a new
                // request.
                finishDataLoad();
                return false; // no ignoring
            }
        };
    }
}
