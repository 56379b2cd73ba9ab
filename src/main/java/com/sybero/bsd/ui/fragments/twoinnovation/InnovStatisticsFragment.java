/*
 * Shows the innovation statistics as a paged list fetched from the server, with pull-to-refresh
 * and load-more on scroll. onCreateView wires the recycler, builds the statistics URL once, then
 * sets up the swipe container, which posts the first refresh. onRefresh asks for page 1 and
 * onLoadingMore for the page after the adapter's current one, both through listeners from
 * handleResponse that replace or append rows. A single mProcessing flag keeps to one request at a
 * time, released in finishDataLoad on a response, an error, a hide or a resume with the spinner
 * still on.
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
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.InnovationAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnovStatisticsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public final String TAG = LogUtils.makeLogTag(InnovStatisticsFragment.class);
    /**
     * True from queuing a request until finishDataLoad; onRefresh and onLoadingMore both return
     * early while it is set.
     */
    private boolean mProcessing;
    private SwipeRefreshLayout mSwipeContainer;
    private InnovationAdapter mInnovAdapter;
    private ExpendRecyclerView mExpendRecyclerView;

    /**
     * Assigned once in initData while still null, so it survives view recreation.
     */
    private String mGetListUrl;

    private InnovationMainActivity mInnovationMainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_innov_statistics, container, false);
        // Throws ClassCastException unless the host activity is InnovationMainActivity.
        mInnovationMainActivity = (InnovationMainActivity) getActivity();
        initView(view);
        // Must run before the posted first refresh, which reads mGetListUrl.
        initData();
        setupSwipeContainer(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A spinner left on at resume is stopped and the flag released so refreshes are not
        // blocked; the pending request is not cancelled.
        if (mSwipeContainer != null) {
            if (mSwipeContainer.isRefreshing())
                finishDataLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding releases the flag and stops the spinner.
        if (hidden)
            finishDataLoad();
    }

    /**
     * Dereferences mSwipeContainer directly, so it must only run after setupSwipeContainer.
     */
    private void finishDataLoad() {
        if (mSwipeContainer.isRefreshing())
            mSwipeContainer.setRefreshing(false);
        mProcessing = false;
    }

    private void initView(View view) {
        // The adapter is built with the statistics view holder type, so the same adapter class
        // renders these rows.
        mInnovAdapter = new InnovationAdapter(RecycleViewHolderFactory.INNOV_STATISTICS_VIEWHOLDER);
        mExpendRecyclerView = (ExpendRecyclerView) view.findViewById(R.id.innov_statistics_train_erv);
        mExpendRecyclerView.setAdapter(mInnovAdapter);
        mExpendRecyclerView.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
            @Override
            public void onLoadMore() {
                onLoadingMore();
            }
        });
        // DoAction on the list restarts loading from page 1 through onRefresh.
        mExpendRecyclerView.setDoAction(new ExpendRecyclerView.DoAction() {
            @Override
            public void doAction() {
                onRefresh();
            }
        });
    }

    private void initData() {
        if (mGetListUrl == null) {
            mGetListUrl = getString(R.string.base_url) + getString(R.string.url_query_statistics_innov);
        }
    }

    private void setupSwipeContainer(View v) {

        mSwipeContainer = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        mSwipeContainer.setOnRefreshListener(this);
        mSwipeContainer.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        mSwipeContainer.setDistanceToTriggerSync(200);
        // Always refresh the content when the view is created.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            // Posted to the main looper, so it runs after onCreateView has returned.
            @Override public void run() {
                InnovStatisticsFragment.this.onRefresh();
            }
        });
    }

    /**
     * Requests getPageNo()+1 with 10 rows, e.g. after the page counter reaches 3 it asks for page
     * 4; no spinner is shown.
     */
    private void onLoadingMore() {
        if(mProcessing)
            return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", String.valueOf(mInnovAdapter.getPageNo()+1));
        mProcessing = true;
        // clear=false so the response appends rows.
        RequestManager.ExtendListener extListener = handleResponse(false);
        DataRequest request = new DataRequest(
                Request.Method.POST,
                mGetListUrl,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                true);
        RequestManager.addRequest(request, TAG);
    }

    @Override
    public void onRefresh() {
        if (mProcessing)
            return;
        if (mSwipeContainer == null)
            return;
        // Turned on here so programmatic refreshes also show the spinner.
        mSwipeContainer.setRefreshing(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", "1");
        mProcessing = true;
        // clear=true: the response replaces all rows and resets the page counter.
        RequestManager.ExtendListener extListener = handleResponse(true);
        DataRequest request = new DataRequest(
                Request.Method.POST,
                mGetListUrl,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener),
                true);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Each request gets its own listener; clear decides between setData and addData.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object changes no rows and just ends the load.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    finishDataLoad();
                } else {
                    try {
                        // When "success" is missing or false the rows stay, a toast is shown, and
                        // the list is still notified below.
                        if (jObj.optBoolean("success", false)) {
                            // Throws JSONException if "data" is absent or not an array, handled by
                            // the catch.
                            JSONArray jArray = jObj.getJSONArray("data");
                            if (clear) {
                                mInnovAdapter.setData(jArray);
                                mInnovAdapter.resetAndGetPageNo();
                            } else
                                mInnovAdapter.addData(jArray);
                        } else {   // Data from server is invalid
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) { //The data format from network is not valid json format.
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs for every non-null response so the list leaves its loading state either
                    // way.
                    mExpendRecyclerView.notifyDataSetChanged(true);
                    finishDataLoad();
                }
                return true;
            }
            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array responses are ignored here.
                return false;
            }
            @Override
            public boolean onError(VolleyError error) {
                // Any error ends the load; only a NetworkError also notifies the list, with false.
                finishDataLoad();
                if (error instanceof NetworkError) {
                    mExpendRecyclerView.notifyDataSetChanged(false);
                }
                return false;
            }
        };
    }
}
