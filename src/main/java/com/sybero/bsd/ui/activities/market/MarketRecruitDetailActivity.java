/*
 * Loads one job offer by the "id" intent extra and shows it, with a button that adds the offer to
 * or removes it from the user's collection. onCreate sends the detail request at once, and views
 * are bound only when a successful reply arrives. initData fills in the text and attaches the
 * click listeners. The collect button's own label stores the collected state: doCollection reads
 * it to choose the request type, and the response handler reads it again to flip it. The
 * isNotSending flag lets only one collection request run at a time.
 */
package com.sybero.bsd.ui.activities.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.GetTimeUtil;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招工详情
 *
 */
public class MarketRecruitDetailActivity extends BaseActivity {
    private final String TAG = LogUtils.makeLogTag(MarketRecruitDetailActivity.class);
    /**
     * Allows only one collection request at a time. doCollection clears it and every callback of
     * handleCollectionResponse sets it back.
     */
    private boolean isNotSending = true;
    private Button btnGet;

    private TextView tvName, tvRate, tvStartData, tvNum, tvPrice, tvAskPerson, tvPhone, tvIntroduce;
    /**
     * Offer id from the intent. It is sent as "id" when loading the details and as "productId"
     * when collecting.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_recruit_detail);
        id = getIntent().getStringExtra("id");
        // The request is queued before the title is set up. The fields are looked up later, when
        // the reply arrives.
        initDataIntent();
        initTitle();
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initTitle() {
        ActionTitleLayout actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("招工信息");
        actionTitleLayout.setImgGone();
    }

    private void initDataIntent() {
        String url = getString(R.string.base_url) + getString(R.string.url_market_product_recruit_detail);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(
                new DataRequest(
                        Request.Method.POST,
                        url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener),
                        true), TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // optBoolean accepts either a JSON boolean or the string "true", so both reply
                // forms count as success.
                if (jObj != null && jObj.optBoolean("success", false)) {//Data successfully fetched

                    // The views are bound only on success, so initData always finds them ready. A
                    // failed reply leaves the fields empty.
                    initView();
                    JSONArray dataArray = jObj.optJSONArray("data");
                    // Only the first element of the "data" array is shown. If the array or that
                    // element is missing, the views are bound but nothing is filled in.
                    JSONObject detail = dataArray == null ? null : dataArray.optJSONObject(0);
                    if (detail != null) {
                        initData(detail);
                    }

                } else if (jObj == null) {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
                } else {
                    int errorId = R.string.unknown_error;
                    // Response codes 7 and 11 have their own messages; any other code, including a
                    // missing one, shows the generic unknown error.
                    switch (jObj.optInt("responseCode")) {
                        case 7:
                            errorId = R.string.error_data_inconsitency;
                            break;
                        case 11:
                            errorId = R.string.project_make_error;
                            break;
                        default:
                            break;
                    }
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvRate = (TextView) findViewById(R.id.tv_rate);
        tvStartData = (TextView) findViewById(R.id.tv_start_data);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvAskPerson = (TextView) findViewById(R.id.tv_ask_person);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        btnGet = (Button) findViewById(R.id.btn_get);
    }

    private void initData(JSONObject jsonObject) {

        tvName.setText(jsonObject.optString("name"));
        tvRate.setText(jsonObject.optString("jobPlace"));

        String dataFormTo;
        // Type "1" is long-term, as sent by the add form for its first term choice. Any other
        // value is shown as a short-term date range.
        if (jsonObject.optString("type").equals("1")) {
            dataFormTo = "长期工";
        } else {
            dataFormTo = GetTimeUtil.getTime(jsonObject.optString("startDate")) + "\t\t至\t\t" + GetTimeUtil.getTime(jsonObject.optString("endDate"));
            dataFormTo += "\t\t短期工";
        }
        tvStartData.setText(dataFormTo);
        tvNum.setText(jsonObject.optString("amount"));
        // A negotiable offer shows just the unit. Otherwise price and unit are joined, so price
        // 200 with unit 天 shows "200元/天".
        if (jsonObject.optString("unit").equals("面议")) {
            tvPrice.setText(jsonObject.optString("unit"));
        } else {
            tvPrice.setText(jsonObject.optString("price") + "元/" + jsonObject.optString("unit"));
        }
        tvAskPerson.setText(jsonObject.optString("linkName"));
        tvPhone.setText(jsonObject.optString("linkPhone"));
        tvIntroduce.setText(jsonObject.optString("descri"));
        // The server's isCollected flag sets the first label, and later collection requests depend
        // on that label.
        if (jsonObject.optBoolean("isCollected")) {
            isGet();
        } else {
            notGet();
        }
        btnGet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while a collection request is still pending.
                if (isNotSending) {
                    doCollection();
                }
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the phone dialer with the number filled in and does not place
                // the call; a blank number does nothing.
                if (CommonUtils.isNotBlank(tvPhone.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + tvPhone.getText().toString());
                    intent.setData(data);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * A label of "收藏" means the offer is not collected yet, so type "1" is sent; any other label
     * sends type "2". collectType is always "2".
     */
    private void doCollection() {
        isNotSending = false;
        String collectionUrl = getString(R.string.base_url) + getString(R.string.url_collection);
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", id);
        if ("收藏".equals(btnGet.getText().toString())) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        params.put("collectType", "2");
        RequestManager.ExtendListener extListener = handleCollectionResponse();
        RequestManager.addRequest(
                new DataRequest(
                        Request.Method.POST,
                        collectionUrl, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener),
                        true), TAG);
    }

    private RequestManager.ExtendListener handleCollectionResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                isNotSending = true;
                if (jObj != null && "true".equals(jObj.optString("success"))) {
                    // The label cannot change while the request is pending because of the
                    // isNotSending guard, so it still reflects the state before the request and
                    // picks the right way to flip it.
                    if ("收藏".equals(btnGet.getText().toString())) {
                        isGet();
                        CommonUtils.showToast("收藏成功");
                    } else {
                        notGet();
                        CommonUtils.showToast("取消收藏");
                    }
                }
                return false;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isNotSending = true;
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                isNotSending = true;
                return false;
            }
        };
    }

    /**
     * Sets the collected label, which doCollection later reads as the current state.
     */
    private void isGet() {
        btnGet.setText("已收藏");
        btnGet.setTextColor(getResources().getColorStateList(R.color.finance_title));

    }

    /**
     * Sets the not-collected label, which doCollection reads to send a collect request.
     */
    private void notGet() {
        btnGet.setText("收藏");
        btnGet.setTextColor(getResources().getColorStateList(R.color.finance_detail_green));

    }
}
