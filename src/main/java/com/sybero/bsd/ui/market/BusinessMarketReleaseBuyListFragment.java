/*
 * Shows a paged list of market entries for the cached userId in a RecyclerView, loading each page
 * by POST with pull-to-refresh and load-on-scroll. onRefresh requests page 1 and replaces the
 * adapter data, while onLoadingMore asks for the page after the adapter's current one and appends
 * it. Both loaders get their callbacks from handleResponse, whose flag chooses between replacing
 * and appending. The processing flag lets only one request run at a time and is cleared in
 * finishDataLoad, which the JSON and error callbacks call. url is filled in onResume, and the
 * first refresh is posted from onCreateView rather than run inline.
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
import com.sybero.bsd.widget.adapters.BusinessMarketBuyAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 */
public class BusinessMarketReleaseBuyListFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Log tag, also used as the tag each request is queued under.
     */
    public static final String TAG = LogUtils.makeLogTag(BusinessMarketReleaseBuyListFragment.class);

    private BusinessMarketBuyAdapter businessMarketBuyAdapter;
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;
    /**
     * True while a page request is in flight; onRefresh and onLoadingMore do nothing while it is
     * set, so repeated scroll events near the footer send only one request.
     */
    private boolean processing;

    private int type = 0;
    public void setType(int type){
        this.type = type;
    }

    /**
     * Request endpoint, built lazily in onResume from two string resources, so it stays null until
     * the first resume unless something sets it earlier.
     */
    protected String url;
    public BusinessMarketReleaseBuyListFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_business_marketProductQuery);
        }

        // A resume while the spinner is still showing stops it and clears processing, so that
        // earlier state does not keep blocking later loads.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            this.finishDataLoad();
        }

    }

    /**
     * Ends a load: hides the refresh spinner if it is shown and clears processing so the next
     * refresh or page load can start.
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
        View v = inflater.inflate(R.layout.fragment_business_market_buy, container, false);
        // Set the view
        setupSwipeContainer(v);

        return v;
    }

    private void setupSwipeContainer(View v) {

        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        // The pull must travel 250 pixels before onRefresh fires.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);

        // use a linear layout manager
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Declares that adapter changes do not resize the RecyclerView itself, which lets it avoid
        // relaying out its parent on updates.
        recyclerView.setHasFixedSize(true);

        businessMarketBuyAdapter = new BusinessMarketBuyAdapter();
        recyclerView.setAdapter(businessMarketBuyAdapter);
        // Runs on every scroll step; once the footer is the last visible child it asks for the
        // next page, and processing keeps the repeated calls from sending duplicates.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    // The footer is not visible yet
                } else {
                    onLoadingMore();
                }
            }
        });

        // Posting defers the first load to a later main-thread message instead of running it
        // during view creation; onRefresh sends url, which is assigned only in onResume.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Requests the page after the adapter's current one, e.g. getPageNo returning 3 asks for
     * pageNo 4 with pageSize 10, and appends the result through handleResponse(false). Unlike
     * onRefresh it does not show the spinner.
     */
    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(businessMarketBuyAdapter.getPageNo() + 1));

            params.put("tradeType", "2");
            params.put("from", "usercenter");
            params.put("userId", CommonUtils.readStringFromCache("userId"));

            // Set before queueing, so scroll callbacks that arrive before the response are
            // ignored.
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(
                    new DataRequest(
                            Request.Method.POST,
                            url,
                            params,
                            RequestManager.getJsonResponseHandler(
                                    extListener,
                                    CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(
                                    this.getActivity(),
                                    extListener), true),
                    TAG
            );
        }
    }

    @Override
    public void onRefresh() {
        // Skipped while another request runs or before the view exists; the call posted from
        // setupSwipeContainer reaches here after mSwipeContainer is set.
        if (!processing && mSwipeContainer != null) {
            this.mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            // Always page 1; handleResponse(true) then replaces the adapter data and resets its
            // page counter.
            params.put("pageNo", "1");

            params.put("tradeType", "2");
            params.put("from", "usercenter");
            params.put("userId", CommonUtils.readStringFromCache("userId"));
            processing = true;
            final RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(
                    new DataRequest(
                            Request.Method.POST,
                            url,
                            params,
                            RequestManager.getJsonResponseHandler(
                                    extListener,
                                    CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(
                                    this.getActivity(),
                                    extListener), true
                    ),
                    TAG
            );
        }
    }

    /**
     * Builds the callbacks shared by both loaders. When clear is true, the adapter data is
     * replaced and its page number is reset; when it is false, the new page is appended.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object leaves the adapter untouched and only ends the load.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        // If success is missing or false, a data error toast is shown and the list
                        // is left unchanged.
                        if (jObj.optBoolean("success", false)) {
                            // Throws JSONException when data is missing or not an array, which
                            // lands in the catch below.
                            JSONArray jArray = jObj.getJSONArray("data");

                            if (clear) {
                                businessMarketBuyAdapter.setData(jArray);
                                businessMarketBuyAdapter.resetAndGetPageNo();
                            } else {
                                businessMarketBuyAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after success, a false success flag and parse errors alike, so the
                    // spinner and processing flag are reset whenever an object arrives.
                    businessMarketBuyAdapter.notifyDataSetChanged();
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
                // Network or server errors also end the load, so later refreshes are not blocked.
                finishDataLoad();
                return false;
            }
        };
    }
}
