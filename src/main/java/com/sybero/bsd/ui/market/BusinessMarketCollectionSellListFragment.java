/*
 * Shows a paged list with pull-to-refresh, filled by POST requests whose tradeType is the type
 * field. onCreateView inflates the layout, and setupSwipeContainer wires the swipe container, the
 * RecyclerView and its adapter, then posts a first onRefresh. onRefresh asks for page 1 and the
 * response replaces the adapter data. Scrolling onto the footer calls onLoadingMore, which asks
 * for the adapter's page plus one and appends the result. Both share the processing flag, which
 * the handleResponse listener clears through finishDataLoad, so only one request is in flight at a
 * time; onResume fills the url while it is still null.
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
import com.sybero.bsd.widget.adapters.BusinessMarketSellCollectionAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketCollectionSellListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag, also passed to RequestManager.addRequest as the tag of every request this fragment
     * enqueues.
     */
    public static final String TAG = LogUtils
            .makeLogTag(BusinessMarketCollectionSellListFragment.class);

    /**
     * Endpoint for both request kinds; onResume assigns the default only while it is null, so a
     * value set earlier is kept.
     */
    protected String url;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout mSwipeContainer;

    private BusinessMarketSellCollectionAdapter businessMarketIntentionSellAdapter;

    /**
     * True from the moment a request is enqueued until finishDataLoad runs; onRefresh and
     * onLoadingMore do nothing while it is set, so repeated scroll callbacks cannot stack page
     * requests.
     */
    private boolean processing;

    /**
     * Sent as the tradeType parameter, e.g. 0 becomes "0".
     */
    private int type = 0;

    public BusinessMarketCollectionSellListFragment() {

    }

    @Override
    public void onResume() {

        super.onResume();

        if (this.url == null)
            this.url = getString(R.string.base_url)
                    + getString(R.string.url_market_product_collection);

        // A spinner still showing on resume is stopped and processing cleared, so a new refresh
        // can start; a reply to the earlier request may still arrive and be applied.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing()) {
            this.finishDataLoad();
        }
    }

    /**
     * Dereferences mSwipeContainer, so it can only run after setupSwipeContainer; each path of the
     * handleResponse listener ends here.
     */
    private void finishDataLoad() {

        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }

        this.processing = false;
    }

    /**
     * Affects only requests made after the call; it does not reload by itself.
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

        businessMarketIntentionSellAdapter = new BusinessMarketSellCollectionAdapter();
        recyclerView.setAdapter(businessMarketIntentionSellAdapter);
        // onScrolled fires on each scroll step; while the footer is the last visible view every
        // step calls onLoadingMore, and the processing flag turns the repeats into no-ops.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {

                if (RecycleViewHolderFactory
                        .isLastVisibleViewFooter(recyclerView))
                    onLoadingMore();
            }
        });

        // Posting runs the first refresh on a later main-thread pass, after onCreateView has
        // returned the view.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Requests the page after the adapter's current one, e.g. adapter page 2 gives pageNo "3" with
     * pageSize "10", and appends the result.
     */
    private void onLoadingMore() {
        if (!this.processing) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(businessMarketIntentionSellAdapter.getPageNo() + 1));
            params.put("tradeType",this.type+"");
            params.put("userId", CommonUtils.readStringFromCache("userId"));
            // Set before the request is enqueued so a scroll event during the call is ignored.
            this.processing = true;

            RequestManager.ExtendListener extListener = handleResponse(false);

            // The same listener goes to both the JSON handler and the error handler, so success
            // and failure both reach finishDataLoad.
            RequestManager.addRequest(new DataRequest(Request.Method.POST,
                    this.url, params, RequestManager.getJsonResponseHandler(
                    extListener, ALERT_TYPE.TOAST), RequestManager
                    .getDefaultErrorHandler(this.getActivity(), extListener),
                    true), TAG);
        }
    }


    @Override
    public void onRefresh() {

        // mSwipeContainer is null until onCreateView runs, so a call before that does nothing.
        if (!this.processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);

            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            // The adapter's page counter is reset only when the response arrives, not here.
            params.put("pageNo", "1");
            params.put("tradeType", this.type + "");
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
     * clear is true for a refresh: the returned array replaces the adapter data and its page
     * counter is reset. Otherwise the array is appended. Each path here, including a null body and
     * onError, ends in finishDataLoad.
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
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                businessMarketIntentionSellAdapter.setData(jArray);
                                // The returned page number is not used; the call only resets the
                                // adapter's counter.
                                businessMarketIntentionSellAdapter.resetAndGetPageNo();
                            } else {
                                businessMarketIntentionSellAdapter.addData(jArray);
                            }
                        } else {
                            // On a false or missing success flag the adapter keeps its old data
                            // and only a toast is shown.
                            CommonUtils.showAlert(ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LOGE(TAG, "", e);
                        CommonUtils.showAlert(ALERT_TYPE.TOAST, R.string.data_error);
                    }


                    // Runs after errors too, redrawing whatever data the adapter now holds.
                    businessMarketIntentionSellAdapter.notifyDataSetChanged();

                    finishDataLoad();
                }

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Bodies that arrive as a bare array are not processed by this listener.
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
