/*
 * Shows a paged list of QuequanItem records (id, date and integer state) loaded from the server,
 * with pull-to-refresh and load-more. The list lives in mData, which is shared with
 * QuequanQueryAdapter. A pull calls onRefresh, which resets the adapter, and onLoadMore handles
 * paging; both go through loadData, which requests the adapter's current page. queryListener
 * parses the reply and appends the items or marks the load failed, and finishLoad restores the
 * refresh control in either case. onCreate starts the first load after posting to the layout.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.AbstractResponseListener;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.LinearItemDecoration;
import com.sybero.bsd.widget.adapters.QuequanQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QqQueryActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, AbstractLoadMoreAdapter.OnLoadMoreListener {
    public static final String TAG = LogUtils.makeLogTag(QqQueryActivity.class);
    @BindString(R.string.base_url)
    String urlHost;
    @BindString(R.string.url_query_quequan)
    String urlQueryQuequan;


    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.rc_quequan)
    RecyclerView rcQuequan;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * Backing list handed to the adapter in onCreate. This class changes it only through the
     * adapter.
     */
    private List<QuequanItem> mData = new ArrayList<>();
    private QuequanQueryAdapter mAdapter;
    private RequestManager.ExtendListener queryListener = new AbstractResponseListener(this) {
        @Override
        protected void onSuccess(String data) {
            // Stops the indicator and re-enables swipe before parsing, so the control recovers
            // even if parsing fails.
            finishLoad();
            try {
                // The anonymous TypeToken subclass keeps the generic List<QuequanItem> type for
                // Gson. Any parse error, including a body that is not a JSON array, marks the load
                // as failed instead of adding items.
                List<QuequanItem> items = new Gson().fromJson(data, new TypeToken<List<QuequanItem>>() {
                }.getType());
                mAdapter.addData(items);
            } catch (Exception e) {
                e.printStackTrace();
                mAdapter.setLoadFailed();
            }
        }

        @Override
        protected void onFailed(int code) {
            finishLoad();
            mAdapter.setLoadFailed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_query);
        ButterKnife.bind(this);

        btnBackPress.setText(R.string.sq_quequan_progress);
        tvSubtitle.setText(R.string.sq_quequan_progress_status);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefresh.setDistanceToTriggerSync(250);

        rcQuequan.setLayoutManager(new LinearLayoutManager(this));
        rcQuequan.addItemDecoration(new LinearItemDecoration(getResources().getDrawable(
                R.drawable.dv_quequan_query_list), true));
        mAdapter = new QuequanQueryAdapter(this, mData);
        mAdapter.setOnLoadMoreListener(this, rcQuequan);

        rcQuequan.setAdapter(mAdapter);

        // Posting defers the first load until the layout has run, so the indicator can show.
        // onRefresh is called by hand because setRefreshing(true) does not fire the refresh
        // listener.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @OnClick(R.id.btn_back_press)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        // The adapter is reset before loadData reads its page number, so this request uses the
        // page number the adapter holds after the reset.
        mAdapter.resetData();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Turning off pull-to-refresh while a page loads stops a refresh from resetting the data
        // mid-request. finishLoad turns it back on after success or failure.
        swipeRefresh.setEnabled(false);
        loadData();
    }

    /**
     * Pages are requested with the adapter's page number and the fixed page size from Constants.
     * Each request carries TAG.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(mAdapter.getPageNo()));
        params.put("pageSize", String.valueOf(Constants.DEFAULT_PAGE_SIZE));
        DataRequest request = new DataRequest(Request.Method.POST, urlHost + urlQueryQuequan, params,
                RequestManager.getJsonResponseHandler(queryListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, queryListener), false);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Each step is guarded, so calling this after a load that neither refreshed nor disabled swipe
     * changes nothing.
     */
    private void finishLoad() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (!swipeRefresh.isEnabled()) {
            swipeRefresh.setEnabled(true);
        }
    }

    /**
     * Gson fills these fields by name from each array element. A missing key leaves null for the
     * strings and 0 for state.
     */
    public static class QuequanItem {

        private String applyId;
        private String applyDate;
        private int state;

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public String getApplyDate() {
            return applyDate;
        }

        public void setApplyDate(String applyDate) {
            this.applyDate = applyDate;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
