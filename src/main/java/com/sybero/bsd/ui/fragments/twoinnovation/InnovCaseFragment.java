/*
 * Shows a paged list of innovation cases in an ExpendRecyclerView inside a SwipeRefreshLayout,
 * loaded by POST requests of ten items per page. onRefresh asks for page 1 and replaces the
 * adapter's data. onLoadingMore, fired by the list's scroll listener, asks for the page after the
 * adapter's current one and appends the result. The mProcessing flag lets only one request start
 * at a time, and finishDataLoad clears both the flag and the spinner. A first refresh is posted to
 * the main looper once the swipe container is set up.
 */
package com.sybero.bsd.ui.fragments.twoinnovation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.twoinnovation.InnovationMainActivity;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils.ALERT_TYPE;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.InnovationAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.sybero.bsd.utils.CommonUtils.showAlert;
import static com.sybero.bsd.utils.LogUtils.LOGD;
import static com.sybero.bsd.utils.LogUtils.LOGE;

/**
 * Fragment for the innovation case list.
 */
public class InnovCaseFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built once in initData from two string resources and reused by every request.
     */
    private String mGetListUrl;

    private SwipeRefreshLayout mSwipeContainer;
    private ExpendRecyclerView mExpendRecyclerView;
    private InnovationAdapter mInnovAdapter;
    private InnovationMainActivity mInnovationMainActivity;

    public final String TAG = LogUtils.makeLogTag(InnovCaseFragment.class);

    /**
     * Common data handling events block.
     */
    private boolean mProcessing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_innov_case, container, false);
        // The cast makes this fragment usable only inside InnovationMainActivity; any other host
        // throws ClassCastException here.
        mInnovationMainActivity = (InnovationMainActivity) getActivity();
        // initData must run before setupSwipeContainer, because the refresh that
        // setupSwipeContainer posts needs the URL.
        initView(view);
        initData();
        setupSwipeContainer(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh still spinning on resume is abandoned, so the spinner stops and a new request
        // may start.
        if (mSwipeContainer != null && mSwipeContainer.isRefreshing())
            finishDataLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding ends any load in progress; becoming visible again starts no reload by itself.
        if (hidden)
            finishDataLoad();
    }

    private void finishDataLoad() {
        // Runs whether or not the spinner is showing, and always clears mProcessing.
        if (mSwipeContainer.isRefreshing())
            mSwipeContainer.setRefreshing(false);
        mProcessing = false;
    }

    private void initView(View view) {
        mInnovAdapter = new InnovationAdapter(RecycleViewHolderFactory.INNOV_CASE_VIEWHOLDER);
        mExpendRecyclerView = (ExpendRecyclerView) view.findViewById(R.id.innov_case_erv);
        mExpendRecyclerView.setAdapter(mInnovAdapter);
        // Reaching the end of the list asks for the next page, while the DoAction hook reruns the
        // first-page refresh.
        mExpendRecyclerView.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
            @Override
            public void onLoadMore() {
                onLoadingMore();
            }
        });
        mExpendRecyclerView.setDoAction(new ExpendRecyclerView.DoAction() {
            @Override
            public void doAction() {
                onRefresh();
            }
        });
    }

    private void initData() {
        if (mGetListUrl == null)
            mGetListUrl = getString(R.string.base_url) + getString(R.string.url_query_cases_innov);
    }

    private void setupSwipeContainer(View v) {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        mSwipeContainer.setDistanceToTriggerSync(200);
        // Display refreshing when initialize fragment.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs after onCreateView has returned and starts the first load with the spinner
                // shown.
                onRefresh();
            }
        });
    }

    private void onLoadingMore() {
        // Does nothing while any load is running. The page number is one past the adapter's: if
        // its page number is 2, this asks for page 3.
        if (!mProcessing) {
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", String.valueOf(mInnovAdapter.getPageNo() + 1));
            mProcessing = true;

            // false makes a successful response append to the list instead of replacing it.
            RequestManager.ExtendListener extListener = handleResponse(false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mGetListUrl, params,
                    RequestManager.getJsonResponseHandler(extListener, ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true),
                    TAG);
        }
    }

    @Override
    public void onRefresh() {
        // Before setupSwipeContainer has run, or while a load is running, this does nothing.
        if (!mProcessing && mSwipeContainer != null) {
            mSwipeContainer.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("pageSize", String.valueOf(10));
            params.put("pageNo", "1");
            mProcessing = true;

            RequestManager.ExtendListener extListener = handleResponse(true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mGetListUrl, params,
                    RequestManager.getJsonResponseHandler(extListener, ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(getActivity(), extListener), true),
                    TAG);
        }
    }

    /**
     * clear picks the handling: true replaces the adapter data and resets its page number, while
     * false appends.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object ends the load without touching the list.
                if (jObj == null) {
                    LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        // A missing or false success flag shows a data-error toast and leaves the
                        // adapter's data as it was.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                mInnovAdapter.setData(jArray);
                                mInnovAdapter.resetAndGetPageNo();
                            } else
                                mInnovAdapter.addData(jArray);
                        } else {
                            showAlert(ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LOGE(TAG, "", e);
                        showAlert(ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Indicate data has been loaded successfully in any case.
                    mExpendRecyclerView.notifyDataSetChanged(true);
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array responses are not handled here, and return false.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Every error ends the load; only a NetworkError also tells the list, through
                // notifyDataSetChanged(false), that loading failed.
                finishDataLoad();
                if (error instanceof NetworkError) {
                    mExpendRecyclerView.notifyDataSetChanged(false);
                }
                return false;
            }
        };
    }
}
