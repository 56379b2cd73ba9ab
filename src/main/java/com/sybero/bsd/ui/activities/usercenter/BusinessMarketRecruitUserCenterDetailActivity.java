/*
 * Shows one recruitment posting owned by the user and lets the owner act on it according to its
 * "status" field. The posting arrives as a JSON string in the launching Intent. onCreate parses it
 * into jsonObject, which initData, the request builders and the edit screen all read afterwards.
 * The list-up button posts to the order endpoint, while take-down and delete post to the recruit
 * status endpoint. Every request shares handleCollectionResponse, which clears the isNotSending
 * lock and closes the screen after a successful take-down or delete; returning from the edit
 * screen with "1000" also closes it.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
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
import com.sybero.bsd.ui.activities.market.MarketRecruitDetailActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.GetTimeUtil;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketRecruitUserCenterDetailActivity extends BaseActivity {

    private final String TAG = LogUtils.makeLogTag(MarketRecruitDetailActivity.class);

    /**
     * UP only selects the callback branch, while DOWN and DELETE are also sent verbatim as the
     * server "status" value, so changing 4 or 5 changes what the server is told.
     */
    private final int UP = 1;
    private final int DOWN = 4;
    private final int DELETE = 5;
    /**
     * Request code for the edit screen; onActivityResult matches on it to decide whether to close
     * this screen.
     */
    public static final int CLOSE_ACTIVITY = 1;

    private TextView tvName;

    private TextView tvRate;

    private TextView tvStartData;

    private TextView tvNum;

    private TextView tvPrice;

    private TextView tvAskPerson;

    private TextView tvPhone;

    private TextView tvIntroduce;

    private Button btnGet;

    private Button btnOut;

    private Button btnDelete;

    private TextView edit_text;

    /**
     * The parsed posting, set once in onCreate and read by every later step, so it must be parsed
     * before initData runs or any button is used.
     */
    private JSONObject jsonObject;

    /**
     * Works as a single-flight lock: it is set false when a request is queued and reset true in
     * each of the three callbacks, so button taps are dropped while a request is pending.
     */
    private boolean isNotSending = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_user_center_recruit_detail);
        // The "id" extra carries the whole posting as a JSON string, not just its id.
        String content = getIntent().getStringExtra("id");
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initTitle();
        initView();
        initData(jsonObject);
        // Status picks the controls: "1" hides the check panel, all three buttons and the edit
        // link; "2" shows everything; "3" and "4" show the panel, delete and edit but hide list-up
        // and take-down. Any other status leaves the layout's own visibility.
        if (jsonObject.optString("status").equals("1")) {
            findViewById(R.id.ll_show_check).setVisibility(View.GONE);
            btnGet.setVisibility(View.GONE);
            btnOut.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            edit_text.setVisibility(View.GONE);
        } else if (jsonObject.optString("status").equals("2")) {
            findViewById(R.id.ll_show_check).setVisibility(View.VISIBLE);
            btnGet.setVisibility(View.VISIBLE);
            btnOut.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            edit_text.setVisibility(View.VISIBLE);
        } else if (jsonObject.optString("status").equals("3")) {
            findViewById(R.id.ll_show_check).setVisibility(View.VISIBLE);
            btnGet.setVisibility(View.GONE);
            btnOut.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            edit_text.setVisibility(View.VISIBLE);
        } else if (jsonObject.optString("status").equals("4")) {
            findViewById(R.id.ll_show_check).setVisibility(View.VISIBLE);
            btnGet.setVisibility(View.GONE);
            btnOut.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            edit_text.setVisibility(View.VISIBLE);
        }

        edit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen gets the full posting as "content" and is started for a result
                // so it can ask this screen to close.
                Intent intent = new Intent(BusinessMarketRecruitUserCenterDetailActivity.this, BusinessMarketRecruitChangeDetailActivity.class);
                intent.putExtra("content", jsonObject.toString());
                startActivityForResult(intent, CLOSE_ACTIVITY);
            }
        });


    }

    @Override
    public void onResume() {
        // Records this screen as the application's current activity each time it comes to the
        // front.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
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
        btnOut = (Button) findViewById(R.id.btn_out);
        btnDelete = (Button) findViewById(R.id.btn_delete);

        edit_text = (TextView) findViewById(R.id.edit_text);
    }

    private void initData(JSONObject response) {

        tvName.setText(response.optString("name"));
        tvRate.setText(response.optString("jobPlace"));
        String time = "";
        // Builds "start 至 end" from the two dates formatted by GetTimeUtil, with tab padding
        // around the separator.
        time = GetTimeUtil.getTime(response.optString("startDate")) + "\t\t至\t\t" + GetTimeUtil.getTime(response.optString("endDate"));
        // Type "1" discards the date range and shows only 长期工; any other type keeps the range and
        // appends 短期工.
        if (response.optString("type").equals("1")) {
            time = "长期工";
        } else {
            time += "\t\t短期工";
        }
        tvStartData.setText(time);
        tvNum.setText(response.optString("amount"));
        // A unit of 面议 is shown alone; otherwise price and unit are combined, e.g. price "120"
        // with unit "天" gives "120元/天".
        if (response.optString("unit").equals("面议")) tvPrice.setText(response.optString("unit"));
        else
            tvPrice.setText(response.optString("price") + "元/" + response.optString("unit"));
        tvAskPerson.setText(response.optString("linkName"));
        tvPhone.setText(response.optString("linkPhone"));
        tvIntroduce.setText(response.optString("descri"));

        // Each button checks the lock before sending, so a second tap during a pending request
        // does nothing.
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotSending) {
                    doAddCollection(UP);
                }
            }
        });

        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotSending) {
                    doCollection(DOWN);
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotSending) {
                    doCollection(DELETE);
                }
            }
        });
    }

    /**
     * 执行上架
     */
    private void doAddCollection(final int type) {
        // The lock is taken before the request is built, and only a callback from
        // handleCollectionResponse releases it.
        isNotSending = false;
        String collectionUrl = getString(R.string.base_url) + getString(R.string.url_market_product_order);
        Map<String, String> params = new HashMap<>();
        params.put("id", jsonObject.optString("id"));
        // Fixed values "6" and "2" are sent; type is used only to pick the callback branch and is
        // not put in the request.
        params.put("status", "6");
        params.put("orderType", "2");
        RequestManager.ExtendListener extListener = handleCollectionResponse(type);
        DataRequest request = new DataRequest(Request.Method.POST, collectionUrl, params,
            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
            RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * 执行下架/删除操作
     */
    private void doCollection(final int type) {
        isNotSending = false;
        String collectionUrl = getString(R.string.base_url) + getString(R.string.url_market_recruit_up_collection_centre);
        Map<String, String> params = new HashMap<>();
        params.put("id", jsonObject.optString("id"));
        // Sends the action code as the status, e.g. DOWN gives "status"="4" and DELETE gives "5".
        params.put("status", "" + type);
        RequestManager.ExtendListener extListener = handleCollectionResponse(type);
        DataRequest request = new DataRequest(Request.Method.POST, collectionUrl, params,
            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
            RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * 处理上架/下架/删除请求的回调
     *
     * @return 上架/下架/删除请求的回调
     */
    private RequestManager.ExtendListener handleCollectionResponse(final int type) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject response) {
                // Released before the success check so that an unsuccessful reply still re-enables
                // the buttons.
                isNotSending = true;
                // Success needs a non-null reply whose "success" field reads "true"; otherwise no
                // toast is shown from here and the screen stays open.
                if (response != null && "true".equals(response.optString("success"))) {
                    switch (type) {
                        case UP:
                            ToastUtils.showToast(BusinessMarketRecruitUserCenterDetailActivity.this, "提交成功");
                            break;
                        case DOWN:
                            ToastUtils.showToast(BusinessMarketRecruitUserCenterDetailActivity.this, "下架成功");
                            // After a take-down or delete the screen closes, while a list-up
                            // success keeps it open.
                            finish();
                            break;
                        case DELETE:
                            ToastUtils.showToast(BusinessMarketRecruitUserCenterDetailActivity.this, "删除成功");
                            finish();
                            break;
                    }

                }
                return false;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray response) {
                // Array replies and errors also release the lock, so each of the three reply paths
                // re-enables the buttons.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only an extra "data" equal to "1000" from the edit screen
        // closes this one, and any other or missing value leaves it open.
        switch (requestCode) {
            case CLOSE_ACTIVITY:
                if (data != null) {
                    String Data = data.getStringExtra("data");
                    if (Data != null && Data.equals("1000")) {
                        finish();
                    }
                }
                break;
        }
    }
}
