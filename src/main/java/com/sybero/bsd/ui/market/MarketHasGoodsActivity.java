/*
 * Shows a form for a market product: the user enters contact details, price, amount, description
 * and an address, then posts it to the server. The launching intent chooses the mode. A "content"
 * JSON extra means an existing entry is edited: the form is prefilled from it and submitted to the
 * update URL. Without it, the form creates an order for the product given by the "id" extra. The
 * "data" JSON extra fills the header (title, place, type) in both modes. The address picker's
 * result sets the address fields that doSubmit() sends.
 */
package com.sybero.bsd.ui.market;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.AddressActivity;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.sanquan.ToolUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.widget.view.CitySelectDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketHasGoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used both for log lines and for queuing this screen's network requests.
     */
    public static final String TAG = LogUtils.makeLogTag(MarketHasGoodsActivity.class);
    private EditText name, phone;
    private TextView addressText;
    private EditText introduce;
    private EditText price;
    private EditText count;
    private String url;
    /**
     * Place code sent as madePlace in edit mode; it comes from the content's madePlace id, the
     * city dialog, or the address picker's result.
     */
    private String cityCode;

    //外层内容信息
    private TextView topTitle;
    private TextView topPlace;
    private TextView topType;
    private static int UPDATAIMG = 10;
    private static int SELECTADDRESS = 10;
    /**
     * Request code used when launching the address picker; its result is recognised in
     * onActivityResult by result code 3, not by this value.
     */
    private static int USERINFO = 20;
    /**
     * The address code and detail picked on this screen; empty until a pick.
     */
    private String addressCode ="";
    private String addressDetail="";
    private Intent intent;
    /**
     * data describes the product shown in the header; content is the entry being edited and stays
     * null in create mode.
     */
    private JSONObject data,content;
    private CitySelectDialog citySelectDialog;
    private Dialog mDialog;
    private String productId;
    private TextView productUnit;
    private ActionTitleLayout actionTitleLayout;
    private EditText intentionCount,haveIntention;
    /**
     * Scratch value for the quantity stepper, reparsed from the field on every press.
     */
    private int value = 0;
    private Editable etext;
    private String unitNow ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_goods);
        intent = getIntent();
        productId =intent.getStringExtra("id");
        unitNow =intent.getStringExtra("unitNow");
        // A malformed extra is only printed, and content stays null, which switches the screen to
        // create mode.
        try {
            if (intent.getStringExtra("content")!=null)
            content = new JSONObject(intent.getStringExtra("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (intent.getStringExtra("data")!=null)
            data =new JSONObject(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initView() must run before setView(), which writes into the views that initView() looks
        // up.
        initView();
        if(content!=null){
            setView();
        }
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }
    /**
     * Prefills the form from content; a missing madePlace throws, is caught, and the price,
     * amount, description and unit below are still filled.
     */
    private void setView() {
        try {
            JSONObject pa =content.getJSONObject("madePlace");
            if (pa!=null){
                cityCode=pa.optString("id");
                addressText.setText(pa.optString("province")+pa.optString("city")+pa.optString("county"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        price.setText(content.optString("price"));
        count.setText(content.optString("amount"));
        introduce.setText(content.optString("descri"));
        // Replaces the unit label set in initView() with the unit of the entry being edited.
        productUnit.setText("元/"+content.optString("unit"));
    }
    /**
     * Finds the views, wires the click listeners, fills name and phone from the cache and builds
     * the header from data.
     */
    private void initView() {
        productUnit =(TextView)findViewById(R.id.product_unit);
        actionTitleLayout = (ActionTitleLayout)findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText(getResources().getText(R.string.have_goods).toString());
        actionTitleLayout.setImgGone();
        intentionCount = (EditText) findViewById(R.id.intention_count);
        findViewById(R.id.reduce).setOnClickListener(this);
        findViewById(R.id.plus).setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.telephone);
        addressText =(TextView) findViewById(R.id.select_address);
        introduce=(EditText)findViewById(R.id.intention_context);
        price = (EditText)findViewById(R.id.price);
        // count and intentionCount refer to the same view, so the stepper buttons change the
        // amount that doSubmit() sends.
        count =(EditText)findViewById(R.id.intention_count);
        findViewById(R.id.submit).setOnClickListener(this);
        addressText.setOnClickListener(this);
        topTitle =(TextView) findViewById(R.id.top_title);
        topPlace =(TextView) findViewById(R.id.top_place);
        topType =(TextView)findViewById(R.id.top_type);
        productUnit.setText("元/"+unitNow);

        // Cached contact values are copied in only when they are non-empty.
        if (!"".equals(CommonUtils.readStringFromCache("userRealName"))){
            name.setText(CommonUtils.readStringFromCache("userRealName"));
        }
        if (!"".equals(CommonUtils.readStringFromCache("mobile"))){
            phone.setText(CommonUtils.readStringFromCache("mobile"));
        }
        topTitle.setText(data.optString("title"));
        try {
            JSONObject da =data.getJSONObject("madePlace");
            // mplace starts as a single space that a province replaces; city and county are added
            // with "|". Province "A", city "B", empty county gives "A|B"; an empty province with
            // city "B" gives " |B".
            String mplace =" ";
            if (!"".equals(da.optString("province")))mplace =da.optString("province");
            if (!"".equals(da.optString("city")))mplace +="|"+da.optString("city");
            if (!"".equals(da.optString("county")))mplace += "|"+da.optString("county");
            topPlace.setText(mplace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        topType.setText("类型:"+data.optString("productTypeName"));
        productUnit.setText("元/"+unitNow);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                if(checkData()){
                    doSubmit();
                }else {
                    ToastUtils.showShortToast("请填写完成信息");
                }
                break;
            case R.id.select_address:
                Intent intent =new Intent(this, AddressActivity.class);
                intent.putExtra("type","1");
                startActivityForResult(intent, USERINFO);
                break;
            case R.id.reduce:
                // An empty field or one that is not an integer counts as 1 here and as 0 in the
                // plus branch, so either button then shows 1.
                try {
                    value=Integer.parseInt(intentionCount.getText().toString());
                } catch (NumberFormatException e) {
                    value=1;
                }
                if(value>1){
                    value--;
                }
                intentionCount.setText(value+"");
                etext = intentionCount.getText();//获取EditText的文字
                // Putting the caret at the end lets the user keep typing after the number that was
                // just set.
                Selection.setSelection(etext, etext.length());//将光标移至文字末尾
                break;
            case R.id.plus:
                try {
                    value=Integer.parseInt(intentionCount.getText().toString());
                } catch (NumberFormatException e) {
                    value=0;
                }
                // Parsing, then adding 1: "7" gives 8, and an empty field gives 1.
                value++;
                intentionCount.setText(""+value);
                etext = intentionCount.getText();//获取EditText的文字
                Selection.setSelection(etext, etext.length());//将光标移至文字末尾
                break;
            default:
                break;
        }

    }

    /**
     * Checks only that name, phone, price and quantity are non-empty; it checks neither their
     * format nor the address or description.
     */
    private boolean checkData() {
        boolean res= false;
        if (name.length()>0&&phone.length()>0&&price.length()>0&&intentionCount.length()>0){
           res=true;
        }
        return res;
    }

    /**
     * Builds the city dialog once and reuses it; each call sets a new listener, which writes the
     * chosen address text and code and closes the dialog.
     */
    private void showCityDialog() {

        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams th = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            th.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog
                    .findViewById(R.id.cityselect_linerlayout);
        }
        citySelectDialog.setOnSelectClick(new CitySelectDialog.OnClick() {
            @Override
            public void onclick(String address, String code) {
                addressText.setText(address);
                cityCode = code;
                mDialog.dismiss();
            }
        });
        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
        }
    }
    /**
     * Picks the URL and parameters by mode: content present means an update keyed by the content's
     * id, otherwise an order for productId with the user's id as creator.
     */
    private void doSubmit(){
        Map<String, String> params = new HashMap<String, String>();
        if(content!=null){
            url = getString(R.string.base_url) + getString(R.string.url_business_marketproductupdate);
            params.put("id", content.optString("id"));
            params.put("title", topTitle.getText().toString());
            params.put("price", price.getText().toString().trim());
            params.put("unit", content.optString("unit"));
            params.put("amount", count.getText().toString().trim());
            // In edit mode madePlace is cityCode when one is set, otherwise addressCode, which is
            // empty until an address has been picked.
            if(cityCode!=null) {
                params.put("madePlace",cityCode);
            }
            params.put("workPlace", addressText.getText().toString());
            if(cityCode==null) {
                params.put("madePlace", addressCode);
            }
            params.put("descri", introduce.getText().toString().trim());
            params.put("status", "1");
        }
        else {
            url = getString(R.string.base_url) + getString(R.string.url_market_product_order);
            // Both values come from the address picker's result, and stay empty without a pick.
            params.put("workPlace", addressDetail);
            params.put("intentPlace", addressCode);
            params.put("status", "1");
            params.put("productId", productId);
            params.put("intentName", name.getText().toString().trim());
            params.put("intentPhone", phone.getText().toString().trim());
            params.put("intentPlace", addressCode);
            params.put("intentPrice", price.getText().toString().trim());
            params.put("intentAmount",  count.getText().toString().trim());
            params.put("createUser", CommonUtils.readStringFromCache("userId"));
            params.put("descri", introduce.getText().toString().trim());
        }
        boolean isRefresh = true;
        RequestManager.ExtendListener extListener = handleResponse(isRefresh);
        // Posts the parameters; JSON replies go to the listener built above, with the toast alert
        // type passed to the response handler.
        Request req = new DataRequest(Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        // The request is queued under this screen's TAG.
        RequestManager.addRequest(req, TAG);
    }
    /**
     * onJsonResponse returns true for null and non-null replies alike, while onError and
     * onJsonArrayResponse return false; the clear argument is not read.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onError(VolleyError error) {
                return false;
            }

            @Override
            public boolean onJsonResponse(JSONObject response) {
                if(response == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }
                // A confirmation dialog appears only when the reply has success set to true; any
                // other reply shows nothing here.
                if (response.optBoolean("success", false)) {
                        LinearLayout layout_dialog = (LinearLayout) LayoutInflater.from(MarketHasGoodsActivity.this).inflate(R.layout.dialog_check, null);
                        ToolUtils.showSuccessConfirmDialog(MarketHasGoodsActivity.this, "信息已发送");
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray response) {
                return false;
            }
        };
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTADDRESS && resultCode == RESULT_OK) {

            addressText.setText(data.getStringExtra("address"));
        }
        if (resultCode == 3) {

            addressText.setText(data.getStringExtra("location") + data.getStringExtra("address"));
             addressDetail = data.getStringExtra("address");
             addressCode = data.getStringExtra("code");
             // The picked code also becomes cityCode, so in edit mode it replaces the prefilled
             // madePlace on submit.
             cityCode = addressCode;
        }

    }
}
