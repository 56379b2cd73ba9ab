/*
 * Shows the applications filed against one published item, passed in through the "data" intent
 * extra, and lets the user accept or refuse the selected one. Pages come from the server: a pull
 * refresh resets the adapter and asks for page one, and scrolling to the end asks for the next
 * page with the pull gesture off until finishLoad runs. A row tap reveals the button bar. Either
 * button posts the selected application with a state code. The isRefuse flag, set just before the
 * post, tells the shared commitListener whether to reload in place or close with RESULT_OK.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.adapters.LztPublishApplyQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the refresh, load-more and row-click listener for its own views, so those
 * callbacks all land in the methods below.
 */
public class LztPublishApplyQueryActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        AbstractLoadMoreAdapter.OnLoadMoreListener, OnRecyclerItemClickListener {
    private static final String TAG = LogUtils.makeLogTag(LztPublishApplyQueryActivity.class);

    @BindString(R.string.base_url)
    String urlHost;

    /**
     * Both the accept and the refuse commit post to this path; only the "state" parameter tells
     * them apart.
     */
    @BindString(R.string.url_lzt_apply_add)
    String urlPublishApplyUpdate;

    @BindString(R.string.url_lzt_publish_apply_list)
    String urlPublishApplyQuery;

    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.rc_lzt)
    RecyclerView rcLzt;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;

    /**
     * Handed to the adapter's constructor and never read again in this class; pages are added
     * through mAdapter.addData.
     */
    private List<LztPublishApplyItem> mData = new ArrayList<>();
    private LztPublishApplyQueryAdapter mAdapter;

    /**
     * Must be present: loadData reads its changeId and each commit reads its changeId, landType
     * and direction, so a missing extra fails on the first load.
     */
    private LztPublishQueryActivity.LztPublishItem mLztPublishItem;
    /**
     * Defaults to 1 when the caller sends no "direction" extra; it only configures the adapter,
     * while the commit takes direction from mLztPublishItem.
     */
    int direction;
    /**
     * Written by each button handler right before its request is queued, and read in
     * commitListener.onSuccess when the reply arrives.
     */
    private boolean isRefuse = false;
    private RequestManager.ExtendListener commitListener =
            new AbstractResponseListener(this) {
                @Override
                protected void onSuccess(String data) {
                    // After a refusal the screen stays open, drops the selection (the refused row
                    // is gone) and reloads from the first page. An acceptance returns RESULT_OK,
                    // and the calling list then reloads.
                    if (isRefuse) {
                        mAdapter.cancelSelection();
                        // Hiding the bar means no further commit can be sent until a new row tap
                        // reveals the bar again.
                        llBtn.setVisibility(View.GONE);
                        onRefresh();
                    } else {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                }

                @Override
                protected void onFailed(int code) {
                    // Only a toast is shown; the selection, the bar and isRefuse stay as they
                    // were, so pressing a button again resends the same request.
                    ToastUtils.showShortToast("提交失败");
                }
            };
    /**
     * Serves both the first-page refresh and every load-more request, since both go through
     * loadData.
     */
    private RequestManager.ExtendListener queryListener =
            new AbstractResponseListener(this) {
                @Override
                protected void onSuccess(String data) {
                    // Runs before parsing so the spinner stops and pull-to-refresh is re-enabled
                    // whatever the parse outcome.
                    finishLoad();
                    try {
                        List<LztPublishApplyItem> items = new Gson().fromJson(data,
                                new TypeToken<List<LztPublishApplyItem>>() {
                                }.getType());
                        // A null or empty first page closes this screen with RESULT_OK, which
                        // makes the calling list reload. A later empty page ends pagination.
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        if (items.size() == 0 && mAdapter.getPageNo() == 1) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                            return;
                        }
                        mAdapter.addData(items);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAdapter.setLoadFailed();
                    }
                }

                @Override
                protected void onFailed(int code) {
                    // Network or server errors get the same UI cleanup as a success, then put the
                    // adapter in its failed state.
                    finishLoad();
                    mAdapter.setLoadFailed();
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzt_publish_apply_query);
        ButterKnife.bind(this);
        btnBackPress.setText(R.string.sq_lzt_change_id);
        mLztPublishItem = getIntent().getParcelableExtra("data");
        // Falls back to 1 when the extra is missing.
        direction = getIntent().getIntExtra("direction", 1);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefresh.setDistanceToTriggerSync(250);
        rcLzt.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LztPublishApplyQueryAdapter(mData);
        mAdapter.setDirection(direction);
        mAdapter.setOnLoadMoreListener(this, rcLzt);
        mAdapter.setOnItemClickListener(this);
        rcLzt.setAdapter(mAdapter);
        // Posted so the spinner is set after the view is attached; onRefresh then requests the
        // first page.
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

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked() {
        // The flag must be set before the request is queued because the reply handler reads it;
        // "3" is the state sent for a refusal.
        isRefuse = true;
        updatePublishApplyInfo("3");
    }

    @OnClick(R.id.btn_commit)
    public void onBtnCommitClicked() {
        // "2" is the state sent for an acceptance; clearing the flag makes a successful reply
        // close the screen.
        isRefuse = false;
        updatePublishApplyInfo("2");
    }

    /**
     * Builds the POST body from the selected application plus the parent published item. It relies
     * on getSelectedEntity returning a row, which the buttons assume since the bar only appears
     * after a row tap.
     */
    private void updatePublishApplyInfo(String state) {
        LztPublishApplyItem lztPublishApplyItem = mAdapter.getSelectedEntity();
        Map<String, String> params = new HashMap<>();
        params.put("id", lztPublishApplyItem.getApplyId());
        params.put("changeId", mLztPublishItem.getChangeId());
        params.put("landType", String.valueOf(mLztPublishItem.getLandType()));
        params.put("applyer", lztPublishApplyItem.getApplyer());
        params.put("tel", lztPublishApplyItem.getTel());
        params.put("amount", lztPublishApplyItem.getAmount());
        params.put("direction", String.valueOf(mLztPublishItem.getDirection()));
        params.put("state", state);
        RequestManager.addRequest(
                new DataRequest(Request.Method.POST, urlHost + urlPublishApplyUpdate, params,
                        RequestManager.getJsonResponseHandler(commitListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, commitListener), false), TAG, true, false);
    }

    @Override
    public void onRefresh() {
        // resetData must run first because loadData reads getPageNo for the "pageNo" parameter.
        mAdapter.resetData();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Pull-to-refresh stays off while a next page loads, and finishLoad turns it back on after
        // either a success or a failure.
        swipeRefresh.setEnabled(false);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("changeId", mLztPublishItem.getChangeId());
        params.put("pageNo", String.valueOf(mAdapter.getPageNo()));
        params.put("pageSize", String.valueOf(Constants.DEFAULT_PAGE_SIZE));
        // Tagged with TAG, the same tag scheme the query screen uses with
        // RequestManager.cancelRequest.
        RequestManager.addRequest(new DataRequest(Request.Method.POST, urlHost +
                        urlPublishApplyQuery, params,
                RequestManager.getJsonResponseHandler(queryListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, queryListener), false), TAG);
    }

    /**
     * Each check only changes the layout when needed: a spinner that is running is stopped, and a
     * gesture that was disabled is re-enabled.
     */
    private void finishLoad() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (!swipeRefresh.isEnabled()) {
            swipeRefresh.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position is unused here; the commit reads the chosen row from
        // mAdapter.getSelectedEntity instead.
        if (llBtn.getVisibility() != View.VISIBLE) {
            llBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gson target for one application row; all fields stay Strings and are sent back unchanged in
     * the commit body.
     */
    public static class LztPublishApplyItem {
        private String applyId;

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        private String amount;
        private String applyer;
        private String tel;

        public String getApplyer() {
            return applyer;
        }

        public void setApplyer(String applyer) {
            this.applyer = applyer;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

    }


}
