/*
 * Shows a paged, pull-to-refresh list of loan items filtered by the dealType set through setID.
 * onRefresh asks for page 1, and onLoadingMore asks for the page after the adapter's current one
 * when the footer scrolls into view. Both send the same POST parameters and get a listener from
 * handleResponse, whose clear flag decides whether the adapter's data is replaced or appended. The
 * processing flag lets one request run at a time, and finishDataLoad clears it and stops the
 * refresh spinner on every outcome. A separate button opens LoanActivity with submitFlag "2".
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.content.Intent;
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
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.RecycleViewHolderFactory;
import com.sybero.bsd.widget.adapters.WLoanListAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLoanLeftChooseTypeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LogUtils.makeLogTag(WorkLoanLeftFragment.class);
    public static int APPLY = 10;
    public static int RESULT_FINISH = 12;
    private View v;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeContainer;
    /**
     * A url assigned before onCreateView is kept; otherwise the approve-loan-list endpoint from
     * resources is used.
     */
    protected String url;
    private WLoanListAdapter wLoanListAdapter;
    private boolean processing;
    /**
     * Sent as dealType on every request and handed to the adapter in setupSwipeContainer, so setID
     * must be called before the view is created for the adapter to see it.
     */
    private String ID = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_work_loan_left_choose_type, container, false);
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_approve_loan_list);
        }
        CommonUtils.readStringFromCache("permission");
        setupSwipeContainer();
        //替我下单
        v.findViewById(R.id.replace_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoanActivity.class);
                intent.putExtra("submitFlag","2");
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the reload until the current main-thread work finishes; the list is
        // reloaded from page 1 on every resume.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }
    private void setupSwipeContainer() {
        mSwipeContainer = (SwipeRefreshLayout)v.findViewById(R.id.container);
        mSwipeContainer.setOnRefreshListener(this);

        //可在此设置下拉刷新时的颜色
        mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        //可设置主动触发刷新的距离
        mSwipeContainer.setDistanceToTriggerSync(250);

        //创建刷新view
        recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainApplication.currActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        //实例化自定义的adapter
        wLoanListAdapter = new WLoanListAdapter();
        wLoanListAdapter.setWorkType(ID);
        recyclerView.setAdapter(wLoanListAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滚动到底部时加载下一页
                if(RecycleViewHolderFactory.isLastVisibleViewFooter(recyclerView)) {
                    onLoadingMore();
                }
            }
        });
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public void onRefresh() {
        // mSwipeContainer is null until onCreateView has run, so a refresh that arrives earlier is
        // ignored.
        if (processing || mSwipeContainer==null) {
            return;
        }
        mSwipeContainer.setRefreshing(true);
        Map<String, String> params = new HashMap<String, String>();
        // The page size of 10 matches the length check in handleResponse that decides whether more
        // pages exist.
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", "1");
        params.put("consoleUserId", CommonUtils.readStringFromCache("consoleUserId"));
        params.put("type", "1");
        params.put("dealType", ID);
        processing = true;
        RequestManager.ExtendListener extListener = handleResponse(true);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), true), TAG);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Requests the next page without showing the refresh spinner; for example, if the adapter
     * reports page 2, pageNo 3 is sent.
     */
    private void onLoadingMore() {
        if (processing) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", String.valueOf(10));
        params.put("pageNo", String.valueOf(wLoanListAdapter.getPageNo() + 1));
        params.put("consoleUserId", CommonUtils.readStringFromCache("consoleUserId"));
        params.put("type", "1");
        params.put("dealType", ID);
        processing = true;
        RequestManager.ExtendListener extListener = handleResponse(false);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }


    /**
     * clear is true for a refresh and false for a next-page load; the returned listener captures
     * it.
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
                            JSONArray jArray = jObj.getJSONArray("data");
                            // On refresh, the adapter's rows are replaced and resetAndGetPageNo is
                            // called on it; on load-more, the rows are appended.
                            if (clear) { //更新数据
                                wLoanListAdapter.setData(jArray);
                                wLoanListAdapter.resetAndGetPageNo();
                            }else { //新增数据
                                wLoanListAdapter.addData(jArray);
                                // A short page turns further loading off. For example, 7 rows out
                                // of a requested 10 calls setHasMore(false), while exactly 10 rows
                                // leaves loading on.
                                if (jArray.length()<10){
                                    wLoanListAdapter.setHasMore(false);
                                }
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException jex) {
                        LogUtils.LOGE(TAG, "", jex);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after both success and failure, so the list redraws before processing
                    // is released.
                    wLoanListAdapter.notifyDataSetChanged();
                    finishDataLoad();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array responses are not used here, but processing is still released so later
                // requests are not blocked.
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
     * 结束更新数据
     */
    private void finishDataLoad() {
        // Only stops the spinner if it is showing, which is the case after onRefresh but not after
        // onLoadingMore.
        if (mSwipeContainer.isRefreshing()) {
            mSwipeContainer.setRefreshing(false);
        }
        processing = false;
    }
}
