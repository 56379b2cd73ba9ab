/*
 * Shows a paged, pull-to-refresh list of records fetched by POST for the cached user id, filtered
 * by a tab type set through setType. A pull gesture, or initFresh the first time it is called,
 * runs onRefresh, which asks for page 1. Scrolling to the footer runs onLoadingMore, which asks
 * for the page after the adapter's current one. Both send the same parameters and pass a listener
 * from handleResponse to RequestManager; that listener either replaces or appends the adapter's
 * data. The processing flag is set before each request and cleared by finishDataLoad, so only one
 * request runs at a time.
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
import com.sybero.bsd.widget.adapters.BusinessMarketIntentionBuyAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketIntentionSellStatisticFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the log tag and as the tag each request is queued under in RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(BusinessMarketIntentionSellStatisticFragment.class);
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;
    protected String url;
    private BusinessMarketIntentionBuyAdapter businessMarketIntentionBuyAdapter;
    /**
     * True from the moment a request is queued until finishDataLoad runs; while it is true,
     * refresh and load-more calls do nothing.
     */
    private boolean processing;
    private int type = 0; //0 全部/1未成交/2已成交/3已退货
    /**
     * Lets initFresh fire onRefresh only once per setFirst call, so the same list is not reloaded
     * each time it is shown.
     */
    private boolean isfirst = true;

    public void setFirst() {
        isfirst = true;
    }
    /**
     * Clears the flag before calling onRefresh, so a second call does nothing even if that refresh
     * was skipped because a request was already running.
     */
    public void initFresh() {
        if (isfirst) {
            isfirst = false;
            onRefresh();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // An url that is already set is kept; only a null one is built from the two string
        // resources.
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_business_marketorderquerysale);
        }
        // If the spinner is still showing on resume, the spinner is stopped and processing is
        // cleared, so the next pull can start a new request.
        if( null !=  mSwipeContainer && mSwipeContainer.isRefreshing()){
            finishDataLoad();
        }
    }
    /**
     * Every response and error path ends here; skipping it would leave processing true and block
     * all later loads.
     */
    private void finishDataLoad(){
        if ( mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }
    public void setType(int i) {
        type = i;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_business_market_buy, container, false);

        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        // setup SwipeRefreshLayout.OnRefreshListener for pull to refresh
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this); // implements SwipeRefreshLayout.OnRefreshListener
        // configure pull to refresh progress 'spinner' color
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        // Sets how far the list has to be pulled down before a refresh starts.
        mSwipeContainer.setDistanceToTriggerSync(250);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter's content changes do not alter the RecyclerView's own size, so this does not
        // affect layout.
        recyclerView.setHasFixedSize(true);

        businessMarketIntentionBuyAdapter = new BusinessMarketIntentionBuyAdapter(true);
        recyclerView.setAdapter(businessMarketIntentionBuyAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires many times during one fling; the processing check in
                // onLoadingMore stops these from queuing duplicate page requests.
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * Does nothing while another request is running; its response is appended rather than
     * replacing the list.
     */
    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // Asks for the page after the adapter's current one: if getPageNo() returns 1, this
            // sends pageNo "2".
            params.put("pageNo", String.valueOf(businessMarketIntentionBuyAdapter.getPageNo() + 1));
            // Type 0 has no case below, so the all tab sends no status filter; any type outside 1
            // to 3 behaves the same way.
            params.put("tradeType", "1");
            //判断页卡
            switch (type) {
                case 1:
                    params.put("status", "7");//未成交
                    break;
                case 2:
                    params.put("status", "8");//已成交
                    break;
                case 3:
                    params.put("status", "100");//已退货
                    break;
            }
            params.put("userId", CommonUtils.readStringFromCache("userId"));


            // Set before the request is queued, so a scroll event arriving while it is being
            // queued cannot start a second load.
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener), true),
                    TAG);
        }

    }

    @Override
    public void onRefresh() {
        if (!processing) {
            // Before onCreateView the container is null and a refresh request is dropped without
            // any change to processing.
            if (null != mSwipeContainer) {
                mSwipeContainer.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put("pageSize", String.valueOf(10));
                // A refresh always starts over from page 1; its response replaces the data and
                // resets the adapter's page counter.
                params.put("pageNo", "1");
                params.put("tradeType", "1");
                //判断页卡
                switch (type) {
                    case 1:
                        params.put("status", "7");//未成交
                        break;
                    case 2:
                        params.put("status", "8");//已成交
                        break;
                    case 3:
                        params.put("status", "100");//已退货
                        break;
                }
                params.put("userId", CommonUtils.readStringFromCache("userId"));


                processing = true;
                RequestManager.ExtendListener extListener = handleResponse(true);
                RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                                RequestManager.getDefaultErrorHandler(getActivity(), extListener), true),
                        TAG);
            }
        }
    }

    /**
     * clear chooses the mode: true replaces the adapter data and resets its page number (refresh),
     * false appends the rows (load more).
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body skips the adapter update, but the spinner and processing flag are
                // still reset.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        // A missing or false success field counts as a failure: a toast is shown
                        // and the current list stays as it is.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                businessMarketIntentionBuyAdapter.setData(jArray);
                                // The page counter is reset after setData, so the next load-more
                                // counts up from the reset value.
                                businessMarketIntentionBuyAdapter.resetAndGetPageNo();
                            } else {
                                businessMarketIntentionBuyAdapter.addData(jArray);
                            }

                        } else {
                            // The JSON catch shows the same toast, so the user cannot tell a
                            // server failure from a malformed data array.
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }


                    //finish refreshing and update
                    businessMarketIntentionBuyAdapter.notifyDataSetChanged();
                    // Runs after both success and failure, so the spinner always stops and
                    // processing is always cleared once a body has arrived.
                    finishDataLoad();
                }
                // Returning true here and false in the other two callbacks is how the listener
                // reports to RequestManager whether it handled the callback.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // An error must also clear processing; otherwise refresh and load-more would stay
                // blocked for the rest of the fragment's life.
                finishDataLoad();
                return false;
            }
        };
    }
}
