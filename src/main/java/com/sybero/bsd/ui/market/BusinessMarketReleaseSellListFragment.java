/*
 * Shows a paged list fetched by POST from a market product query, with pull-to-refresh and
 * load-more on scroll. A refresh requests page 1 and replaces the adapter's data, and reaching the
 * list footer requests the next page and appends to it. One shared `processing` flag lets only one
 * request run at a time. Every response path of the listener built by `handleResponse` calls
 * `finishDataLoad`, which stops the spinner and clears that flag.
 */
package com.sybero.bsd.ui.market;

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
import com.sybero.bsd.widget.adapters.BusinessMarketAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketReleaseSellListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(BusinessMarketReleaseSellListFragment.class);

    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeContainer;
    /**
     * True from the moment a request is queued until `finishDataLoad` runs, so a refresh and a
     * load-more can never overlap.
     */
    private boolean processing;
    private BusinessMarketAdapter businessMarketAdapter;
    /**
     * Built on the first `onResume` from the base URL and the query path, then reused on later
     * resumes.
     */
    private  String url;
    private int type = 0;

    public BusinessMarketReleaseSellListFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if(url == null)
        {
            url = getString(R.string.base_url) + getString(R.string.url_business_marketProductQuery);
        }
        // If a resume finds the spinner still running, it is treated as finished so `processing`
        // is released and a new refresh can start.
        if (mSwipeContainer != null) {
            if (mSwipeContainer.isRefreshing()) {
                finishDataLoad();
            }
        }
    }

    /**
     * Needs `mSwipeContainer` to exist, which holds once `onCreateView` has run.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_business_market_buy, container, false);
        setupSwipeContainer(v);

        return v;
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.loandone_swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        // The user must drag 250 pixels before a refresh fires.
        mSwipeContainer.setDistanceToTriggerSync(250);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);
        businessMarketAdapter = new BusinessMarketAdapter();
        recyclerView.setAdapter(businessMarketAdapter);
        // `onScrolled` fires many times while scrolling, so `onLoadingMore` relies on `processing`
        // to send only one request per page.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });
        // Posting to the main looper starts the first load after view creation returns, not inside
        // `onCreateView`.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    private void onLoadingMore() {
        if (!processing) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            // Asks for the page after the adapter's current page number; for example, if
            // `getPageNo()` returns 1, `pageNo` is sent as "2".
            params.put("pageNo", String.valueOf(businessMarketAdapter.getPageNo() + 1));
            params.put("tradeType", "1");
            params.put("from", "usercenter");
            params.put("userId", CommonUtils.readStringFromCache("userId"));
            processing = true;
            // `false` makes the response append rows instead of replacing them.
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener), true),
                    TAG);
        }
    }

    @Override
    public void onRefresh() {
        // Skipped while another request is running or before the swipe layout exists; in either
        // case the spinner is not shown.
        if (!processing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", "1");
            params.put("tradeType", "1");
            params.put("from", "usercenter");
            params.put("userId", CommonUtils.readStringFromCache("userId"));
            processing = true;
            RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                            RequestManager
                                    .getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                            true),
                    TAG);
        }
    }

    /**
     * `clear` selects how the rows are applied. `true`, used by refresh, replaces the data and
     * resets the adapter's page counter. `false`, used by load-more, appends the data.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body skips the adapter update but still releases the spinner and the
                // flag.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        // A missing `success` counts as false and shows the data-error toast.
                        if (jObj.optBoolean("success", false)) {
                            // Throws `JSONException` when `data` is absent or not an array; the
                            // catch below turns that into the same toast.
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                businessMarketAdapter.setData(jArray);
                                businessMarketAdapter.resetAndGetPageNo();
                            } else {
                                businessMarketAdapter.addData(jArray);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after success, failure and parse errors alike, followed by releasing
                    // the flag.
                    businessMarketAdapter.notifyDataSetChanged();
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array-shaped replies are not used for the list; they only end the loading state.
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
}
