/*
 * Queries published items filtered by a direction spinner and a state spinner and pages them into
 * a list. Any spinner pick cancels in-flight requests tagged TAG and reloads from page one.
 * Scrolling to the end loads the next page with pull-to-refresh off until finishLoad runs. Tapping
 * a row whose state is 3 opens LztPublishApplyQueryActivity with the item parcelled and the
 * current direction, and a RESULT_OK result reloads the list. LztPublishItem is both the Gson
 * target for rows and the Parcelable carried to that screen.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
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
import com.sybero.bsd.widget.adapters.LztPublishQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LztPublishQueryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnRecyclerItemClickListener, AdapterView.OnItemClickListener, AbstractLoadMoreAdapter.OnLoadMoreListener {
    private static final String TAG = LogUtils.makeLogTag(LztPublishQueryActivity.class);
    /**
     * Request code for the application screen; onActivityResult checks the literal 1, which equals
     * this value.
     */
    private static final int GO_DEAL = 1;

    @BindString(R.string.base_url)
    String urlHost;

    @BindString(R.string.url_lzt_publish_query)
    String urlPublishQuery;

    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.sp_lzt_direction)
    CustomSpinner spLztDirection;
    @BindView(R.id.sp_lzt_state)
    CustomSpinner spLztState;
    @BindView(R.id.rc_lzt)
    RecyclerView rcLzt;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * The three string arrays are handed to the adapter together with the rows.
     */
    @BindArray(R.array.array_lzt_direction)
    String[] directionArray;
    @BindArray(R.array.array_lzt_publish_state)
    String[] stateArray;
    @BindArray(R.array.array_land_type)
    String[] landTypeArray;

    /**
     * Row positions reported by onItemClick index straight into this list.
     */
    private List<LztPublishItem> mData = new ArrayList<>();
    private LztPublishQueryAdapter mAdapter;

    /**
     * Unlike the application screen, an empty or null page is passed to the adapter as is, and the
     * screen never closes itself.
     */
    private RequestManager.ExtendListener queryListener =
            new AbstractResponseListener(this) {
                @Override
                protected void onSuccess(String data) {
                    finishLoad();
                    try {
                        List<LztPublishItem> items = new Gson().fromJson(data,
                                new TypeToken<List<LztPublishItem>>() {
                                }.getType());
                        // items is null when the body holds no JSON, and it reaches addData
                        // unchanged.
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
        setContentView(R.layout.activity_lzt_publish_query);
        ButterKnife.bind(this);
        btnBackPress.setText(R.string.sq_query);
        spLztDirection.setAdapter(new CustomSpinnerAdapter(spLztDirection, directionArray));
        spLztDirection.setOnItemClickListener(this);
        // Starts on the first direction, which loadData sends as 1.
        spLztDirection.setSelection(0);
        spLztState.setAdapter(new CustomSpinnerAdapter(spLztState, stateArray,
                getString(R.string.sq_quequan_query_status), getString(R.string.total)));
        spLztState.setOnItemClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefresh.setDistanceToTriggerSync(250);
        rcLzt.setLayoutManager(new LinearLayoutManager(this));
        rcLzt.addItemDecoration(new LinearItemDecoration(getResources().getDrawable(R.drawable.dv_quequan_query_list),
                true));
        mAdapter = new LztPublishQueryAdapter(mData, landTypeArray, directionArray, stateArray);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(this, rcLzt);
        rcLzt.setAdapter(mAdapter);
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
        mAdapter.resetData();
        loadData();
    }

    @Override
    public void onLoadMore() {
        swipeRefresh.setEnabled(false);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The server's direction code is the spinner position plus one; for example, position 0
        // sends "1" and position 1 sends "2".
        params.put("direction", String.valueOf(spLztDirection.getSelectedItemPosition() + 1));
        // Position 0 sends no state filter at all; any other position is sent as the state code
        // itself, so position 2 sends "state"="2".
        if (spLztState.getSelectedItemPosition() > 0) {
            params.put("state", String.valueOf(spLztState.getSelectedItemPosition()));
        }
        // The adapter holds the current page number; resetData in onRefresh runs before this read.
        params.put("pageNo", String.valueOf(mAdapter.getPageNo()));
        params.put("pageSize", String.valueOf(Constants.DEFAULT_PAGE_SIZE));
        RequestManager.addRequest(new DataRequest(Request.Method.POST, urlHost +
                        urlPublishQuery, params,
                RequestManager.getJsonResponseHandler(queryListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, queryListener), false), TAG);
    }

    /**
     * Only touches the layout when needed: a running spinner is stopped and a disabled gesture is
     * re-enabled.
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
        LztPublishItem lztPublishItem = mData.get(position);
        // Only rows in state 3 open the application screen; taps on other rows do nothing.
        if (lztPublishItem.getState() == 3) {
            Intent intent = new Intent(this, LztPublishApplyQueryActivity.class);
            intent.putExtra("data", lztPublishItem);
            // Sends the direction the list was queried with, using the same position-plus-one
            // mapping as loadData.
            intent.putExtra("direction", spLztDirection.getSelectedItemPosition() + 1);
            // Started for a result so an acceptance there, or an empty application list, sends
            // RESULT_OK and triggers the reload below.
            startActivityForResult(intent, GO_DEAL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code, including a back press there, leaves the list
        // untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cancelling first drops any reply still pending for the old filter, so it is not appended
        // after the reset.
        RequestManager.cancelRequest(TAG);
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        onRefresh();
    }

    /**
     * Parcel order must match between writeToParcel and the Parcel constructor: changeId,
     * landType, direction, state.
     */
    public static class LztPublishItem implements Parcelable {

        private String changeId;
        private int landType;
        private int direction;
        /**
         * The row state code; 3 is the only value onItemClick acts on.
         */
        private int state;

        /**
         * The no-argument constructor lets Gson build instances from the JSON list.
         */
        public LztPublishItem() {
        }

        public String getChangeId() {
            return changeId;
        }

        public void setChangeId(String changeId) {
            this.changeId = changeId;
        }

        public int getLandType() {
            return landType;
        }

        public void setLandType(int landType) {
            this.landType = landType;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.changeId);
            dest.writeInt(this.landType);
            dest.writeInt(this.direction);
            dest.writeInt(this.state);
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; any change to one side must
         * be mirrored in the other.
         */
        protected LztPublishItem(Parcel in) {
            this.changeId = in.readString();
            this.landType = in.readInt();
            this.direction = in.readInt();
            this.state = in.readInt();
        }

        /**
         * Android uses this to rebuild the item from the "data" intent extra in the application
         * screen.
         */
        public static final Parcelable.Creator<LztPublishItem> CREATOR =
                new Parcelable.Creator<LztPublishItem>() {
                    @Override
                    public LztPublishItem createFromParcel(Parcel source) {
                        return new LztPublishItem(source);
                    }

                    @Override
                    public LztPublishItem[] newArray(int size) {
                        return new LztPublishItem[size];
                    }
                };
    }

}
