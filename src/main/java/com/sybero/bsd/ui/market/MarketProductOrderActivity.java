/*
 * Shows the order confirmation screen for a market product in one of two modes, chosen by whether
 * a MarketOrderCommitBean arrives as the "data" extra. With a bean, the screen shows that existing
 * order read-only, and submit calls doDeliver on MarketOrderOperateServiceImpl. Without one, it
 * builds a new order from separate extras and cached user data, lets the user change the quantity
 * between 1 and maxNumber, and posts it. On a successful post it opens
 * MarketShopPayChooseActivity. The fields number, price, address and addressCode are shared state:
 * the quantity controls, the total label, the address picker result and both submit paths all read
 * or write them.
 */
package com.sybero.bsd.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.MarketOrderOperateServiceImpl;
import com.sybero.bsd.ui.activities.AddressActivity;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.model.market.MarketIntentPlace;
import com.sybero.bsd.widget.model.market.MarketOrderCommitBean;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketProductOrderActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LogUtils.makeLogTag(MarketProductOrderActivity.class);

    /**
     * Request code used when starting AddressActivity; onActivityResult does not compare against
     * it and instead reacts to result code 3.
     */
    private static int USERINFO = 20;

    private static int SELECTADDRESS = 10;

    RelativeLayout user_address_rl;

    private MarketOrderOperateServiceImpl operateService;

    TextView shop_address, shop_user_phone, shop_user_name, // 收货人信息
            shop_order_name, shop_order_price, shop_order_num, // 商品信息
            shop_pro_remove, shop_pro_add, // 商品数量控制按钮
            shop_order_pay_money, // 总支付金额
            shop_order_submit; // 提交订单按钮

    EditText pro_number, shop_comment; // 商品数量和订单备注

    private ActionTitleLayout actionTitleLayout;

    ImageView shop_order_img; // 商品图片

    /**
     * Selects the mode: non-null means an existing order shown read-only, null means a new order.
     * getData, initView, setDataInfo and onClick all branch on it.
     */
    private MarketOrderCommitBean orderBean;

    String id;// 商品id

    /**
     * Street-level part of the address only, sent as workPlace or passed to doDeliver. In
     * new-order mode it comes from the cached "locAdd"; in either mode the address picker result
     * can replace it.
     */
    private String address; // 收货人地址信息

    /**
     * Stays empty until the address picker returns a code; setOrder then falls back to the cached
     * "locCountry" value.
     */
    String addressCode = "";

    // 商品的一些信息
    String imagePath, title, descri;

    /**
     * number is the current quantity and maxNumber is its upper bound; the quantity controls and
     * the text watcher keep number inside 1..maxNumber.
     */
    int maxNumber, number;

    /**
     * Stays 0.0 in new-order mode when the "price" extra fails CommonUtils.isNumber, which makes
     * every total 0.00.
     */
    double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_product_order);

        // Must run first, because initView and setDataInfo branch on orderBean and read the fields
        // it fills.
        getData();
        initView();
        setDataInfo();
    }

    private void getData() {
        Intent intent = getIntent();

        orderBean = (MarketOrderCommitBean) intent.getParcelableExtra("data");

        if (orderBean != null) {
            id = orderBean.getFieldOrderId();
            imagePath = orderBean.getFieldImg();
            title = orderBean.getFieldTitle();
            descri = orderBean.getMarketProduct().getDescri();
            number = orderBean.getFieldIntentAmount();
            // Caps the quantity at the amount already on the order; the quantity controls are also
            // disabled for this mode in initView.
            maxNumber = number;
            price = orderBean.getFieldIntentPrice();

        } else {
            id = intent.getStringExtra("id");
            imagePath = intent.getStringExtra("imgPath");
            title = intent.getStringExtra("title");
            descri = intent.getStringExtra("descri");
            // Both counts default to 1 when the caller omits them.
            maxNumber = intent.getIntExtra("maxnumber", 1);
            number = intent.getIntExtra("number", 1);

            if (CommonUtils.isNumber(intent.getStringExtra("price"))) {
                price = Double.parseDouble(intent.getStringExtra("price"));
            }
        }

    }

    private void initView() {
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setImgGone();
        actionTitleLayout.setTitleText(getResources().getText(R.string.main_activity_shop_order)
                .toString());

        user_address_rl = (RelativeLayout) findViewById(R.id.user_address_rl);
        shop_address = (TextView) findViewById(R.id.shop_address);
        shop_user_phone = (TextView) findViewById(R.id.shop_user_phone);
        shop_user_name = (TextView) findViewById(R.id.shop_user_name);
        shop_order_name = (TextView) findViewById(R.id.shop_order_name);
        shop_order_price = (TextView) findViewById(R.id.shop_order_price);
        shop_order_num = (TextView) findViewById(R.id.shop_order_num);
        shop_pro_remove = (TextView) findViewById(R.id.shop_pro_remove); // 商品数量控制按钮
        shop_pro_add = (TextView) findViewById(R.id.shop_pro_add);
        shop_order_pay_money = (TextView) findViewById(R.id.shop_order_pay_money);
        shop_order_submit = (TextView) findViewById(R.id.shop_order_submit);
        pro_number = (EditText) findViewById(R.id.pro_number);
        shop_comment = (EditText) findViewById(R.id.shop_comment);
        shop_order_img = (ImageView) findViewById(R.id.shop_order_img);

        user_address_rl.setOnClickListener(this);
        shop_pro_remove.setOnClickListener(this);
        shop_pro_add.setOnClickListener(this);
        shop_order_submit.setOnClickListener(this);

        // Existing orders cannot be edited, so the quantity and comment controls are disabled and
        // no text watcher is attached.
        if (orderBean != null) {
            shop_pro_remove.setEnabled(false);
            pro_number.setEnabled(false);
            shop_pro_add.setEnabled(false);
            shop_comment.setEnabled(false);

        } else {
            // The watcher is attached here, after the views exist and before setDataInfo writes
            // the first quantity. That first pro_number.setText therefore also runs it.
            TextWatcher lenWatcher = getLenthWatcher();
            pro_number.addTextChangedListener(lenWatcher);
        }

    }

    private void setDataInfo() {
        ImageLoader.getInstance().displayImage(imagePath, shop_order_img);

        shop_order_name.setText(title);
        shop_order_price.setText("￥"
                + CommonUtils.changeMoneyText(price + "", MarketProductOrderActivity.this));
        shop_order_num.setText("x" + number);

        pro_number.setText(number + "");

        // Total is quantity times unit price, rounded to two decimals; e.g. 3 × 12.5 shows as
        // "37.50" before changeMoneyText formats it.
        shop_order_pay_money.setText("￥"
                + CommonUtils.changeMoneyText(
                        new DecimalFormat("#0.00").format(number * price) + "",
                        MarketProductOrderActivity.this));

        if (orderBean != null) {
            MarketIntentPlace intentPlace = orderBean.getIntentPlace();
            // Province, city, county and work place are joined with no separator.
            shop_address.setText(intentPlace.getProvince() + intentPlace.getCity()
                    + intentPlace.getCounty() + orderBean.getWorkPlace());

            shop_user_phone.setText(orderBean.getFieldIntentPhone());
            shop_user_name.setText(orderBean.getFieldIntentName());

        } else {
            // Builds the display address by appending only the non-blank cached parts, in the
            // order province, city, county, street.
            String loacAdressData = "";

            if (CommonUtils.isNotBlank(CommonUtils.readStringFromCache("locProvName"))) {
                loacAdressData = CommonUtils.readStringFromCache("locProvName");
            }

            if (CommonUtils.isNotBlank(CommonUtils.readStringFromCache("locCityName"))) {
                loacAdressData = loacAdressData
                        + CommonUtils.readStringFromCache("locCityName");
            }

            if (CommonUtils.isNotBlank(CommonUtils.readStringFromCache("locCountryName"))) {
                loacAdressData = loacAdressData
                        + CommonUtils.readStringFromCache("locCountryName");
            }

            if (CommonUtils.isNotBlank(CommonUtils.readStringFromCache("locAdd"))) {
                loacAdressData = loacAdressData
                        + CommonUtils.readStringFromCache("locAdd");
            }

            // Keeps only the street part, not the joined display string, for the order request.
            address = CommonUtils.readStringFromCache("locAdd");

            shop_address.setText(loacAdressData);

            shop_user_phone.setText(CommonUtils.readStringFromCache("mobile"));

            shop_user_name.setText(CommonUtils.readStringFromCache("userRealName"));
        }

    }

    private TextWatcher getLenthWatcher() {

        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every setText below changes the text again and so re-enters this method with the
                // corrected value, which then takes the numeric branch. For example, an empty
                // field becomes "1", and the second pass sets number to 1 and refreshes the total.
                String num = pro_number.getText().toString() + "";

                if (num.equals("")) {
                    pro_number.setText("1");
                    shop_order_num.setText("x" + 1);

                } else if (num.equals("0")) {
                    pro_number.setText("1");
                    shop_order_num.setText("x" + 1);

                } else if (num.startsWith("0")) {
                    pro_number.setText(num.substring(1,num.length()) + "");
                    shop_order_num.setText("x" + num.substring(1,num.length()));

                } else if (!CommonUtils.isNumber(num)) {// 不是数字
                    ToastUtils.showShortToast("请输入数字符号");

                } else {
                    number = Integer.parseInt(pro_number.getText().toString());
                    if (number < 1) {
                        number = 1;
                        pro_number.setText("1");
                        shop_order_num.setText("x1");

                    } else if (number > maxNumber) {
                        number = maxNumber;
                        pro_number.setText(String.valueOf(maxNumber));
                        shop_order_num.setText("x" + String.valueOf(maxNumber));
                    } else {
                        shop_order_num.setText("x" + number);
                    }
                    // Runs after clamping, so the total always uses the corrected quantity.
                    changeNumber();
                }

            }
        };

    }

    /**
     * Recomputes the total label from the current number and price with the same two-decimal
     * format as setDataInfo.
     */
    public void changeNumber() {
        shop_order_pay_money.setText("￥"
                + CommonUtils.changeMoneyText(
                        new DecimalFormat("#0.00").format(number * price) + "",
                        MarketProductOrderActivity.this));

    }

    @Override
    public void onResume() {
        // Registers this screen as the application's current activity before the superclass resume
        // logic runs.
        MainApplication.currActivity = this;
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_order_submit:
                if (orderBean != null) {
                    if(operateService == null){
                        // Created on the first tap and reused on later taps. On success it returns
                        // RESULT_OK to the caller and closes this screen.
                        operateService = new MarketOrderOperateServiceImpl(MarketProductOrderActivity.this,new MarketOrderOperateServiceImpl.SimpleExtendListener() {
                            @Override
                            public void onSuccess() {
                                MarketProductOrderActivity.this.setResult(RESULT_OK);
                                MarketProductOrderActivity.this.finish();
                            }
                        });
                    }

                    // Uses addressCode and address as they stand. In this mode they are only set
                    // when the address picker has returned result code 3.
                    operateService.doDeliver(orderBean.getFieldOrderId(), addressCode, address);

                } else {
                    setOrder();
                }

                break;

            case R.id.user_address_rl:
                Intent addressIntent = new Intent(MarketProductOrderActivity.this,
                        AddressActivity.class);
                addressIntent.putExtra("type", "1");
                // The chosen address comes back through onActivityResult under result code 3.
                startActivityForResult(addressIntent, USERINFO);
                break;

            case R.id.shop_pro_remove:
                // Only the text is changed here. The text watcher then updates the "x" label and
                // the total.
                if (number > 1) {
                    number--;
                    pro_number.setText(number + "");
                }

                break;

            case R.id.shop_pro_add:
                // At the limit the quantity stays unchanged and a limit toast is shown instead.
                if (number < maxNumber) {
                    number++;
                    pro_number.setText(number + "");

                } else {
                    ToastUtils.showShortToast("购买数量已达上限");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Posts a new order with fixed orderType "1" and status "2". Buyer name, phone and user id
     * come from the cache, and quantity, price and address come from the current fields.
     */
    private void setOrder() {
        String url = getString(R.string.base_url)
                + getString(R.string.url_market_product_order);
        Map<String, String> params = new HashMap<String, String>();

        params.put("orderType", "1");
        params.put("productId", id);
        params.put("status", "2");
        params.put("intentName", CommonUtils.readStringFromCache("userRealName"));
        params.put("intentPhone", CommonUtils.readStringFromCache("mobile"));

        // Fills addressCode from the cache only if no address was picked; the field keeps that
        // value afterwards.
        if (addressCode.equals("")) {
            addressCode = CommonUtils.readStringFromCache("locCountry");
        }

        params.put("intentPlace", addressCode);
        params.put("workPlace", address);
        // Price goes out as Java's double string form, e.g. 12.5 becomes "12.5".
        params.put("intentPrice", "" + price);
        params.put("intentAmount", "" + number);
        params.put("createUser", CommonUtils.readStringFromCache("userId"));
        params.put("descri", descri);

        RequestManager.ExtendListener extListener = handleResponse();
        // Tagged with TAG. Server alerts from the JSON handler use toast style, and errors go
        // through the default handler with the same listener.
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MarketProductOrderActivity.this, extListener), false), TAG);

    }

    private RequestManager.ExtendListener handleResponse() {

        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {

                // A null body is treated as handled, with no navigation.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }

                // Only an explicit success of true moves on to payment; any other body leaves the
                // user on this screen.
                if (jObj.optBoolean("success", false)) {
                    Intent intent = new Intent(MarketProductOrderActivity.this,
                            MarketShopPayChooseActivity.class);

                    intent.putExtra("id", id);
                    intent.putExtra("orderNo", jObj.optString("orderNo"));
                    intent.putExtra("orderid", jObj.optString("id"));
                    intent.putExtra("addres", shop_address.getText().toString());
                    intent.putExtra("title", title);
                    intent.putExtra("number", number + "");
                    // BigDecimal avoids binary rounding in the product. For example, price 0.1 × 3
                    // as doubles gives 0.30000000000000004, but BigDecimal.valueOf(0.1) × 3 gives
                    // 0.3, sent as "0.3".
                    intent.putExtra("payMoney", BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(number)).doubleValue() + "");

                    startActivity(intent);

                    // Closes the form so going back from payment does not return to an
                    // already-submitted order.
                    MarketProductOrderActivity.this.finish();
                }

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {

                // Shows a failure toast for any request error.
                ToastUtils.showShortToast("提交失败");
                return false;
            }

        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For SELECTADDRESS results only the displayed text changes; the address and code sent
        // with the order stay the same.
        if (requestCode == SELECTADDRESS && resultCode == Activity.RESULT_OK) {
            shop_address.setText(data.getStringExtra("address"));
        }

        // Checked regardless of request code. Result code 3 sets the display to location plus
        // address and stores address and code for the next submit.
        if (resultCode == 3) {
            shop_address.setText(data.getStringExtra("location")
                    + data.getStringExtra("address"));
            address = data.getStringExtra("address");
            addressCode = data.getStringExtra("code");

        }

    }

}
