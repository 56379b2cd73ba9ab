/*
 * Shows one item received as a JSON string and lets the user edit it or change its status on the
 * server. onCreate parses the "content" extra. initView then finds the views, and initData fills
 * them and chooses which action buttons are visible from the "status" field. Each action button
 * opens a confirm dialog, and the dialog's positive button sends a POST through RequestManager.
 * outSell and delete post to the url built in onResume, which runs before any click can reach
 * them. A successful outSell or delete, and any return from the edit screen, finish with result 11
 * so the list that opened this screen reloads.
 */
package com.sybero.bsd.ui.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketReleaseBuyEditActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(BusinessMarketReleaseBuyEditActivity.class);

    private TextView editText;
    private TextView title;
    private TextView place;
    private TextView type;
    private TextView unit;
    private TextView count;
    private TextView des;
    private TextView outSell;
    private TextView delete;
    private JSONObject content;
    private TextView onDel;
    private TextView back;
    /**
     * Request code for the edit screen. UPDATEMARKET is the result code that the list activity
     * checks for before reloading its fragments.
     */
    private static int UPDATE = 10;
    private static int UPDATEMARKET = 11;
    private JSONObject contentPlace;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_buy_product);

        try {
            // Parsed once here. Every later method reads values from this object with optString.
            content = new JSONObject(getIntent().getStringExtra("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
        initData();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Built once, on the first resume. outSell and delete post to it, while doDel builds its
        // own url.
        if (url == null) {
            url = getString(R.string.base_url) + getString(R.string.url_business_marketproductupdate);
        }

    }

    private void initData() {
        // optString returns an empty string for a missing key, so in that case the title view
        // keeps the text from the layout.
        if(!"".equals(content.optString("title"))){
            title.setText(content.optString("title"));
        }
        try {
            // getJSONObject throws when "madePlace" is missing or is not an object. contentPlace
            // then stays null and the fallback text is shown.
            contentPlace = content.getJSONObject("madePlace");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(contentPlace != null){
            // Non-empty parts are joined with no separator. For example, province "A", an empty
            // city and county "C" give "AC".
            String place1 = "";
            if(!"".equals(contentPlace.optString("province"))){
                place1 += contentPlace.optString("province");
            }
            if(!"".equals(contentPlace.optString("city"))){
                place1 += contentPlace.optString("city");
            }
            if(!"".equals(contentPlace.optString("county"))){
                place1 += contentPlace.optString("county");
            }

            place.setText(place1);
        } else {
            place.setText("未知");
        }

        type.setText(content.optString("productTypeName"));
        // Price and unit are joined only when both are present, so price 12 and unit kg give
        // "12元/kg". Otherwise a single space is shown.
        if(!"".equals(content.optString("price")) && !"".equals(content.optString("unit"))){
            unit.setText(content.optString("price") + "元/" + content.optString("unit"));
        }else {
            unit.setText(" ");
        }
        // Amount and unit are joined directly, so 100 and kg give "100kg". A missing unit leaves
        // only the amount.
        count.setText(content.optString("amount") + content.optString("unit"));
        des.setText(content.optString("descri"));

        // optString turns a numeric status into a string, so these string comparisons match either
        // form. Statuses 3 and 4 hide only outSell. Status 1 hides outSell, delete, edit and the
        // divider. Status 2 shows all three buttons. Any other status keeps the layout's defaults.
        if("3".equals(content.optString("status")) || "4".equals(content.optString("status"))){
            outSell.setVisibility(View.GONE);
        }

        if("1".equals(content.optString("status"))){
            outSell.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }

        if("2".equals(content.optString("status"))){
            outSell.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        editText = (TextView) findViewById(R.id.edit_text);
        editText.setOnClickListener(this);
        title = (TextView)findViewById(R.id.title);
        place = (TextView)findViewById(R.id.place);
        type = (TextView)findViewById(R.id.type);
        unit = (TextView)findViewById(R.id.unit);
        count = (TextView)findViewById(R.id.count);
        des = (TextView)findViewById(R.id.desc);
        outSell = (TextView)findViewById(R.id.out_sell);
        outSell.setOnClickListener(this);
        delete = (TextView)findViewById(R.id.delete);
        delete.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        onDel = (TextView)findViewById(R.id.on_del);
        onDel.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.edit_text:
                Intent intent = new Intent(this, MarketReleaseBuyActivity.class);
                intent.putExtra("content", content.toString());
                // The same JSON is passed under both "content" and "data". The result comes back
                // to onActivityResult under the UPDATE request code.
                intent.putExtra("data", content.toString());
                startActivityForResult(intent, UPDATE);
                break;

            case R.id.out_sell:
                // Only the positive button runs the action. The negative button just closes the
                // dialog, and the same pattern is used for the other two buttons.
                DialogUtils.showMyDialogDetial("提示", "是否下架", "取消", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                outSell();
                            }
                        }, false);
                break;

            case R.id.on_del:
                DialogUtils.showMyDialogDetial("提示", "是否成交", "取消", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doDel();
                            }
                        }, false);
                break;

            case R.id.delete:
                DialogUtils.showMyDialogDetial("提示", "是否删除", "取消", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                delete();
                            }
                        }, false);
                break;
        }
    }

    private void doDel(){
        String DelUrl = getString(R.string.base_url) + getString(R.string.url_market_product_order);
        Map<String, String> params = new HashMap<String, String>();
        // This request sends productId and orderType to its own url. outSell and delete instead
        // send id and userId to the shared url.
        params.put("productId", content.optString("id"));
        params.put("status", "6");   // 改变订单状态6成交；
        params.put("orderType","1");
        RequestManager.ExtendListener extListener = handledelResponse(true);
        DataRequest jsObjRequest = new DataRequest(Request.Method.POST,
                DelUrl, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);

        RequestManager.addRequest(jsObjRequest, TAG);
    }

    /**
     * On success it shows a toast and finishes without calling setResult, so the opening activity
     * gets the default result code instead of UPDATEMARKET. A null response is only logged. A
     * response whose success flag is missing or false shows the data error toast.
     */
    private RequestManager.ExtendListener handledelResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if(jObj.optBoolean("success", false)){
                    CommonUtils.showToast("成交成功");
                    finish();
                }else{
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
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

    private void outSell() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", content.optString("id"));
        params.put("userId", CommonUtils.readStringFromCache("userId"));
        // Posts status 4 for this item's id together with the cached userId, and handleResponse
        // handles the reply.
        params.put("status", "4");

        RequestManager.ExtendListener extListener = handleResponse(true);
        DataRequest jsObjRequest = new DataRequest(Request.Method.POST,
                url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);

        RequestManager.addRequest(jsObjRequest, TAG);
    }

    /**
     * Shared by outSell and delete. On success it sets UPDATEMARKET and finishes, which makes the
     * list activity reload its fragments. A null response is only logged, and any other failure
     * shows the data error toast.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if(jObj.optBoolean("success", false)){

                    setResult(UPDATEMARKET);
                    finish();
                }else{
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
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

    private void delete() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", content.optString("id"));
        params.put("userId", CommonUtils.readStringFromCache("userId"));
        // Same request as outSell except for status 5.
        params.put("status", "5");

        RequestManager.ExtendListener extListener = handleResponse(true);
        DataRequest jsObjRequest = new DataRequest(Request.Method.POST,
                url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);

        RequestManager.addRequest(jsObjRequest, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the edit screen, whatever its result code and including a back press,
        // sets UPDATEMARKET and closes this screen.
        if(requestCode == UPDATE ){
            setResult(UPDATEMARKET);
            finish();
        }
    }
}
