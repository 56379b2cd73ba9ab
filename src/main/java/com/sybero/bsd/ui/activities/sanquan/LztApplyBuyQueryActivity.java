/*
 * Lists the user's buy and transfer applications page by page, filtered by a direction spinner and
 * a land-type spinner. onCreate wires the spinners, pull-to-refresh and a RecyclerView whose
 * adapter shares mData, then posts a first refresh. A refresh resets the adapter before calling
 * loadData. A scroll-triggered load keeps the current data and disables pull-to-refresh until the
 * page arrives. Both kinds of load go through loadData, which reads the filters and the adapter's
 * page number, and through queryListener, which appends the parsed items or marks the load as
 * failed. Changing a filter cancels requests tagged TAG and starts over.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.LinearItemDecoration;
import com.sybero.bsd.widget.adapters.CustomSpinnerAdapter;
import com.sybero.bsd.widget.adapters.LztApplyBuyQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LztApplyBuyQueryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbstractLoadMoreAdapter.OnLoadMoreListener {
    private static final String TAG = LogUtils.makeLogTag(LztApplyBuyQueryActivity.class);

    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.sp_lzt_direction)
    CustomSpinner spLztDirection;
    @BindView(R.id.sp_lzt_land_type)
    CustomSpinner spLztLandType;
    @BindView(R.id.rc_lzt)
    RecyclerView rcLzt;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindArray(R.array.array_lzt_direction)
    String[] directionArray;
    @BindArray(R.array.array_land_type)
    String[] landTypeArray;
    @BindArray(R.array.array_apply_buy_state)
    String[] applyBuyStateArray;

    @BindString(R.string.base_url)
    String urlHost;
    @BindString(R.string.url_lzt_apply_order_list)
    String urlApplyOrderList;

    /**
     * The list is passed to the adapter and is not read here afterwards; the adapter's resetData
     * and addData calls manage its items.
     */
    private List<LztApplyOrderItem> mData = new ArrayList<>();
    private LztApplyBuyQueryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzt_apply_buy_query);
        ButterKnife.bind(this);
        btnBackPress.setText(R.string.sq_query);
        spLztDirection.setAdapter(new CustomSpinnerAdapter(spLztDirection, directionArray));
        spLztDirection.setOnItemClickListener(LztApplyBuyQueryActivity.this);
        // Starting at position 0 makes loadData send direction "1" on the first fetch.
        spLztDirection.setSelection(0);
        // The land-type adapter gets a title and a "total" label as extra strings, which fits
        // loadData treating position 0 as no landType filter.
        spLztLandType.setAdapter(new CustomSpinnerAdapter(spLztLandType, landTypeArray, getString(R.string.sq_land_type), getString(R.string.total)));
        spLztLandType.setOnItemClickListener(LztApplyBuyQueryActivity.this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        // A longer pull of 250 is needed before a refresh triggers.
        swipeRefresh.setDistanceToTriggerSync(250);
        rcLzt.setLayoutManager(new LinearLayoutManager(this));
        rcLzt.addItemDecoration(new LinearItemDecoration(getResources().getDrawable(R.drawable.dv_quequan_query_list), true));
        // The adapter receives the direction and state label arrays alongside mData;
        // setOnLoadMoreListener registers this activity for onLoadMore calls tied to rcLzt.
        mAdapter = new LztApplyBuyQueryAdapter(mData, directionArray, applyBuyStateArray);
        mAdapter.setOnLoadMoreListener(this, rcLzt);
        rcLzt.setAdapter(mAdapter);
        // Posting defers the first refresh until the view is attached so the indicator can show;
        // onRefresh is called directly because setRefreshing(true) does not fire the refresh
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

    /**
     * resetData runs before loadData, so the page number sent is whatever the adapter holds after
     * the reset.
     */
    @Override
    public void onRefresh() {
        mAdapter.resetData();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Pull-to-refresh is disabled while a page loads so a refresh cannot start alongside it;
        // finishLoad re-enables it.
        swipeRefresh.setEnabled(false);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // position 0 of the land type spinner means "all"
        if (spLztLandType.getSelectedItemPosition() > 0) {
            // The land type sent is the raw spinner position; for example, position 3 sends "3".
            params.put("landType", String.valueOf(spLztLandType.getSelectedItemPosition()));
        }
        // Direction is sent one-based: spinner position 0 becomes "1" and position 1 becomes "2".
        params.put("direction", String.valueOf(spLztDirection.getSelectedItemPosition() + 1));
        // The page number comes from the adapter, and the page size is the fixed value in
        // Constants.
        params.put("pageNo", String.valueOf(mAdapter.getPageNo()));
        params.put("pageSize", String.valueOf(Constants.DEFAULT_PAGE_SIZE));
        // Tagging the request with TAG lets onItemClick cancel it when the filters change.
        RequestManager.addRequest(new DataRequest(Request.Method.POST, urlHost + urlApplyOrderList, params, RequestManager.getJsonResponseHandler(queryListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, queryListener), false), TAG);
    }

    private RequestManager.ExtendListener queryListener = new AbstractResponseListener(this) {
        @Override
        protected void onSuccess(String data) {
            // finishLoad runs before parsing, so the indicator and pull-to-refresh are restored
            // whether or not parsing succeeds.
            finishLoad();
            try {
                // The whole response data is parsed as a JSON array of orders; any exception while
                // parsing or adding marks the load as failed instead of propagating.
                List<LztApplyOrderItem> items = new Gson().fromJson(data, new TypeToken<List<LztApplyOrderItem>>() {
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

    /**
     * Clears the refresh indicator and re-enables pull-to-refresh, undoing both the refresh state
     * and onLoadMore's disabling; each check skips its call when the layout is already in the
     * target state.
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
     * Fires for a selection on either spinner. Cancelling requests tagged TAG first keeps a late
     * response for the old filters from being appended after the reset.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RequestManager.cancelRequest(TAG);
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        onRefresh();
    }

    /**
     * Gson fills this from the list response by field name, so changeId, direction and state must
     * match the JSON keys.
     */
    public static class LztApplyOrderItem {
        private String changeId;
        private int direction;
        private int state;

        public String getChangeId() {
            return changeId;
        }

        public void setChangeId(String changeId) {
            this.changeId = changeId;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
