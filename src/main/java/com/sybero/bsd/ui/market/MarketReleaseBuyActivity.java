/*
 * Lets a user publish a buy request in the market, or edit an existing one when the launching
 * intent carries a JSON string under "content". onCreate parses that JSON, binds the views in
 * initView and fills the category tables and unit spinner in setDate. Only after that, in edit
 * mode, does setView copy the stored fields into the form, so setDate's default spinner selection
 * cannot overwrite the stored unit. The city and category dialogs write their choices into
 * Citycode, typeOneValue and typeTwoValue, which doSubmit turns into POST parameters, with
 * getTypeParams mapping the two category names back to a three-digit product code. The lock flag
 * stops a second POST from starting until a response or error callback clears it.
 */
package com.sybero.bsd.ui.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.MSelectDialog;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.widget.view.CitySelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述:交易市场购买发布界面
 * </p>
 */
public class MarketReleaseBuyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the tag under which doSubmit queues its request with
     * RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(MarketReleaseBuyActivity.class);
    private ActionTitleLayout actionTitleLayout;
    private TextView place;
    private TextView goodType;
    private Button submit;
    private Spinner unit;
    private Dialog mDialog;
    private Dialog mDialog2;
    private CitySelectDialog citySelectDialog;
    private MSelectDialog mSelectDialog;
    private InputEdittext count;
    private String url;
    private InputEdittext price;
    private EditText context;
    /**
     * Sent as "madePlace". It keeps "0" unless setView reads an id from the stored listing or the
     * city dialog returns a code.
     */
    private String Citycode = "0";
    /**
     * Top-level and second-level category names. They stay null until the category dialog or
     * setView sets them, and getTypeParams then returns an empty code.
     */
    private String typeOneValue;
    private String typeTwoValue;
    /**
     * Parsed listing passed in by the caller. When it is non-null the screen is in edit mode:
     * setView fills the form, doSubmit posts to the update URL with the listing id, and success
     * ends with result code 11 instead of a dialog.
     */
    private JSONObject content;
    private EditText title;
    private EditText detailPlace;
    private EditText unitValue;


    /**
     * Positions 0 to 5 match the indexes setView picks for known units, position 6 is the
     * free-text choice that reveals unitValue, and the last entry is a placeholder that setDate
     * preselects and checkData rejects.
     */
    private String[] unitDate = {"两", "斤", "吨", "个", "只", "棵", "其他", "请选择单位"};
    /**
     * Top-level category names for the category dialog; childDialogValue maps each one to a
     * comma-joined list of its children.
     */
    private ArrayList<String> titleDialogValue;
    private HashMap<String, String> childDialogValue;
    /**
     * True from the moment doSubmit queues a request until one of the callbacks in handleResponse
     * runs, so taps on submit in between send nothing.
     */
    private boolean lock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_buy);
        // The extra is optional. Malformed JSON is only printed, which leaves content null, and
        // the screen then opens as a new listing.
        String jsonS = getIntent().getStringExtra("content");
        if (CommonUtils.isNotBlank(jsonS)) {
            try {
                content = new JSONObject(jsonS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // initView must run first because setDate and setView both use the views it looks up.
        initView();
        setDate();
        if (content != null) {
            setView();
        }
    }

    /**
     * Copies the stored listing into the form. Each of title, description, price, amount and work
     * place is written only when its JSON value is non-empty, so an empty "workPlace" leaves the
     * cached company name that initView placed there.
     */
    private void setView() {
        try {
            // getJSONObject throws when "madePlace" is missing or not an object; the catch lets
            // the rest of the form fill, and Citycode then keeps "0". A present object without
            // "id" sets Citycode to an empty string.
            JSONObject madePlaceJSONObject = content.getJSONObject("madePlace");
            Citycode = madePlaceJSONObject.optString("id");
            place.setText(madePlaceJSONObject.optString("province") + madePlaceJSONObject.optString("simplename"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!"".equals(content.optString("title"))) {
            title.setText(content.optString("title"));
        }
        if (!"".equals(content.optString("descri"))) {
            context.setText(content.optString("descri"));
        }

        if (!"".equals(content.optString("price"))) {
            price.setText(content.optString("price"));
        }
        String unitString = content.optString("unit");


        // 10 lies outside the spinner's range and marks "unit not in the list". For example "吨"
        // sets the index to 2, while an unlisted unit, or an empty one, leaves 10, so the spinner
        // moves to the free-text entry at 6 and the raw string goes into unitValue.
        int unitIndex = 10;
        if ("两".equals(unitString)) {
            unitIndex = 0;
        }
        if ("斤".equals(unitString)) {
            unitIndex = 1;
        }
        if ("吨".equals(unitString)) {
            unitIndex = 2;
        }
        if ("个".equals(unitString)) {
            unitIndex = 3;
        }
        if ("只".equals(unitString)) {
            unitIndex = 4;
        }
        if ("棵".equals(unitString)) {
            unitIndex = 5;
        }
        if (unitIndex != 10) {
            unit.setSelection(unitIndex);
        } else {
            unit.setSelection(6);
            unitValue.setText(unitString);
        }


        if (!"".equals(content.optString("amount"))) {
            count.setText(content.optString("amount"));
        }
        if (!"".equals(content.optString("workPlace"))) {
            detailPlace.setText(content.optString("workPlace"));
        }
        // Reverses getTypeParams: the first digit picks the group and the last two pick the child,
        // so "203" shows "生产资料 / 种子". A code not listed here leaves goodType empty, and checkData
        // then asks for a category before submitting.
        if (CommonUtils.isNotBlank(content.optString("productType"))) {
            switch (content.optString("productType")) {
                case "101":
                    typeOneValue = "农副产品";
                    typeTwoValue = "家禽";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "102":
                    typeOneValue = "农副产品";
                    typeTwoValue = "粮食";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "103":
                    typeOneValue = "农副产品";
                    typeTwoValue = "蔬菜";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "104":
                    typeOneValue = "农副产品";
                    typeTwoValue = "瓜果";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "105":
                    typeOneValue = "农副产品";
                    typeTwoValue = "海产品";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "106":
                    typeOneValue = "农副产品";
                    typeTwoValue = "其他";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "201":
                    typeOneValue = "生产资料";
                    typeTwoValue = "农药";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "202":
                    typeOneValue = "生产资料";
                    typeTwoValue = "化肥";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "203":
                    typeOneValue = "生产资料";
                    typeTwoValue = "种子";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "204":
                    typeOneValue = "生产资料";
                    typeTwoValue = "饲料";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "205":
                    typeOneValue = "生产资料";
                    typeTwoValue = "其他";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "302":
                    typeOneValue = "家电";
                    typeTwoValue = "冰箱";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "303":
                    typeOneValue = "家电";
                    typeTwoValue = "电视";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "304":
                    typeOneValue = "家电";
                    typeTwoValue = "空调";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "305":
                    typeOneValue = "家电";
                    typeTwoValue = "洗衣机";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "306":
                    typeOneValue = "家电";
                    typeTwoValue = "其他";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "401":
                    typeOneValue = "电子";
                    typeTwoValue = "电脑";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "402":
                    typeOneValue = "电子";
                    typeTwoValue = "手机";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "403":
                    typeOneValue = "电子";
                    typeTwoValue = "相机";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "404":
                    typeOneValue = "电子";
                    typeTwoValue = "数码";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "405":
                    typeOneValue = "电子";
                    typeTwoValue = "其他";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the category tables and the unit spinner. The child names must match the labels in
     * getTypeParams character for character, otherwise a chosen category yields an empty product
     * code.
     */
    private void setDate() {
        titleDialogValue = new ArrayList<>();
        titleDialogValue.add("农副产品");
        titleDialogValue.add("生产资料");
        titleDialogValue.add("家电");
        titleDialogValue.add("电子");
        childDialogValue = new HashMap<>();
        childDialogValue.put("农副产品", "家禽,粮食,蔬菜,瓜果,海产品,其他");
        childDialogValue.put("生产资料", "农药,化肥,种子,饲料,其他");
        childDialogValue.put("家电", "冰箱,电视,空调,洗衣机,其他");
        childDialogValue.put("电子", "电脑,手机,相机,数码,其他");
        SpinnerSimpleAdapter adapter = new SpinnerSimpleAdapter(this, unitDate, true);
        adapter.setbgClor(Color.parseColor("#ffeabd"));
        unit.setAdapter(adapter);
        // Preselects the last entry, the placeholder, so a new listing starts with no real unit
        // chosen.
        unit.setSelection(unitDate.length - 1);
        // Toggles the free-text unit field. doSubmit later tests that field's visibility to decide
        // whether to send typed text or the spinner label, so the two must stay in step.
        unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if ("其他".equals(unit.getSelectedItem().toString())) {
                    unitValue.setVisibility(View.VISIBLE);
                } else {
                    unitValue.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onResume() {
        // Records this screen as the application's current activity every time it comes back to
        // the foreground.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {

        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("购买发布");
        actionTitleLayout.setImgGone();
        count = (InputEdittext) findViewById(R.id.product_count);
        // Count and price get the same decimal-length and maximum settings.
        count.setDecLen(2);
        count.setMax(1000000000000000000.0);
        goodType = (TextView) findViewById(R.id.good_type);
        submit = (Button) findViewById(R.id.submit);
        title = (EditText) findViewById(R.id.product_title);
        context = (EditText) findViewById(R.id.product_context);
        price = (InputEdittext) findViewById(R.id.product_price);
        price.setDecLen(2);
        price.setMax(1000000000000000000.0);
        unit = (Spinner) findViewById(R.id.product_unit);
        place = (TextView) findViewById(R.id.product_place);
        detailPlace = (EditText) findViewById(R.id.product_workplace);
        unitValue = (EditText) findViewById(R.id.product_unit_value);
        place.setOnClickListener(this);
        submit.setOnClickListener(this);
        goodType.setOnClickListener(this);
        // Prefills the work place with the cached company name. In edit mode setView runs later
        // and replaces it when the listing has a non-empty "workPlace".
        if (CommonUtils.isNotBlank(CommonUtils.readStringFromCache("company"))) {
            detailPlace.setText(CommonUtils.readStringFromCache("company"));
        }
    }

    /**
     * Builds the category dialog once and reuses it. Its data and click listener are set again on
     * every opening. A result with both names blank only closes the dialog and keeps the earlier
     * choice; otherwise both names are stored and shown as "one / two".
     */
    private void showGoodDialog() {
        if (mDialog2 == null) {
            mDialog2 = new Dialog(MarketReleaseBuyActivity.this, R.style.SelectDialogStyle);
            mDialog2.setContentView(R.layout.add_m_select_dialog);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);      //自定义布局应该占用的宽高
            layoutParams.setMargins(0, 50, 10, 0);// 以屏幕左上角为原点设置边距
            mDialog2.setCancelable(true);
            mDialog2.setCanceledOnTouchOutside(true);
            mSelectDialog = (MSelectDialog) mDialog2.findViewById(R.id.m_linerlayout);
        }
        // Data and title are reapplied on each opening rather than only at creation.
        mSelectDialog.setData(titleDialogValue, childDialogValue);
        mSelectDialog.setTitleData("商品种类");
        mSelectDialog
                .setOnSelectClick(new MSelectDialog.OnClick() {
                    @Override
                    public void onclick(String one, String two) {
                        if (CommonUtils.isBlank(one) && CommonUtils.isBlank(two)) {
                            mDialog2.dismiss();
                        } else {
                            typeOneValue = one;
                            typeTwoValue = two;
                            goodType.setText(typeOneValue + " / " + typeTwoValue);
                            mDialog2.dismiss();
                        }
                    }
                });
        if (mDialog2 != null) {
            mDialog2.show();
            mDialog2.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Builds the city dialog once and reuses it, attaching a new listener on each opening. A blank
     * name and code only dismiss it; otherwise the name is shown in place and the code goes into
     * Citycode for submission.
     */
    private void showCityDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(MarketReleaseBuyActivity.this,
                    R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);      //自定义布局应该占用的宽高
            layoutParams.setMargins(0, 50, 10, 0);// 以屏幕左上角为原点设置边距
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog
                    .findViewById(R.id.cityselect_linerlayout);
        }
        citySelectDialog
                .setOnSelectClick(new CitySelectDialog.OnClick() {
                    @Override
                    public void onclick(String addressName, String code) {
                        if (CommonUtils.isBlank(addressName)
                                && CommonUtils.isBlank(code)) {
                            mDialog.dismiss();
                        } else {
                            place.setText(addressName);
                            Citycode = code;
                            mDialog.dismiss();
                        }

                    }
                });
        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Routes the three clickable views. Submit goes through checkData first, so doSubmit runs only
     * after every required field passes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit: {
                if (checkData()) {
                    doSubmit();
                }
                break;
            }
            case R.id.product_place:
                showCityDialog();
                break;
            case R.id.good_type:
                showGoodDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing its toast and
     * returning false. Count is parsed with Double.parseDouble, so "0.00" gives 0 and is rejected
     * as not greater than zero. Price and work place are not checked here.
     */
    private boolean checkData() {
        boolean result = false;
        if (title.length() == 0) {
            CommonUtils.showToast("请输入商品名称");
        } else if ("请选择单位".equals(unit.getSelectedItem().toString())) {
            CommonUtils.showToast("请选择单位");
        } else if ("其他".equals(unit.getSelectedItem().toString()) && unitValue.length() <= 0) {
            CommonUtils.showToast("请选择单位");
        } else if (count.length() == 0) {
            CommonUtils.showToast("请输入数量");
        } else if (Double.parseDouble(count.getText().toString()) == 0) {
            CommonUtils.showToast("数量应该大于0");
        } else if (goodType.length() == 0) {
            CommonUtils.showToast("请选择商品");
        } else if (context.length() == 0) {
            CommonUtils.showToast("请填写购买意向");
        } else {
            result = true;
        }
        return result;

    }

    /**
     * Builds and posts the listing. Nothing happens while lock is set, so repeated taps during a
     * request are dropped.
     */
    private void doSubmit() {
        if (!lock) {
            Map<String, String> params = new HashMap<>();
            // Edit mode adds the stored id and status "1" and targets the update endpoint; a new
            // listing targets the release endpoint with neither field.
            if (content != null) {
                params.put("id", content.optString("id"));
                params.put("status", "1");
                url = getString(R.string.base_url)
                        + getString(R.string.url_business_marketproductupdate);

            } else {
                url = getString(R.string.base_url)
                        + getString(R.string.url_market_product_release);
            }
            params.put("title", title.getText().toString().trim());
            params.put("price", price.getText().toString().trim());
            // isShown is true only when the field is visible, which the spinner listener arranges
            // for the free-text entry, so typed text replaces the spinner label in that case.
            if (unitValue.isShown()) {
                params.put("unit", unitValue.getText().toString().trim());
            } else {
                params.put("unit", unit.getSelectedItem().toString());
            }

            params.put("amount", count.getText().toString().trim());
            // Sends "0" when no city was ever chosen and none came from the stored listing.
            params.put("madePlace", Citycode);
            String typeCode = getTypeParams();
            // An empty code, from a missing or unmatched category, leaves "productType" out of the
            // request.
            if (CommonUtils.isNotBlank(typeCode)) {
                params.put("productType", "" + typeCode);
            }
            // Trade type is fixed at "2" on this buy screen.
            params.put("tradeType", "2");
            // The cached user id falls back to an empty string when none is stored.
            params.put("createUser", CommonUtils.readStringFromCache("userId", ""));
            params.put("descri", context.getText().toString().trim());
            RequestManager.ExtendListener extListener = handleResponse(true);
            // The lock is set right before the request is queued, so any tap on submit after this
            // point and before a callback is ignored.
            lock = true;
            DataRequest dataRequest = new DataRequest(Request.Method.POST,
                    url, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true);
            RequestManager.addRequest(dataRequest, TAG);
        }
    }

    /**
     * Creates the callbacks for the POST. Each one clears lock first, so the form can be sent
     * again after any outcome. The array and error callbacks return false; only the object
     * callback returns true.
     */
    private RequestManager.ExtendListener handleResponse(final boolean isUpdateMoney) {
        RequestManager.ExtendListener ext = new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonArrayResponse(JSONArray jsonArray) {
                lock = false;
                return false;
            }

            @Override
            public boolean onJsonResponse(JSONObject jsonObject) {
                lock = false;
                // A null body is only logged; the form stays open for another try.
                if (jsonObject == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jsonObject.optBoolean("success", false)) {
                    // A new listing gets a dialog offering the personal center or closing; an
                    // edited one shows a toast, sets result code 11 for the caller and finishes.
                    if (content == null) {
                        DialogUtils.ActionClass act = new DialogUtils.ActionClass() {

                            @Override
                            public void actionUsing() {
                                // startCode is set before the menu activity is launched, so it is
                                // already in place when that activity starts. This screen itself
                                // stays open on that path.
                                Intent mintent = new Intent(MarketReleaseBuyActivity.this, MainMenuActivity.class);
                                MainApplication.startCode = "userCenter_market_buy";
                                startActivity(mintent);
                            }

                            @Override
                            public void actionCancel() {
                                finish();
                            }
                        };
                        DialogUtils dialogUtils = new DialogUtils(act);
                        dialogUtils.showDialog(MarketReleaseBuyActivity.this, "您的发布已成功", "确认", R.color.divider, "进入个人中心", R.color.default_btn_color);
                    } else {
                        CommonUtils.showToast("您的发布已成功");
                        setResult(11);
                        finish();
                    }
                } else {
                    // The lock was already cleared above, so the user can fix the form and submit
                    // again.
                    CommonUtils.showToast("提交失败");
                }
                return true;
            }

            @Override
            public boolean onError(VolleyError volleyError) {
                lock = false;
                return false;
            }

        };
        return ext;
    }

    /**
     * Turns the two stored category names into a product code in two steps: child name to index,
     * then index to code within the group. For example "家电" with "空调" gives index 2 and code
     * "304". A blank or unknown name at either level returns an empty string.
     */
    public String getTypeParams() {
        String typeCode = "";
        if (!CommonUtils.isBlank(typeOneValue)) {
            if ("农副产品".equals(typeOneValue)) {
                if (!CommonUtils.isBlank(typeTwoValue)) {
                    // -1 matches no case in the second switch, so an unknown child name leaves
                    // typeCode empty.
                    int twoNum = -1;
                    switch (typeTwoValue) {
                        case "家禽": {
                            twoNum = 0;
                            break;
                        }
                        case "粮食": {
                            twoNum = 1;
                            break;
                        }
                        case "蔬菜": {
                            twoNum = 2;
                            break;
                        }
                        case "瓜果": {
                            twoNum = 3;
                            break;
                        }
                        case "海产品": {
                            twoNum = 4;
                            break;
                        }
                        case "其他": {
                            twoNum = 5;
                            break;
                        }
                    }
                    switch (twoNum) {
                        case 0: {
                            typeCode = "101";
                            break;
                        }
                        case 1: {
                            typeCode = "102";
                            break;
                        }
                        case 2: {
                            typeCode = "103";
                            break;
                        }
                        case 3: {
                            typeCode = "104";
                            break;
                        }
                        case 4: {
                            typeCode = "105";
                            break;
                        }
                        case 5: {
                            typeCode = "106";
                            break;
                        }
                    }
                }

            } else if ("生产资料".equals(typeOneValue)) {
                if (!CommonUtils.isBlank(typeTwoValue)) {
                    int twoNum = -1;
                    switch (typeTwoValue) {
                        case "农药": {
                            twoNum = 0;
                            break;
                        }
                        case "化肥": {
                            twoNum = 1;
                            break;
                        }
                        case "种子": {
                            twoNum = 2;
                            break;
                        }
                        case "饲料": {
                            twoNum = 3;
                            break;
                        }
                        case "其他": {
                            twoNum = 4;
                            break;
                        }
                    }
                    switch (twoNum) {
                        case 0: {
                            typeCode = "201";
                            break;
                        }
                        case 1: {
                            typeCode = "202";
                            break;
                        }
                        case 2: {
                            typeCode = "203";
                            break;
                        }
                        case 3: {
                            typeCode = "204";
                            break;
                        }
                        case 4: {
                            typeCode = "205";
                            break;
                        }
                    }
                }
            } else if ("家电".equals(typeOneValue)) {
                if (!CommonUtils.isBlank(typeTwoValue)) {
                    int twoNum = -1;
                    switch (typeTwoValue) {
                        case "冰箱": {
                            twoNum = 0;
                            break;
                        }
                        case "电视": {
                            twoNum = 1;
                            break;
                        }
                        case "空调": {
                            twoNum = 2;
                            break;
                        }
                        case "洗衣机": {
                            twoNum = 3;
                            break;
                        }
                        case "其他": {
                            twoNum = 4;
                            break;
                        }
                    }
                    switch (twoNum) {
                        case 0: {
                            // Appliance indexes start at code 302, so this group runs 302 to 306,
                            // while the other groups start at 101, 201 and 401.
                            typeCode = "302";
                            break;
                        }
                        case 1: {
                            typeCode = "303";
                            break;
                        }
                        case 2: {
                            typeCode = "304";
                            break;
                        }
                        case 3: {
                            typeCode = "305";
                            break;
                        }
                        case 4: {
                            typeCode = "306";
                            break;
                        }
                    }
                }
            } else if ("电子".equals(typeOneValue)) {
                if (!CommonUtils.isBlank(typeTwoValue)) {
                    int twoNum = -1;
                    switch (typeTwoValue) {
                        case "电脑": {
                            twoNum = 0;
                            break;
                        }
                        case "手机": {
                            twoNum = 1;
                            break;
                        }
                        case "相机": {
                            twoNum = 2;
                            break;
                        }
                        case "数码": {
                            twoNum = 3;
                            break;
                        }
                        case "其他": {
                            twoNum = 4;
                            break;
                        }
                    }
                    switch (twoNum) {
                        case 0: {
                            typeCode = "401";
                            break;
                        }
                        case 1: {
                            typeCode = "402";
                            break;
                        }
                        case 2: {
                            typeCode = "403";
                            break;
                        }
                        case 3: {
                            typeCode = "404";
                            break;
                        }
                        case 4: {
                            typeCode = "405";
                            break;
                        }
                    }
                }
            }
        }
        // Empty when nothing matched; doSubmit then leaves "productType" out of the request.
        return typeCode;
    }

}
