/*
 * Shows the amount due for an order, loads the user's bank cards into a selectable list and, on
 * confirmation, hands the order to PayWebActivity. onCreate reads the order's money, id, orderNo
 * and time from the launching Intent, builds the views, and onResume reloads the card list every
 * time the screen returns. Choosing a card overwrites id, which payEvent reads. payEvent then
 * refuses the payment if the order time is 20 minutes old or more, or if no card id is set. If
 * PayWebActivity reports result 1, this activity passes result 1 back to its own caller and
 * closes.
 */
package com.sybero.bsd.ui.activities.finance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.AddCardActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.adapters.PayListAdapter;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(PayActivity.class);
    private LinearLayout newCardllyt;
    private ActionTitleLayout actionTitleLayout;
    private RecyclerView recyclerView;
    private Button btn_pay_immediately;
    private TextView tv_money_to_pay;
    private String money;
    private String id;
    private String orderNo;
    private String time;
    private PayListAdapter payListAdapter;
    /**
     * Payment window in milliseconds: 1000*60*20 = 1,200,000, which is 20 minutes.
     */
    private final long delayTime = 1000*60*20;


    /**
     * initView must run first because it looks up the views that initCard, initTitle and initEvent
     * use, and it shows money, so the extras are read before it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Intent intent = getIntent();
        money = intent.getStringExtra("money");
        id = intent.getStringExtra("id");
        orderNo = intent.getStringExtra("orderNo");
        time = intent.getStringExtra("time");
        initView();
        initCard();
        initTitle();
        initEvent();

    }

    /**
     * Returns true when the order has expired. It parses time as yyyyMMddHHmmss and subtracts it
     * from now. An order placed 25 minutes ago gives 1,500,000 ms, which is not below 1,200,000,
     * so the result is true. One placed 5 minutes ago gives 300,000 and returns false. A time that
     * fails to parse counts as not expired.
     */
    private Boolean checkTime() {
        //将时间格式转换成 yyyyMMddHHmmss
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d1;
        try {
            d1 = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Date d2 = new Date(System.currentTimeMillis());
        long timeAdd = d2.getTime() - d1.getTime();
        if (delayTime > timeAdd) {
            return false;
        } else {
            return true;
        }


    }


    /**
     * Only sets up a vertical layout for the card list; the adapter is attached later, when the
     * card request answers.
     */
    private void initCard() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

    }

    /**
     * The back arrow opens the same confirm-exit dialog as the hardware back key.
     */
    private void initTitle() {
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("支付");
        actionTitleLayout.setImgGone();
        actionTitleLayout.setIvBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackDialog();
            }
        });

    }

    private void initEvent() {
        newCardllyt.setOnClickListener(this);
        btn_pay_immediately.setOnClickListener(this);
    }

    private void initView() {
        newCardllyt = (LinearLayout) findViewById(R.id.llyt_new_card);
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyle_view);
        btn_pay_immediately = (Button) findViewById(R.id.btn_pay_immediately);
        tv_money_to_pay = ((TextView) findViewById(R.id.tv_money_to_pay));
        tv_money_to_pay.setText(" ￥" + money);
    }

    /**
     * Posts an empty parameter map to the bank-card list endpoint. The reply goes to the listener
     * from getExtendListener, and errors go to the default handler with the same listener.
     */
    private void getCard() {

        String url = getString(R.string.base_url) + getString(R.string.url_list_bank_cards);
        Map<String, String> params = new HashMap<>();
        RequestManager.ExtendListener extListener = getExtendListener();
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(dataRequest, TAG, true, false);
    }

    /**
     * The card list is refetched on every resume, so a card added in AddCardActivity shows up on
     * return.
     */
    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        getCard();
        super.onResume();
    }

    /**
     * Handles the card-list reply. On success it preselects the first card and rebuilds the list
     * adapter. On failure it shows an error dialog chosen from responseCode.
     */
    private RequestManager.ExtendListener getExtendListener() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {

                if (jObj != null && jObj.optBoolean("success", false)) {
                    JSONArray jsonArray = jObj.optJSONArray("data");
                    // With no cards, id is cleared so payEvent asks the user to add one. It
                    // returns before the add-card row's visibility or the adapter are touched.
                    if (jsonArray.length() == 0) {
                        id = "";
                        return true;
                    }
                    try {
                        // Preselects the first card, so paying without tapping a card uses
                        // data[0].
                        id = jsonArray.getJSONObject(0).optString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The add-card row is shown only while the user has fewer than 3 cards. For
                    // example, 2 cards show it and 3 hide it.
                    if (jsonArray.length() < 3) {
                        newCardllyt.setVisibility(View.VISIBLE);
                    } else {
                        newCardllyt.setVisibility(View.GONE);
                    }

                    // Tapping a card stores its id as the one to pay with and redraws the list so
                    // the choice is shown.
                    payListAdapter = new PayListAdapter(PayActivity.this, new PayListAdapter.ItemChooseListener() {
                        @Override
                        public void onItemChoose(String id) {
                            PayActivity.this.id = id;
                            payListAdapter.notifyDataSetChanged();
                        }
                    }, jsonArray);
                    recyclerView.setAdapter(payListAdapter);

                } else {
                    // A null reply shows the server error. Code 7 and code 11 each have their own
                    // message, and any other code shows the unknown-error message.
                    if (jObj == null) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
                    } else {
                        int errorId;
                        switch (jObj.optInt("responseCode")) {
                            case 7:
                                errorId = R.string.error_data_inconsitency;
                                break;
                            case 11:
                                errorId = R.string.project_make_error;
                                break;
                            default:
                                errorId = R.string.unknown_error;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                    }
                }

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array replies and errors are not handled here and return false.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.llyt_new_card:
                intent = new Intent(this, AddCardActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_pay_immediately:
                payEvent();
                break;
        }

    }

    /**
     * The expiry check comes before the card check. An expired order closes this screen even when
     * a card is chosen.
     */
    private void payEvent() {

        Boolean isGone = checkTime();
        if (isGone) {
            ToastUtils.showToast(this, "您的交易已经关闭，请重新申请");
            finish();
            return;
        }
        if (id == null || id.equals("")) {
            ToastUtils.showToast(this, "请添加银行卡");
            return;
        }
        // Each extra already carries its "name=" prefix because PayWebActivity joins the extras
        // with "&" into a form body.
        String url = getString(R.string.base_url) + getString(R.string.url_payment);

        Intent intent = new Intent(this, PayWebActivity.class);

        intent.putExtra("contentId", url);
        intent.putExtra("orderNo", "orderNo=" + orderNo);
        intent.putExtra("bankId", "bankId=" + id);
        intent.putExtra("payAmount", "payAmount=" + money);
        // userId and encryptRandom come from the "cache" preferences and are empty strings if they
        // were never stored.
        SharedPreferences pref = MainApplication.getContext().getSharedPreferences(
                "cache", Context.MODE_PRIVATE);
        String currentUserId = pref.getString("userId", "");
        String encryptRandom = pref.getString("encryptRandom", "");
        intent.putExtra("userId", "userId=" + currentUserId);
        // The mac is the MD5 of orderNo, card id, money, userId and encryptRandom joined in that
        // order with no separators. It covers the same values sent in the form.
        String mac = SecurityUtil.generateMD5(
                orderNo + id + money + currentUserId + encryptRandom);
        intent.putExtra("mac", "mac=" + mac);

        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Confirming the dialog only finishes this activity. Cancelling does nothing.
     */
    private void setBackDialog() {

        DialogUtils.ActionClass actionClass = new DialogUtils.ActionClass() {
            @Override
            public void actionUsing() {
                finish();
            }

            @Override
            public void actionCancel() {

            }
        };

        DialogUtils dialogUtils = new DialogUtils(actionClass);
        dialogUtils.showDialog(this, "退出将取消订单，是否确认退出");

    }

    /**
     * Only the first back-key event opens the dialog, and it is reported as handled. Repeats from
     * a held key go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setBackDialog();
            retVal = true;
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * PayWebActivity sets result 1 after a successful payment. That result is passed up to this
     * activity's caller, and then this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
