/*
 * Shows the details of one buy request in the trading market and lets the user favourite it or
 * dial its poster. onCreate reads the product id, binds the views, hides the "have goods" row and
 * POSTs a detail request through RequestManager. The response listener fills the text views and
 * keeps the returned data object and unit in fields for later clicks. The collection button's
 * label ("收藏" or "已收藏") is the only record of favourite state. The initial load sets it,
 * doCollection reads it to choose the request type, and the collection response flips it.
 */
package com.sybero.bsd.ui.market;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:交易市场（求购价值）————》求购产品的详细
 */
public class MarketProductBuyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the Volley request tag for both requests this screen sends, so they are queued under
     * one name.
     */
    public static final String TAG = LogUtils.makeLogTag(MarketProductBuyDetailActivity.class);
    private Intent intent;
    private ActionTitleLayout actionTitleLayout;
    private TextView title;
    private TextView type;
    private TextView unit;
    private TextView count;
    private TextView introduce;
    private TextView phone;
    private TextView name;
    private TextView place;
    private String productId;
    private String url;
    /**
     * The "data" object from the last successful detail response; stays null until that response
     * arrives, and the have-goods click reads it.
     */
    private JSONObject jsonob;
    private TextView collectionBtn;
    /**
     * Unit text from the detail data, forwarded as the "unitNow" extra when opening
     * MarketHasGoodsActivity.
     */
    private String unitNow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the sell-intention layout; setStyle then hides the parts that do not apply to a
        // buy request.
        setContentView(R.layout.activity_market_sell_intention);
        intent = getIntent();
        productId = intent.getStringExtra("id");
        // Views must be bound before the detail response arrives, because the listener writes
        // straight into these TextView fields.
        initView();
        getData();
        // 求购信息不显示“我有货”按钮
        setStyle();
    }

    private void setStyle() {
        findViewById(R.id.have_goods).setVisibility(View.GONE);
        findViewById(R.id.have_goods_line).setVisibility(View.GONE);
    }

    /**
     * 获取Url和参数和数据处理
     */
    private void getData() {
        String urlPath = getString(R.string.url_market_product_detail);
        // The full endpoint is the base URL resource plus the detail path resource, and it is kept
        // in the url field.
        url = getString(R.string.base_url) + urlPath;
        // 请求参数化
        Map<String, String> params = new HashMap<>();
        params.put("id", productId);
        // 构建请求数据
        RequestManager.ExtendListener extListener = handleResponse(true);
        // POSTs {id: productId}; JSON replies go to the listener with toast-style alerts, and
        // failures go through the default error handler with the same listener.
        DataRequest request = new DataRequest(
                Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false);

        RequestManager.addRequest(request, TAG);
    }

    /**
     * @return RequestManager.ExtendListener
     * @Description: 处理获取到的数据
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    // Only a response whose success flag is true updates the screen; otherwise
                    // every view keeps its layout default.
                    if (jObj.optBoolean("success", false) == true) {
                        try {
                            jsonob = jObj.getJSONObject("data");
                            title.setText(jsonob.optString("title"));
                            try {
                                // Place is joined with "|": province "A", city "B", empty county
                                // gives "A|B"; empty province with city "B" gives " |B", because
                                // mplace starts as a single space.
                                JSONObject placeob = jsonob.getJSONObject("madePlace");
                                String mplace = " ";
                                if (!"".equals(placeob.optString("province"))) {
                                    mplace = placeob.optString("province");
                                }
                                if (!"".equals(placeob.optString("city"))) {
                                    mplace += "|" + placeob.optString("city");
                                }
                                if (!"".equals(placeob.optString("county"))) {
                                    mplace += "|" + placeob.optString("county");
                                }
                                place.setText(mplace);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                place.setText(" ");
                            }

                            type.setText(jsonob.optString("productTypeName"));
                            // optString yields "" for absent keys, so price "12" and unit "kg"
                            // show "12元/kg", while both missing show "元/".
                            unit.setText(jsonob.optString("price") + "元/" + jsonob.optString("unit"));
                            unitNow = jsonob.optString("unit");
                            // A blank amount clears the count; otherwise amount "5" with unit "kg"
                            // shows "5kg".
                            if (CommonUtils.isBlank(jsonob.optString("amount"))) {
                                count.setText("");
                            } else {
                                count.setText(jsonob.optString("amount") + jsonob.optString("unit"));
                            }

                            name.setText(jsonob.optString("createUserName"));
                            phone.setText(jsonob.optString("createUserMobile"));
                            // The label set here ("已收藏" or "收藏") is later compared by exact text
                            // in doCollection and handleCollectionResponse, so these strings must
                            // match those checks.
                            if (jsonob.optBoolean("isCollected")) {
                                Drawable collectionIcon = getResources().getDrawable(R.drawable.collection);
                                // setCompoundDrawables draws using the drawable's own bounds, so
                                // they are set to its minimum size first or the icon would not
                                // appear.
                                collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(), collectionIcon.getMinimumHeight());
                                collectionBtn.setCompoundDrawables(collectionIcon, null, null, null);
                                collectionBtn.setText("已收藏");
                            } else {
                                Drawable collectionIcon = getResources().getDrawable(R.drawable.uncollection);
                                collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(), collectionIcon.getMinimumHeight());
                                collectionBtn.setCompoundDrawables(collectionIcon, null, null, null);
                                collectionBtn.setText("收藏");
                            }

                            // An empty description leaves the introduce view's existing text
                            // unchanged.
                            if (!"".equals(jsonob.optString("descri"))) {
                                introduce.setText(jsonob.optString("descri"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                return false;
            }
        };
    }

    @Override
    public void onResume() {
        // Records this activity as the application-wide current activity each time it comes to the
        // foreground.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * 初始化view
     */
    private void initView() {
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setImgGone();
        actionTitleLayout.setTitleText("详情");
        // 文字滚动  简介
        introduce = (TextView) findViewById(R.id.introduce);
        // 设置滚动条滚动
        introduce.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 设置我有货按钮的点击事件
        findViewById(R.id.have_goods).setOnClickListener(this);
        // 标题
        title = (TextView) findViewById(R.id.top_title);
        // 地区
        place = (TextView) findViewById(R.id.top_place);
        // 类型
        type = (TextView) findViewById(R.id.top_type);
        // 单价
        unit = (TextView) findViewById(R.id.unit);
        // 数量
        count = (TextView) findViewById(R.id.count);
        introduce = (TextView) findViewById(R.id.introduce);
        // 收藏按钮
        collectionBtn = (TextView) findViewById(R.id.collection_btn);
        collectionBtn.setOnClickListener(this);
        phone = (TextView) findViewById(R.id.phone);
        name = (TextView) findViewById(R.id.name);
        // 电话
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-blank number is used; ACTION_DIAL opens the dialer with "tel:" plus
                // the number filled in, without placing the call.
                if (CommonUtils.isNotBlank(phone.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone.getText().toString());
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 收藏按钮的点击事件
            case R.id.collection_btn:
                doCollection();
                break;
            // 我有货的点击事件
            case R.id.have_goods:
                // The branch runs only when MainApplication.checkLoginAndName() returns true.
                if (MainApplication.checkLoginAndName()) {
                    // Depends on jsonob from a successful detail load; a cached userId equal to
                    // the poster's createUser stops the user from answering their own request.
                    if (CommonUtils.readStringFromCache("userId").equals(jsonob.optString("createUser"))) {
                        ToastUtils.showShortToast("自己无法提供自己货源");
                        return;
                    }
                    Intent intent = new Intent(this, MarketHasGoodsActivity.class);
                    intent.putExtra("id", productId);
                    // The whole detail object travels as a JSON string, with the id and unit as
                    // separate extras.
                    intent.putExtra("data", jsonob.toString());
                    intent.putExtra("unitNow", unitNow);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 收藏：type  1:收藏   2:取消
     */
    private void doCollection() {
        String collectionUrl = getString(R.string.url_collection);
        // Same base URL as the detail request, with the collection path resource appended.
        String url_collection = getString(R.string.base_url) + collectionUrl;
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        // The request type comes from the current label: "收藏" sends type 1 (collect), and any
        // other label, such as "已收藏", sends type 2 (cancel).
        if ("收藏".equals(collectionBtn.getText().toString())) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        // collectType is always sent as "1" from this screen, together with the product id.
        params.put("collectType", "1");
        // 构建请求数据
        RequestManager.ExtendListener extListener = handleCollectionResponse();
        DataRequest request = new DataRequest(
                Request.Method.POST, url_collection, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);

        RequestManager.addRequest(request, TAG);
    }

    /**
     * 处理收藏/取消收藏的结果，切换按钮状态
     */
    private RequestManager.ExtendListener handleCollectionResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // optString turns a boolean true into "true", so a success flag sent as either a
                // boolean or a string passes this check.
                if (jObj != null && "true".equals(jObj.optString("success"))) {
                    // The label is read again when the reply arrives and flipped to the opposite
                    // state, with a matching toast; a failed reply leaves the label and icon as
                    // they were.
                    if ("收藏".equals(collectionBtn.getText().toString())) {
                        Drawable collectionIcon = getResources().getDrawable(R.drawable.collection);
                        collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(), collectionIcon.getMinimumHeight());
                        collectionBtn.setCompoundDrawables(collectionIcon, null, null, null);
                        collectionBtn.setText("已收藏");
                        CommonUtils.showToast("收藏成功");
                    } else {
                        Drawable collectionIcon = getResources().getDrawable(R.drawable.uncollection);
                        collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(), collectionIcon.getMinimumHeight());
                        collectionBtn.setCompoundDrawables(collectionIcon, null, null, null);
                        collectionBtn.setText("收藏");
                        CommonUtils.showToast("取消收藏");
                    }
                }
                return false;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Any network or server error is shown to the user as the VolleyError's string
                // form.
                CommonUtils.showToast(error.toString());
                return false;
            }
        };
    }

}
