/*
 * Lists entries fetched page by page from a POST endpoint, filtered by four spinners and a
 * province/city picker dialog. onCreate wires the filters, the swipe refresh and the adapter, then
 * posts a first refresh. Each filter change cancels in-flight requests tagged with TAG and calls
 * onRefresh, which resets the adapter and reloads. loadData builds the request from the current
 * filter state plus the adapter's page number. queryListener appends parsed rows or marks the load
 * failed, and in both cases clears the refresh and load-more state through finishLoad; tapping a
 * row passes its LztApplyBuyItem as a Parcelable to the detail screen.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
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
import com.sybero.bsd.widget.adapters.LztApplyBuyAdapter;
import com.sybero.bsd.widget.view.AllCitySelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for pull-to-refresh, row taps, spinner selections and adapter
 * load-more, so the two onItemClick overloads are told apart only by their parameter lists.
 */
public class LztApplyBuyActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, OnRecyclerItemClickListener,
        AdapterView.OnItemClickListener, AbstractLoadMoreAdapter.OnLoadMoreListener {

    /**
     * Every list request is added under this tag, so RequestManager.cancelRequest(TAG) drops all
     * of this screen's pending loads at once.
     */
    private static final String TAG = LogUtils.makeLogTag(LztApplyBuyActivity.class);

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

    @BindView(R.id.sp_lzt_deadline)
    CustomSpinner spLztDeadline;

    @BindView(R.id.sp_lzt_location)
    TextView spLztLocation;

    @BindView(R.id.sp_lzt_area)
    CustomSpinner spLztArea;

    @BindView(R.id.rc_lzt)
    RecyclerView rcLzt;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    @BindArray(R.array.array_lzt_direction)
    String[] directionArray;

    @BindArray(R.array.array_land_type)
    String[] landTypeArray;

    @BindArray(R.array.array_lzt_deadline)
    String[] deadlineArray;

    @BindArray(R.array.array_location)
    String[] locationArray;

    @BindArray(R.array.array_land_area)
    String[] areaArray;

    @BindColor(R.color.cl_actionbar_title)
    int clDarkGreen;

    @BindString(R.string.base_url)
    String urlHost;

    @BindString(R.string.url_lzt_apply_list)
    String urlLztApplyList;

    /**
     * Obtained from inside mDialog's content view the first time the dialog is built, and reused
     * on later opens.
     */
    private AllCitySelectDialog citySelectDialog;

    /**
     * Built lazily on the first location tap and kept for the activity's lifetime, so the picker
     * keeps its view state between opens.
     */
    private Dialog mDialog;

    /**
     * Handed to the adapter by reference and read back by position in onItemClick, so the
     * adapter's rows and this list must index the same items.
     */
    private List<LztApplyBuyItem> mData = new ArrayList<>();
    private LztApplyBuyAdapter mAdapter;

    /**
     * 县所在地区
     */
    private String countryCode;
    /**
     * 市所在地区
     */
    private String cityCode;
    /**
     * 省所在地区
     */
    private String provinceCode;

    /**
     * 市所在地区
     */
    private String cityL;
    /**
     * 省所在地区
     */
    private String provinceL;

    /**
     * 县所在地区
     */
    private String countryL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzt_apply_buy);
        ButterKnife.bind(this);

        btnBackPress.setText(R.string.sq_liuzhuanting);

        tvSubtitle.setVisibility(View.GONE);

        btnMenu.setVisibility(View.VISIBLE);
        btnMenu.setText(R.string.sq_query);

        // The direction spinner gets no header or total entry and starts at position 0, so
        // loadData always has a direction to send.
        spLztDirection.setAdapter(new CustomSpinnerAdapter(spLztDirection, directionArray));
        spLztDirection.setOnItemClickListener(this);
        spLztDirection.setSelection(0);

        // The land type, deadline and area spinners get a label and a total entry; loadData treats
        // their position 0 as no filter and leaves that parameter out.
        spLztLandType.setAdapter(new CustomSpinnerAdapter(
                spLztLandType, landTypeArray,
                getString(R.string.sq_land_type), getString(R.string.total)));
        spLztLandType.setOnItemClickListener(this);

        spLztDeadline.setAdapter(new CustomSpinnerAdapter(
                spLztDeadline, deadlineArray,
                getString(R.string.sq_deadline), getString(R.string.total)));
        spLztDeadline.setOnItemClickListener(this);

        // loadData compares the label against this exact text to decide whether a location filter
        // is active, so the two strings must stay identical.
        spLztLocation.setText("土地位置");

        spLztArea.setAdapter(new CustomSpinnerAdapter(
                spLztArea, areaArray,
                getString(R.string.sq_land_area), getString(R.string.total)));
        spLztArea.setOnItemClickListener(this);
        spLztArea.setColorFilter(clDarkGreen);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefresh.setDistanceToTriggerSync(250);

        rcLzt.setLayoutManager(new LinearLayoutManager(this));
        rcLzt.addItemDecoration(new LinearItemDecoration(
                getResources().getDrawable(R.drawable.dv_quequan_query_list), true));
        // The adapter receives areaArray along with the shared list.
        mAdapter = new LztApplyBuyAdapter(mData, areaArray);
        mAdapter.setOnItemClickListener(this);
        // The listener is tied to rcLzt, from which the adapter triggers onLoadMore; onLoadMore
        // reuses loadData with the adapter's next page number.
        mAdapter.setOnLoadMoreListener(this, rcLzt);
        rcLzt.setAdapter(mAdapter);

        // Posted so it runs after the layout pass, so the refresh indicator is actually shown for
        // the first load.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @OnClick(R.id.btn_back_press)
    public void onBtnBackPressClicked() {
        finish();
    }

    @OnClick(R.id.sp_lzt_location)
    public void onLocationSelect() {

        if (mDialog == null) {

            mDialog = new Dialog(LztApplyBuyActivity.this, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog_all);

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((LinearLayout.LayoutParams) params).setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            // findViewById is cast straight to AllCitySelectDialog, so the layout's
            // cityselect_linerlayout view must be that type or a ClassCastException follows.
            citySelectDialog = (AllCitySelectDialog)mDialog.findViewById(R.id.cityselect_linerlayout);
        }
        //接收选择的城市（省，市，县）及城市代码
        citySelectDialog.setOnRefreshSelectClick(new AllCitySelectDialog.OnDetailClick() {
            @Override
            public void onclick(final String province, final String city, final String county, final String code) {

                // The dialog is dismissed before any check, so it closes even when a value comes
                // back blank, and then no filter or list state changes.
                mDialog.dismiss();
                if (!CommonUtils.isBlank(province) && !CommonUtils.isBlank(city) && !CommonUtils.isBlank(county) && !CommonUtils
                        .isBlank(code)) {
                    String area = null;
                    // Label choice, for example: a province of "全部" restores the default label; a
                    // city of "全部" shows the province alone; a province plus city longer than ten
                    // characters shows only the city; otherwise both are joined.
                    if ("全部".equals(province)) {
                        area = "土地位置";
                    } else if ("全部".equals(city)) {
                        area = province;
                    } else if ((province + city).length() > 10) {
                        area = city;
                    } else {
                        area = province + city;
                    }

                    spLztLocation.setText(area);
                    // Province and city codes are derived from the six-digit county code; for
                    // example "110105" gives 110105/10000 = 11 → "110000" and 110105/100 = 1101 →
                    // "110100". A non-numeric code throws NumberFormatException here.
                    int codeValue = Integer.valueOf(code);
                    provinceCode = codeValue / 10000 + "0000";
                    cityCode = codeValue / 100 + "00";
                    countryCode = code;

                    provinceL = province;
                    cityL = city;
                    countryL = county;

                    // Cancelled before reloading so a response for the old location cannot arrive
                    // after the reset and be appended to the new results.
                    RequestManager.cancelRequest(TAG);
                    onRefresh();
                }
            }
        });
        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
        }
    }

    @OnClick(R.id.btn_menu)
    public void onBtnMenuClicked() {
        startActivity(new Intent(this, LztApplyBuyQueryActivity.class));
    }

    /**
     * 列表中项目点击处理事件
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // position comes from the adapter and indexes mData directly.
        LztApplyBuyItem lztApplyBuyItem = mData.get(position);
        Intent intent = new Intent(this, LztApplyBuyDetailActivity.class);
        intent.putExtra("data", lztApplyBuyItem);
        // Direction is sent as spinner position plus one, the same encoding loadData uses for the
        // request.
        intent.putExtra("direction", spLztDirection.getSelectedItemPosition() + 1);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The adapter is reset before loadData, so the page number read there comes from the reset
        // state and the new rows replace the old ones.
        mAdapter.resetData();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Pull-to-refresh is disabled while a page loads so a refresh cannot reset the adapter
        // mid-page; finishLoad turns it back on.
        swipeRefresh.setEnabled(false);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // Direction position 0 is sent as "1", position 1 as "2", and so on; the other spinners
        // send their raw position, e.g. area position 3 sends "3".
        params.put("direction", String.valueOf(spLztDirection.getSelectedItemPosition() + 1));
        if (spLztLandType.getSelectedItemPosition() > 0) {
            params.put("landType", String.valueOf(spLztLandType.getSelectedItemPosition()));
        }
        if (spLztDeadline.getSelectedItemPosition() > 0) {
            params.put("deadline", String.valueOf(spLztDeadline.getSelectedItemPosition()));
        }
        // The location filter is only sent when the label differs from the default. If the city is
        // "全部", only the province id goes out; otherwise both province and city ids are sent.
        if(!spLztLocation.getText().toString().equals("土地位置")){
            if ("全部".equals(cityL)) {
                params.put("provinceId", provinceCode);
            } else {
                params.put("provinceId", provinceCode);
                params.put("cityId", cityCode);
            }
        }
        if (spLztArea.getSelectedItemPosition() > 0) {
            params.put("area", String.valueOf(spLztArea.getSelectedItemPosition()));
        }
        // The page comes from the adapter, so paging state lives there and not in this activity.
        params.put("pageNo", String.valueOf(mAdapter.getPageNo()));
        params.put("pageSize", String.valueOf(Constants.DEFAULT_PAGE_SIZE));
        // Success and error both route to queryListener, with success problems shown as a toast.
        DataRequest request = new DataRequest(Request.Method.POST, urlHost + urlLztApplyList,
                params,
                RequestManager.getJsonResponseHandler(queryListener,
                        CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this,
                        queryListener), false);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * A single shared listener serves refreshes and load-more, so its results always go through
     * mAdapter.addData or setLoadFailed.
     */
    private RequestManager.ExtendListener queryListener = new AbstractResponseListener(this) {
        @Override
        protected void onSuccess(String data) {
            // finishLoad runs before parsing so the indicators stop even when the JSON fails to
            // parse.
            finishLoad();
            try {
                Gson gson = new Gson();
                // The data is parsed as a JSON array of items; on a parse exception the stack
                // trace is printed and the adapter is left unchanged.
                List<LztApplyBuyItem> items = gson.fromJson(data,
                        new TypeToken<List<LztApplyBuyItem>>() {
                        }.getType());

                mAdapter.addData(items);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onFailed(int code) {
            finishLoad();
            // Marks the failed page on the adapter after the refresh state has been cleared.
            mAdapter.setLoadFailed();
        }
    };

    /**
     * Clears both UI states that a load may have set: the refreshing indicator from a refresh and
     * the disabled swipe from a load-more. Each is checked first, so calling it after either kind
     * of load is harmless.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner pick cancels pending loads, shows the indicator if it isn't already showing,
        // then restarts from the first page.
        RequestManager.cancelRequest(TAG);
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        onRefresh();
    }

    /**
     * One row of the list as parsed by Gson from the response; it is Parcelable so it can travel
     * in an Intent extra to the detail screen.
     */
    public static class LztApplyBuyItem implements Parcelable{

        private String id;
        /**
         * 土地面积
         */
        private int landArea;

        /**
         * 省所在地区名字
         */
        private String provinceName;
        /**
         * 市所在地区名字
         */
        private String cityName;
        /**
         * 县所在地区名字
         */
        private String countryName;

        /**
         * 详细地址
         */
        private String address;

        /**
         * 联系人
         */
        private String issuer;

        /**
         * 电话
         */
        private String tel;

        /**
         * 土地类型
         */
        private int landType;
        /**
         * 证件年限
         */
        private int deadline;
        /**
         * 报盘类型
         */
        private int direction;
        /**
         * 价格
         */
        private String price;
        private String changeId;

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getIssuer() {
            return issuer;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getLandArea() {
            return landArea;
        }

        public void setLandArea(int landArea) {
            this.landArea = landArea;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getLandType() {
            return landType;
        }

        public void setLandType(int landType) {
            this.landType = landType;
        }

        public int getDeadline() {
            return deadline;
        }

        public void setDeadline(int deadline) {
            this.deadline = deadline;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getChangeId() {
            return changeId;
        }

        public void setChangeId(String changeId) {
            this.changeId = changeId;
        }

        public LztApplyBuyItem() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in a fixed order that the Parcel constructor reads back one for
            // one; adding or reordering a field requires changing both places together.
            dest.writeString(this.id);
            dest.writeInt(this.landArea);
            dest.writeString(this.provinceName);
            dest.writeString(this.cityName);
            dest.writeString(this.countryName);
            dest.writeString(this.address);
            dest.writeString(this.issuer);
            dest.writeString(this.tel);
            dest.writeInt(this.landType);
            dest.writeInt(this.deadline);
            dest.writeInt(this.direction);
            dest.writeString(this.price);
            dest.writeString(this.changeId);
        }

        /**
         * Reads in exactly the order writeToParcel wrote; any mismatch shifts every later field.
         */
        protected LztApplyBuyItem(Parcel in) {
            this.id = in.readString();
            this.landArea = in.readInt();
            this.provinceName = in.readString();
            this.cityName = in.readString();
            this.countryName = in.readString();
            this.address = in.readString();
            this.issuer = in.readString();
            this.tel = in.readString();
            this.landType = in.readInt();
            this.deadline = in.readInt();
            this.direction = in.readInt();
            this.price = in.readString();
            this.changeId = in.readString();
        }

        /**
         * Used by the platform to rebuild the item when the detail screen reads the "data" extra.
         */
        public static final Creator<LztApplyBuyItem> CREATOR = new Creator<LztApplyBuyItem>() {
            @Override
            public LztApplyBuyItem createFromParcel(Parcel source) {
                return new LztApplyBuyItem(source);
            }

            @Override
            public LztApplyBuyItem[] newArray(int size) {
                return new LztApplyBuyItem[size];
            }
        };
    }
}
