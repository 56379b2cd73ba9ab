/*
 * Collects an intention order for one product and posts it to the server. onCreate reads the
 * product id and unit from the launching Intent before initView runs, because initView uses them
 * to fill the header and the price unit. initView also fills name and phone from the cache. The
 * user steps the quantity with the reduce and plus buttons and picks an address in
 * AddressActivity, whose result fills addressCode and addressDetail. Submit is gated by checkData,
 * and a success response shows a dialog and closes the screen three seconds later.
 */
package com.sybero.bsd.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.widget.view.CitySelectDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已意向界面
 */
public class HaveIntentionActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(HaveIntentionActivity.class);
    private ActionTitleLayout actionTitleLayout;
    private TextView selectAddress;
    private EditText haveIntention;
    private Dialog mDialog;
    /**
     * Request codes compared in onActivityResult; the address picker is started with USERINFO.
     */
    private static int SELECTADDRESS = 10;
    private static int USERINFO = 20;
    private Intent intent;
    private String url;
    private Button submit;
    private EditText name;
    private EditText phone;
    private EditText price;
    private EditText count;
    private EditText introduce;
    private Editable etext;
    /**
     * Scratch value for the quantity buttons, recomputed from the field's text on every click
     * rather than carried between clicks.
     */
    private int  value = 0;
    private EditText intentionCount;
    private String productId;
    /**
     * Both address fields default to empty strings, so doSubmit sends empty values rather than
     * null when no address was picked.
     */
    private String addressCode = "";
    private String addressDetail="";
    private CitySelectDialog citySelectDialog;
    private String cityCode;
    private ImageView topImage;
    private TextView topTitle;
    private TextView topUnit;
    private String unitNow = "";
    private TextView productUnit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_intention);
        // Kept as a field because initView later reads the imgPath, title and unit extras from it.
        intent = getIntent();

        productId = intent.getStringExtra("id");
        unitNow = intent.getStringExtra("unitNow");

        initView();
    }



    @Override
    public void onResume() {
        // Records this activity as MainApplication.currActivity each time it comes to the
        // foreground.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        productUnit = (TextView) findViewById(R.id.product_unit);
        selectAddress = (TextView) findViewById(R.id.select_address);
        selectAddress.setOnClickListener(this);
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText(getResources().getText(R.string.have_intention).toString());
        actionTitleLayout.setImgGone();

        intentionCount = (EditText) findViewById(R.id.intention_count);

        findViewById(R.id.reduce).setOnClickListener(this);
        findViewById(R.id.plus).setOnClickListener(this);

        submit = (Button) findViewById(R.id.submit);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.telephone);
        price = (EditText) findViewById(R.id.price);
        // Same view id as intentionCount, so the quantity the buttons edit is the value doSubmit
        // reads as intentAmount.
        count = (EditText) findViewById(R.id.intention_count);
        introduce = (EditText) findViewById(R.id.intention_context);

        topImage = (ImageView) findViewById(R.id.top_img);
        topTitle = (TextView) findViewById(R.id.top_title);
        topUnit = (TextView) findViewById(R.id.top_unit);

        ImageLoader.getInstance().displayImage(intent.getStringExtra("imgPath"), topImage);
        topTitle.setText(intent.getStringExtra("title"));
        topUnit.setText(intent.getStringExtra("unit"));

        // String concatenation of a missing unitNow extra renders as the text null, for example
        // "元/null".
        productUnit.setText("元/" + unitNow);

        // Prefills only when the cached value is not the empty string, so a blank cache leaves the
        // layout's field contents untouched.
        if (!"".equals(CommonUtils.readStringFromCache("userRealName")))
            name.setText(CommonUtils.readStringFromCache("userRealName"));
        if (!"".equals(CommonUtils.readStringFromCache("mobile")))
            phone.setText(CommonUtils.readStringFromCache("mobile"));

        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.submit:
                // Only checkData decides whether the request is sent; the address is not part of
                // that check.
                if (checkData())//如果所有信息填写完成，则走后台流程
                    doSubmit();
                else
                    ToastUtils.showShortToast("请填写完成信息");
                break;
            case R.id.select_address:
                Intent intent1 = new Intent(HaveIntentionActivity.this, AddressActivity.class);
                intent1.putExtra("type","1");
                // The picked address comes back through onActivityResult, where the resultCode 3
                // branch stores the code and detail.
                startActivityForResult(intent1,USERINFO);
                break;
            case R.id.reduce:
                // An empty field counts as 1 and the value drops only while above 1, so the
                // quantity never goes below 1. For example "3" becomes 2, "1" stays 1 and ""
                // becomes 1.
                if ("".equals(intentionCount.getText().toString().trim())){
                    value = 1;
                }else {
                    value = Integer.parseInt(intentionCount.getText().toString());
                }
                if (value > 1) {
                    value--;
                }
                intentionCount.setText(value + "");
                etext = intentionCount.getText();
                // setText replaces the Editable, so the caret is moved back after the last digit
                // for further typing.
                Selection.setSelection(etext, etext.length());
                break;
            case R.id.plus:
                // An empty field counts as 0 before the increment, so the first press shows 1, and
                // "5" becomes 6.
                if ("".equals(intentionCount.getText().toString().trim())){
                    value = 0;
                }else {
                    value = Integer.parseInt(intentionCount.getText().toString());
                }
                value++;
                intentionCount.setText(value + "");
                etext = intentionCount.getText();
                Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * 检查数据是否完整
     * @return
     */
    private boolean checkData() {
        boolean res = false;
        // Each field must hold at least one character; length counts the raw text before any
        // trimming.
        if (name.length() > 0 &&
                phone.length() > 0 &&
                price.length() > 0 &&
                intentionCount.length() > 0 &&
                introduce.length() > 0)
            res = true;
        return res;

    }

    /**
     * 开启后台流程提交数据
     */
    private void doSubmit() {
        // The endpoint is built from two string resources, the base URL followed by the
        // product-order path.
        url = getString(R.string.base_url) + getString(R.string.url_market_product_order);
        Map<String, String> params = new HashMap<>();
        params.put("productId",productId);
        params.put("intentName", name.getText().toString().trim());
        params.put("intentPhone", phone.getText().toString().trim());
        // intentPlace carries the address code and workPlace the address text, both set in
        // onActivityResult.
        params.put("intentPlace", addressCode);
        params.put("workPlace", addressDetail);
        params.put("intentPrice", price.getText().toString().trim());
        params.put("intentAmount", count.getText().toString().trim());
        // createUser is the userId read from the cache.
        params.put("createUser", CommonUtils.readStringFromCache("userId"));
        params.put("descri", introduce.getText().toString().trim());
        RequestManager.ExtendListener extListener = handleResponse(true);

        // A JSON reply goes through the handler built around extListener, with TOAST alerts. A
        // failure goes through the default error handler, which is handed the same listener.
        DataRequest cusRequest = new DataRequest(Request.Method.POST,
                url, params, RequestManager.getJsonResponseHandler(
                extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(HaveIntentionActivity.this, extListener),
                true);
        RequestManager.addRequest(cusRequest, TAG);
    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {

        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body is only logged, and a reply without success true leaves the form
                // open so the user can resubmit.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    LinearLayout dialogView = (LinearLayout) LayoutInflater.from(HaveIntentionActivity.this).inflate(R.layout.dialog_check, null);
                    Dialog dialog = new AlertDialog.Builder(HaveIntentionActivity.this).create();
                    dialog.show();
                    // The custom layout replaces the dialog's content only after show, once the
                    // window has been set up.
                    dialog.getWindow().setContentView(dialogView);
                    // The Handler posts to the thread running this callback, and after 3000 ms the
                    // activity finishes while the dialog is still showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HaveIntentionActivity.this.finish();
                        }
                    }, 3000);//3秒后关闭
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch changes only the displayed text; addressCode and addressDetail keep their
        // earlier values.
        if (requestCode==SELECTADDRESS && resultCode== Activity.RESULT_OK){
            selectAddress.setText(data.getStringExtra("address"));
        }
        // Matched on resultCode alone, whatever the request code was. The label shows location
        // followed by address, for example "A" + "B" gives "AB". The address alone becomes
        // workPlace and the code becomes intentPlace.
        if (resultCode == 3) {
            selectAddress.setText(data.getStringExtra("location")+data.getStringExtra("address"));
            addressDetail=data.getStringExtra("address");
            addressCode = data.getStringExtra("code");
        }
    }
}
