/*
 * Shows a shop-order confirmation screen built from a JSON array passed in the "data" extra, then
 * runs a submit-then-pay flow against one order-update endpoint. onCreate parses the data and
 * posts a task that loads the receive address and fills the order list and total. Submitting sends
 * newStatus "2"; a successful reply shows the pay panel with the zhifubao mode preselected. Paying
 * sends newStatus "3"; a successful reply opens PayResultActivity and finishes with RESULT_OK. The
 * chosen address, its codes and the pay mode are kept as view tags that the request builder reads
 * back, and mProcessing keeps a second request from starting until a response or error callback
 * clears it.
 */
package com.sybero.bsd.ui.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.AddressActivity;
import com.sybero.bsd.ui.activities.PayResultActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.CustomMsgProgressDialog;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.adapters.MarketOrderAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城订单确认
 */

public class MarketOrdersConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the tag under which every request is queued in
     * RequestManager.addRequest.
     */
    public static final String TAG = LogUtils.makeLogTag(MarketOrdersConfirmActivity.class);

    /**
     * Stored in the pay container's tag by the two selector clicks; pay_btn only checks that some
     * mode is present before sending payment.
     */
    private final static String PAY_MODE_ZHIFUBAO = "1";//支付宝
    private final static String PAY_MODE_BANK_CARD = "2";//银行卡

    /**
     * Passed into handleResponse so that the one shared listener can tell which call a reply
     * belongs to.
     */
    private final static String GET_RECEIVE_ADDRESS_REQUEST = "1";
    private final static String SUBMIT_ORDER_REQUEST = "2";
    private final static String PAY_ORDER_REQUEST = "3";

    /**
     * onActivityResult accepts the reply for this code only when it also carries result code 3.
     */
    private final static int ADDRESS_SELECT_REQUEST_CODE = 1;// 选择地址界面requestCode
    @BindView(R.id.back)
    TextView backBtn;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.address_tv)
    TextView addressText;
    @BindView(R.id.name_tv)
    TextView nameText;
    @BindView(R.id.mobile_tv)
    TextView mobileText;
    @BindView(R.id.edit_address_img)
    ImageView editLocationBtn;
    @BindView(R.id.order_erv)
    ExpendRecyclerView orderExRecycleView;
    @BindView(R.id.total_money_int)
    TextView totalIntText;
    @BindView(R.id.total_money_decimal)
    TextView totalDecimalText;
    @BindView(R.id.orders_submit_btn)
    TextView submitBtn;

    @BindView(R.id.order_confirm_ll)
    LinearLayout ordersConfirmContainer;

    @BindView(R.id.orders_pay_ll)
    LinearLayout ordersPayContainer;
    @BindView(R.id.cancel_pay_img)
    ImageView cancelPayImg;
    @BindView(R.id.pay_money_tv)
    TextView payMoneyText;
    @BindView(R.id.zhifubao_select_img)
    ImageView zhifubaoSelectImg;
    @BindView(R.id.bank_select_img)
    ImageView bankSelectImg;
    @BindView(R.id.pay_btn)
    TextView payBtn;


    private MarketOrderAdapter mMarketOrderAdapter;
    private CustomMsgProgressDialog mCustomProgressDialog;
    /**
     * Outer array holds one array per shop, and each inner array holds product objects read for
     * "id" and "intentAmount_edit"; it stays null if the extra fails to parse.
     */
    private JSONArray mOrdersData;
    /**
     * Set just before a request is queued and cleared in finishDataLoad, so the address load,
     * submit and pay never overlap.
     */
    private boolean mProcessing;
    private String mUpdateOrderUrl;
    private String mGetAddressUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must be bound before initView touches them, and initData must
        // run before initView reads mOrdersData.
        setContentView(R.layout.activity_market_orders_confirm);
        ButterKnife.bind(this);
        initData();
        initView();
        initEvent();
    }


    private void initData() {
        try {
            // On a parse failure the result is RESULT_CANCELED and finish is requested, but
            // onCreate carries on; the null data then makes initView skip the loading block.
            mOrdersData = new JSONArray(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        mUpdateOrderUrl = getString(R.string.base_url) + getString(R.string.url_market_order_update);
        mGetAddressUrl = getString(R.string.base_url) + getString(R.string.url_receive_address_list);
    }

    private void initView() {
        mCustomProgressDialog = new CustomMsgProgressDialog(this);
        mCustomProgressDialog.setCanceledOnTouchOutside(false);
        mMarketOrderAdapter = new MarketOrderAdapter();
        orderExRecycleView.setAdapter(mMarketOrderAdapter);
        if (mOrdersData != null && mOrdersData.length() > 0) {
            // Posting defers the address request and list fill until after onCreate returns, when
            // the dialog and views can be updated.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getReceiveAddressList();
                    mMarketOrderAdapter.setData(mOrdersData);
                    mMarketOrderAdapter.setHasMore(false);
                    orderExRecycleView.notifyDataSetChanged(true);
                    // The total is split at its last dot, keeping the dot in the decimal part, so
                    // "128.50" shows as "128" and ".50"; getTotalMoney must return a string
                    // containing a dot.
                    String totalStr = mMarketOrderAdapter.getTotalMoney();
                    totalIntText.setText(totalStr.substring(0, totalStr.lastIndexOf(".")));
                    totalDecimalText.setText(totalStr.substring(totalStr.lastIndexOf(".")));
                }
            });
        }
    }

    private void initEvent() {
        backBtn.setOnClickListener(this);
        editLocationBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        cancelPayImg.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        zhifubaoSelectImg.setOnClickListener(this);
        bankSelectImg.setOnClickListener(this);
        ordersPayContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;// 阻止点击事件传递
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDRESS_SELECT_REQUEST_CODE && resultCode == 3) {
            // The address, location and code extras from AddressActivity replace the shown text
            // and the tags that updateOrderRequest later sends.
            String address = data.getStringExtra("address");
            String local = data.getStringExtra("location");
            String localCode = data.getStringExtra("code");
            addressText.setText(String.format(getString(R.string.market_address_order), local, address));
            addressText.setTag(R.id.tag_address, address);
            addressText.setTag(R.id.tag_local, local);
            addressText.setTag(R.id.tag_local_code, localCode);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.edit_address_img:
                Intent intent = new Intent(this, AddressActivity.class);
                Object localObj = addressText.getTag(R.id.tag_local);
                Object addressObj = addressText.getTag(R.id.tag_address);
                // The editor opens only once both tags exist, which setupReceiveAddress or an
                // earlier pick provides; otherwise the click does nothing.
                if (localObj != null && addressObj != null) {
                    intent.putExtra("location", localObj.toString());
                    intent.putExtra("address", addressObj.toString());
                    startActivityForResult(intent, ADDRESS_SELECT_REQUEST_CODE);
                }
                break;
            case R.id.orders_submit_btn:
                Map<String, String> settlementData = getOrderIdsAndAmount();
                if (settlementData != null) {
                    // The pay panel's amount is filled in before the submit request; the panel
                    // itself becomes visible only when the submit reply reports success.
                    payMoneyText.setText(String.format(getString(R.string.market_total_price), mMarketOrderAdapter.getTotalMoney()));
                    updateOrderRequest(settlementData.get("orderId"), settlementData.get("amount"), "2", SUBMIT_ORDER_REQUEST);
                }
                break;
            case R.id.cancel_pay_img:
                // Closing the pay panel ends with RESULT_OK, unlike the back button, which ends
                // with RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.zhifubao_select_img:
                zhifubaoSelectImg.setSelected(true);
                bankSelectImg.setSelected(false);
                ordersPayContainer.setTag(R.id.tag_pay_mode, PAY_MODE_ZHIFUBAO);
                break;
            case R.id.bank_select_img:
                zhifubaoSelectImg.setSelected(false);
                bankSelectImg.setSelected(true);
                ordersPayContainer.setTag(R.id.tag_pay_mode, PAY_MODE_BANK_CARD);
                break;
            case R.id.pay_btn:
                Object payModeObj = ordersPayContainer.getTag(R.id.tag_pay_mode);
                // Payment needs a mode tag; after a successful submit, handleResponse clicks the
                // zhifubao selector, which sets one.
                if (payModeObj == null || payModeObj.toString().isEmpty()) {
                    CommonUtils.showToast(getString(R.string.ti_train_pay_mode));
                    break;
                }
                Map<String, String> payData = getOrderIdsAndAmount();
                updateOrderRequest(payData.get("orderId"), payData.get("amount"), "3", PAY_ORDER_REQUEST);
                break;
        }
    }

    /**
     * Walks every product of every shop in order and joins the ids and the intentAmount_edit
     * values with commas, so both lists stay aligned by position. For [[{id a, 2}], [{id b, 1},
     * {id c, 3}]] it yields orderId "a,b,c" and amount "2,1,3". It returns null when the data is
     * null or empty.
     */
    private Map<String, String> getOrderIdsAndAmount() {
        Map<String, String> resultMap = null;
        if (mOrdersData != null && mOrdersData.length() >= 1) {
            resultMap = new HashMap<>();
            String cartIdListStr = "";
            String cartAmountListStr = "";
            for (int i = 0; i < mOrdersData.length(); i++) {
                JSONArray shopProductArr = mOrdersData.optJSONArray(i);
                for (int j = 0; j < shopProductArr.length(); j++) {
                    // The very first product starts both strings with no leading comma; every
                    // later one is appended after a comma.
                    if (i == 0 && j == 0) {
                        cartIdListStr = mOrdersData.optJSONArray(0).optJSONObject(0).optString("id");
                        cartAmountListStr = mOrdersData.optJSONArray(0).optJSONObject(0).optString("intentAmount_edit");
                    } else {
                        cartIdListStr += "," + shopProductArr.optJSONObject(j).optString("id");
                        cartAmountListStr += "," + shopProductArr.optJSONObject(j).optString("intentAmount_edit");
                    }
                }
            }
            resultMap.put("orderId", cartIdListStr);
            resultMap.put("amount", cartAmountListStr);
        }
        return resultMap;
    }


    /**
     * Starts from the user's cached location, name and mobile in the "cache" preferences and lets
     * the server list override them. With a null or empty list, the cached values are shown and no
     * place code tag is written.
     */
    private void setupReceiveAddress(JSONArray jsonArray) {
        SharedPreferences pref = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
        String provCode = pref.getString("locProv", "");
        String cityCode = pref.getString("locCity", "");
        String countryCode = pref.getString("locCountry", "");
        String localCode = "";
        // Province, city and county names are joined with two tab characters between each pair.
        String local = pref.getString("locProvName", "") + "\t\t" + pref.getString("locCityName", "") + "\t\t"
                + pref.getString("locCountryName", "");
        String address = pref.getString("locAdd", "");
        String name = pref.getString("userRealName", "");
        String mobile = pref.getString("mobile", "");
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject addressObj = jsonArray.optJSONObject(0);
            localCode = addressObj.optString("place");
            local = addressObj.optString("area");
            address = addressObj.optString("address");
            name = addressObj.optString("name");
            mobile = addressObj.optString("mobile");
            // Entry 0 is already loaded as the fallback, so the scan starts at 1. The first later
            // entry with isDefault "1" replaces the place code and the shown area, address, name
            // and mobile.
            for (int i = 1; i < jsonArray.length(); i++) {
                addressObj = jsonArray.optJSONObject(i);
                if ("1".equals(addressObj.optString("isDefault"))) {
                    localCode = addressObj.optString("place");
                    local = addressObj.optString("area");
                    address = addressObj.optString("address");
                    name = addressObj.optString("name");
                    mobile = addressObj.optString("mobile");
                    break;
                }
            }
        }
        addressText.setText(String.format(getString(R.string.market_address_order), local, address));
        // tag传值
        addressText.setTag(R.id.tag_prov_code, provCode);
        addressText.setTag(R.id.tag_city_code, cityCode);
        addressText.setTag(R.id.tag_country_code, countryCode);
        // The tag_local_code tag is written only when the server gave a place code; otherwise any
        // earlier value is kept.
        if (!localCode.isEmpty()) {
            addressText.setTag(R.id.tag_local_code, localCode);
        }
        addressText.setTag(R.id.tag_local, local);
        addressText.setTag(R.id.tag_address, address);
        nameText.setText(name);
        mobileText.setText(mobile);
    }

    /**
     * Posts with no parameters, and the reply is routed to setupReceiveAddress by handleResponse;
     * if another request is in progress, the call does nothing.
     */
    private void getReceiveAddressList() {
        if (!mProcessing) {
            mCustomProgressDialog.show();
            Map<String, String> params = new HashMap<>();
            mProcessing = true;
            RequestManager.ExtendListener extListener =
                    handleResponse(GET_RECEIVE_ADDRESS_REQUEST, true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mGetAddressUrl, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(MarketOrdersConfirmActivity.this,
                            extListener), true), TAG);
        }
    }


    /**
     * Shared by submit (status "2") and pay (status "3"); like getReceiveAddressList, it is
     * skipped while another request is in progress.
     */
    private void updateOrderRequest(String idListStr, String amountListStr, String status, final String requestCode) {
        if (!mProcessing) {
            mCustomProgressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("orderId", idListStr);
            params.put("amount", amountListStr);
            params.put("newStatus", status);
            String addressCode;
            Object addressCodeObj = addressText.getTag(R.id.tag_local_code);
            // Uses the place code picked or loaded earlier, and falls back to the cached
            // locCountry code when no code tag is set.
            if (addressCodeObj == null || addressCodeObj.toString().isEmpty()) {
                addressCode = CommonUtils.readStringFromCache("locCountry");
            } else {
                addressCode = addressCodeObj.toString();
            }
            params.put("intentPlace", addressCode);
            Object addressObj = addressText.getTag(R.id.tag_address);
            params.put("workPlace", addressObj == null ? "" : addressObj.toString());
            mProcessing = true;
            RequestManager.ExtendListener extListener =
                    handleResponse(requestCode, true);
            RequestManager.addRequest(new DataRequest(Request.Method.POST, mUpdateOrderUrl, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(MarketOrdersConfirmActivity.this,
                            extListener), true), TAG);
        }
    }

    /**
     * Builds one listener per request. A reply counts as a success only when its "success" value
     * reads "true" through optString, which also turns a boolean true into "true".
     */
    private RequestManager.ExtendListener handleResponse(final String requestCode, final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // While the activity is finishing, the reply returns before finishDataLoad,
                // leaving mProcessing and the dialog untouched.
                if (isFinishing()) return true;
                finishDataLoad();
                LogUtils.LOGD(TAG, "handleResponse onJsonResponse requestCode:" + requestCode + ",jObj:" + jObj);
                JSONArray data;
                if (jObj != null) {
                    if (GET_RECEIVE_ADDRESS_REQUEST.equals(requestCode)) {
                        if ("true".equals(jObj.optString("success"))) {
                            data = jObj.optJSONArray("data");
                            setupReceiveAddress(data);
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } else if (SUBMIT_ORDER_REQUEST.equals(requestCode)) {
                        if ("true".equals(jObj.optString("success"))) {
                            ordersPayContainer.setVisibility(View.VISIBLE);
                            // Clicking the selector programmatically marks zhifubao and sets the
                            // pay mode tag, so the pay button works without a manual choice.
                            zhifubaoSelectImg.performClick();
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } else if (PAY_ORDER_REQUEST.equals(requestCode)) {
                        if ("true".equals(jObj.optString("success"))) {
                            CommonUtils.showToast(getString(R.string.ti_pay_success));
                            Intent intent = new Intent(MarketOrdersConfirmActivity.this, PayResultActivity.class);
                            startActivity(intent);
                            // The caller receives RESULT_OK after PayResultActivity has been
                            // started on top.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Resets mProcessing and hides the dialog so that the user can try the action
                // again.
                finishDataLoad();
                return false;
            }

        };
    }


    /**
     * Clears the dialog message as well as hiding it, so the next show does not carry old text.
     */
    private void finishDataLoad() {
        mProcessing = false;
        mCustomProgressDialog.setProgressMsg("");
        mCustomProgressDialog.dismiss();
    }


}
