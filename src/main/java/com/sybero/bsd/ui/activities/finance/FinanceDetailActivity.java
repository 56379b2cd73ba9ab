/*
 * Shows one finance product fetched from the server by the "contentId" extra, and takes an
 * investment amount before handing off to PayActivity. onCreate sends only the detail request; the
 * whole UI is wired later in handleResponse, once the JSON reply is stored in content, because
 * every init method reads that object. The amount field is rewritten by a TextWatcher so it always
 * ends in "00", and each edit recomputes the expected return from the static yDouble and data.
 * Pressing pay validates the amount, posts an order with an MD5 mac, and on success starts
 * PayActivity. A result of 1 from PayActivity closes this screen too.
 */
package com.sybero.bsd.ui.activities.finance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.utils.URLImageParser;
import com.sybero.bsd.widget.adapters.FinanceDetailViewPageAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财产品详情主页面类
 *
 */
public class FinanceDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(FinanceDetailActivity.class); // log打印时标签符
    private ViewPager VpProject; // 展示项目详情要素和项目详情描述的ViewPage控件
    private RadioButton RbProductElement; // 理财产品要素选项
    private RadioButton RbProjectDescription; // 项目详情选项
    private View VProductElement; // 理财产品要素视图
    private View VProjectDescription; // 项目详情描述视图
    private Button BtnPayMoney; // 支付按钮
    private ArrayList<View> viewList; // ViewPage组件页面数据集合
    private FinanceDetailViewPageAdapter financeDetailViewPageAdapter; // ViewPage组件的适配器

    private TextView tv_finance_name; // 理财产品名字的控件
    private TextView tv_finance_long; // 理财产品期限的控件
    private TextView tv_finance_at_least; // 理财产品起投金额的控件
    private EditText edt_input_money; // 输入投资金额的输入框控件
    private TextView tv_expected_return; // 产品的预期收益率控件
    private TextView tv_finance_math_expected; // 计算出的预计收益单位元控件

    /**
     * Created in buyFinaProduct with the amount and product id, then given "orderNo" and "time" in
     * getExtendListener before it is started, so both steps use the same instance.
     */
    private Intent intent; // 意图实例对象
    /**
     * Null until the detail request succeeds; all init methods and checkMoney read it, so none of
     * them may run before handleResponse assigns it.
     */
    private JSONObject content; // 服务器返回的项目详情实体类
    /**
     * Static, so it is shared by every instance of this activity; set in initEvent from "yield"
     * rounded to two decimals and read by the amount watcher.
     */
    private static double yDouble; // 产品的预期收益率
    /**
     * Static like yDouble; holds the product term in days parsed from "limit", used as the day
     * count in calculatedYield.
     */
    private static int data; // 产品的期限

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_detail);

        initDataIntent();// 获取数据
        // Hidden here, although initTitle still attaches a click listener to it later.
        findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
    }

    /**
     * 获取服务器数据
     */
    private void initDataIntent() {
        // The product id sent in the POST comes from the "contentId" extra of the starting intent;
        // the reply is handled by the listener from handleResponse.
        String url = getString(R.string.base_url) + getString(R.string.url_buy_finance_detail);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getIntent().getStringExtra("contentId"));
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(
                        Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener),
                        false
                ), TAG, true, true);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // All view lookups happen here, after the detail reply arrives, so the fields stay null
        // until handleResponse has run.
        VpProject = ((ViewPager) findViewById(R.id.vp_project));
        RbProductElement = (RadioButton) findViewById(R.id.rb_product_element);
        RbProjectDescription = (RadioButton) findViewById(R.id.rb_project_description);
        BtnPayMoney = (Button) findViewById(R.id.btn_pay_money);
        tv_finance_name = (TextView) findViewById(R.id.tv_finance_name);
        tv_finance_long = (TextView) findViewById(R.id.tv_finance_long);
        tv_finance_at_least = (TextView) findViewById(R.id.tv_finance_at_least);
        tv_expected_return = (TextView) findViewById(R.id.tv_expected_return);
        tv_finance_math_expected = (TextView) findViewById(R.id.tv_finance_math_expected);
        edt_input_money = (EditText) findViewById(R.id.edt_input_money);
    }


    /**
     * 初始化标题栏和标题栏上的点击事件
     */
    private void initTitle() {

        findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the hotline number from the custom_tel string resource, with
                // cancel and dial labels.
                DialogUtils.phoneDialog(FinanceDetailActivity.this, "若有疑问，可咨询客户热线", getResources().getString(R.string.custom_tel), "取消", "拨打");

            }
        });

        findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FinanceDetailActivity.this, UserCenterActivity.class));
            }
        });
    }


    /**
     * 初始化可滑动的ViewPage
     */
    private void initViewPage() {
        LayoutInflater lf = getLayoutInflater();
        lf = LayoutInflater.from(this);
        // Both pages are inflated without a parent; the adapter attaches them, and their list
        // order (0 product elements, 1 description) must match the indices used in onClick and
        // onPageSelected.
        VProductElement = lf.inflate(R.layout.ll_finance_detail_viewpage_product_element, null);
        VProjectDescription = lf.inflate(R.layout.ll_finance_detail_viewpage_project_detail, null);
        // The pages are filled before the adapter is set, so they show server data as soon as they
        // appear.
        initVProductElement();
        initVProjectDescription();
        viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
        viewList.add(VProductElement);
        viewList.add(VProjectDescription);
        financeDetailViewPageAdapter = new FinanceDetailViewPageAdapter(viewList);
        VpProject.setAdapter(financeDetailViewPageAdapter);
    }


    /**
     * 初始化ViewPage中的理财产品要素的页面
     */
    private void initVProductElement() {

        TextView tv_detail_total_project = (TextView) VProductElement.findViewById(R.id.tv_detail_total_project);
        TextView tv_detail_starting_investment_amount = (TextView) VProductElement.findViewById(R.id.tv_detail_starting_investment_amount);
        TextView tv_detail_risk_type = (TextView) VProductElement.findViewById(R.id.tv_detail_risk_type);
        TextView tv_detail_start_time = (TextView) VProductElement.findViewById(R.id.tv_detail_start_time);
        TextView tv_detail_end_time = (TextView) VProductElement.findViewById(R.id.tv_detail_end_time);
        TextView tv_detail_interest_bearing_time_start = (TextView) VProductElement.findViewById(R.id.tv_detail_interest_bearing_time_start);
        TextView tv_detail_interest_bearing_time_end = (TextView) VProductElement.findViewById(R.id.tv_detail_interest_bearing_time_end);
        TextView tv_pag_back_time = (TextView) VProductElement.findViewById(R.id.tv_pag_back_time);
        TextView tv_pag_back_type = (TextView) VProductElement.findViewById(R.id.tv_pag_back_type);
        LinearLayout llyt_back_info = (LinearLayout) VProductElement.findViewById(R.id.llyt_back_info);

        try {
            // getString throws JSONException on a missing key, which jumps to the catch and skips
            // every remaining line of this block, including the click listener below.
            tv_detail_total_project.setText(content.getString("amount") +"万元");
            tv_detail_starting_investment_amount.setText(content.getString("leaveAmount"));
            tv_detail_risk_type.setText(content.getString("riskType"));
            tv_detail_start_time.setText(content.getString("startDate"));

            // An empty or missing "valueDate" means interest starts at purchase, so that text
            // replaces the date.
            if(content.optString("valueDate").equals("")){
                tv_detail_interest_bearing_time_start.setText("购买即刻起息");
            }else {
                tv_detail_interest_bearing_time_start.setText(content.optString("valueDate"));
            }

            tv_detail_interest_bearing_time_end.setText(content.getString("overValueDate"));
            tv_pag_back_time.setText(content.getString("payDate"));
            tv_pag_back_type.setText(content.getString("payMethod"));

            llyt_back_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip is read when the row is tapped, not when it is built; a missing
                    // "payMethodTips" gives an empty toast.
                    ToastUtils.showToast(FinanceDetailActivity.this,content.optString("payMethodTips"));
                }
            });

            // Set last so that, when only "endDate" is missing, every other field is already
            // filled and the catch just hides the end-time label and value.
            tv_detail_end_time.setText(content.getString("endDate"));
        } catch (JSONException e) {
            ((TextView) VProductElement.findViewById(R.id.tv_end_time_name)).setVisibility(View.GONE);
            tv_detail_end_time.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }


    /**
     * 初始化ViewPage中的项目详情描述的页面
     */
    private void initVProjectDescription() {
        TextView tv_content = (TextView) VProjectDescription.findViewById(R.id.tv_content);
        try {
            // "memo" is rendered as HTML, with URLImageParser as the image getter for any img
            // tags; if the key is missing the text is left empty.
            tv_content.setText(Html.fromHtml(content.getString("memo"), new URLImageParser(tv_content, this), null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件并设置事件监听
     */
    private void initEvent() {
        RbProductElement.setOnClickListener(this);
        RbProjectDescription.setOnClickListener(this);

        // A "progress" of exactly "100" marks the product sold out: the button text changes, it
        // gets the unchecked background and loses its listener, so checkMoney can never run.
        if (content.optString("progress").equals("100")) {
            BtnPayMoney.setText("已售完");
            BtnPayMoney.setBackgroundResource(R.drawable.shape_finance_unchecked);
            BtnPayMoney.setOnClickListener(null);
        } else {
            BtnPayMoney.setOnClickListener(this);
        }


        VpProject.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step with swipes; positions 0 and 1 match the page
                // order set in initViewPage.
                switch (position) {
                    case 0:
                        RbProductElement.setChecked(true);
                        break;
                    case 1:
                        RbProjectDescription.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // "limit" is the term in days; it is parsed before any amount is typed because the watcher
        // below needs it for every recalculation.
        data = Integer.valueOf(content.optString("limit"));
        DecimalFormat format = new DecimalFormat("0.00");
        String yield = content.optString("yield");
        // The yield goes through BigDecimal and the "0.00" pattern, so it is rounded to two
        // decimals before use, e.g. "7.3" becomes 7.30.
        String yieldDouble = format.format(new BigDecimal(yield));
        yDouble = Double.valueOf(yieldDouble);

        edt_input_money.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every tap moves the cursor in front of the fixed "00" tail, e.g. to index 1 in
                // "500", so typing always changes the hundreds and above.
                if (edt_input_money.getText().toString().length() >= 2) {
                    Editable etable = edt_input_money.getText();
                    Selection.setSelection(etable, edt_input_money.getText().toString().length() - 2);
                }
                // Returning false lets the EditText still handle the touch itself (focus,
                // keyboard).
                return false;
            }
        });

        // 投资金额输入框禁用长按事件
        edt_input_money.setLongClickable(false);
        // 隐藏输入框光标
        edt_input_money.setCursorVisible(false);

        edt_input_money.addTextChangedListener(new TextWatcher() {

            // beforeTextLength and onTextLength detect real length changes; isChanged marks a user
            // edit and also ignores the change caused by this watcher's own setText calls.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            private StringBuffer buffer = new StringBuffer();


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The buffer is cleared on every change so that it holds only the new full text,
                // appended in onTextChanged.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // On the nested call caused by setText inside afterTextChanged, isChanged is still
                // true, so it is reset here and that call does nothing; edits that keep the length
                // are ignored too.
                if (onTextLength == beforeTextLength || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {

                    // Texts shorter than three characters have no room for the "00" tail: "0" or
                    // "00" clears the field and the result, anything else gets "00" added, e.g.
                    // "5" becomes "500".
                    if(buffer.toString().length()<3){
                        if(buffer.toString().equals("0")){
                            // This setText re-enters the watcher while isChanged is true, so the
                            // nested call only resets the flag.
                            edt_input_money.setText("");
                            tv_finance_math_expected.setText("");
                            isChanged =false;
                            return;
                        }else if(buffer.toString().equals("00")){
                            edt_input_money.setText("");
                            tv_finance_math_expected.setText("");
                            isChanged =false;
                            return;
                        }else {
                            buffer.append("00");
                            // Recomputes the return for the padded amount, e.g. "500" at 7.30%
                            // over 30 days gives "3.00".
                            tv_finance_math_expected.setText("" + calculatedYield(yDouble,Long.valueOf(buffer.toString()), data));
                            String str = buffer.toString();
                            edt_input_money.setText(str);
                            Editable etable = edt_input_money.getText();
                            // The cursor goes before the last two characters, so the next digit is
                            // typed ahead of the "00" tail.
                            Selection.setSelection(etable, str.length() - 2);
                            isChanged = false;
                            return;
                        }
                    }

                    // The last two characters of the new text; for three or more characters,
                    // anything other than "00" gets zeros added, e.g. "530" with tail "30" gets
                    // one "0" and becomes "5300".
                    String testBuffer = buffer.toString().substring(buffer.length() - 2, buffer.length());


                    if (!testBuffer.equals("00")) {
                        String b = buffer.toString().substring(buffer.length() - 2, buffer.length()-1);
                        if (testBuffer.equals("0")) {
                            buffer.append("00");
                        } else {
                            buffer.append("0");
                        }
                    }

                    // The field text is parsed as a whole number of yuan; after the padding above
                    // the amount always ends in "00".
                    tv_finance_math_expected.setText("" + calculatedYield(yDouble,Long.valueOf(buffer.toString()), data));
                    String str = buffer.toString();
                    edt_input_money.setText(str);
                    Editable etable = edt_input_money.getText();
                    // As in the short branch, the cursor sits before the "00" tail and the flag is
                    // reset for the next edit.
                    Selection.setSelection(etable, str.length() - 2);
                    isChanged = false;
                }
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Fills the header: the yield is rounded to two decimals as in initEvent and shown with
        // "%", the term gets the day suffix, and "startAmount" is shown as sent.
        tv_finance_name.setText(content.optString("name"));
        DecimalFormat format = new DecimalFormat("0.00");
        String yield = content.optString("yield");
        String yieldDouble = format.format(new BigDecimal(yield));
        tv_expected_return.setText(yieldDouble + "%");
        tv_finance_long.setText("期限：" + content.optString("limit") + "天");
        tv_finance_at_least.setText(content.optString("startAmount"));
    }

    /**
     * 监听事件的回调函数
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_product_element:
                // Indices match the page order built in initViewPage.
                VpProject.setCurrentItem(0);
                break;
            case R.id.rb_project_description:
                VpProject.setCurrentItem(1);
                break;
            case R.id.btn_pay_money:

                // 检查用户是否登录
                if (MainApplication.checkLoginAndName()) {
                    try {
                        checkMoney();
                    } catch (JSONException e) {
                        // A JSONException can come from buyFinaProduct reading "id"; it is only
                        // printed, and in that case the pay button has already been made
                        // unclickable.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查投资金额
     */
    private void checkMoney() throws JSONException {
        // An empty field is the state after "0" or "00" was typed, since the watcher clears those.
        if (edt_input_money.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请输入投资金额");
        } else {
            long money = Long.valueOf(edt_input_money.getText().toString());
            long startmoney = Long.valueOf(content.optString("startAmount"));
            // "leaveAmount" is compared after multiplying by 10000, so it is taken in units of ten
            // thousand: a value of 5 allows up to 50000.
            long endmoney = Long.valueOf(content.optString("leaveAmount"));

            // The minimum is checked first, so an amount below "startAmount" gets that message
            // even when it is also above the limit.
            if (money < startmoney) {
                ToastUtils.showToast(this, "您的起投资金过少,请修改投资金额");
            } else if (money > 10000 * endmoney) {
                ToastUtils.showToast(this, "您已超募,请修改投资金额");
            } else {
                buyFinaProduct(money);
            }
        }
    }


    /**
     * 进入支付界面
     *
     * @param money 投资金额
     */
    private void buyFinaProduct(long money) throws JSONException {

        // Disabled until the order reply or an error arrives, so repeated taps cannot post several
        // orders; every path in getExtendListener enables it again.
        BtnPayMoney.setClickable(false);
        intent = new Intent(this, PayActivity.class);
        intent.putExtra("money", "" + money);
        intent.putExtra("id", content.getString("id"));
        String url = getString(R.string.base_url) + getString(R.string.url_buy_finance);

        Map<String, String> params = new HashMap<String, String>();

        // The same id and amount strings go into both params and the mac, so the digest covers
        // exactly what is sent.
        String id = content.getString("id");
        String moneyValue = Long.toString(money);

        params.put("id", id);
        params.put("amount", moneyValue);

        //生成MAC
        SharedPreferences pref =
                MainApplication.getContext().getSharedPreferences("cache", MODE_PRIVATE);
        // Missing preference values default to "", so the mac is still computed without them.
        String userId = pref.getString("userId", "");
        String encryptRandom =
                pref.getString("encryptRandom", "");
        // MD5 of id, amount, userId and encryptRandom joined in that order; a different order or
        // format of any part gives a different digest.
        String mac = SecurityUtil.generateMD5(id + moneyValue + userId + encryptRandom);
        params.put("mac", mac);

        RequestManager.ExtendListener extListener = getExtendListener();
        // Unlike the detail request, this one passes true as the last DataRequest argument and
        // uses the shorter addRequest form.
        RequestManager.addRequest(new DataRequest(
                        Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, extListener),
                        true
                ),
                TAG);
    }

    /**
     * 定义服务器返回结果监听对象
     */
    private RequestManager.ExtendListener getExtendListener() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Only a reply with "success" true starts payment; the order number and a local
                // timestamp are added to the intent built in buyFinaProduct.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    intent.putExtra("orderNo", jObj.optString("orderNo"));
                    // The time is formatted as yyyyMMddHHmmss in the device's default time zone at
                    // the moment the reply arrives.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                    intent.putExtra("time", df.format(new Date(System.currentTimeMillis())));

                    // Request code 1 is checked in onActivityResult, together with result code 1,
                    // to close this screen after payment.
                    startActivityForResult(intent, 1);
                } else if (jObj == null) {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
                } else {
                    int errorId = R.string.unknown_error;
                    // Codes 7 and 11 pick a specific dialog message; any other code keeps the
                    // unknown-error message.
                    switch (jObj.optInt("responseCode")) {
                        case 7:
                            errorId = R.string.error_data_inconsitency;
                            break;
                        case 11:
                            errorId = R.string.project_make_error;
                            break;
                        case 17:
                            // Code 17 shows only this toast, the same text checkMoney uses; the
                            // check below skips the dialog for it.
                            ToastUtils.showToast(FinanceDetailActivity.this, "您已超募,请修改投资金额");
                            errorId = R.string.error_beyond_data;
                            break;

                    }
                    // Returns early for code 17, so it re-enables the button without showing a
                    // dialog.
                    if (errorId == R.string.error_beyond_data) {
                        BtnPayMoney.setClickable(true);
                        return true;
                    }
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                }
                // Reached on success, on a null reply and on the dialog errors, so the button is
                // always usable again after a reply.
                BtnPayMoney.setClickable(true);
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // A network error also re-enables the button, so the user can try again.
                BtnPayMoney.setClickable(true);
                return false;
            }
        };
    }

    @Override
    public void onResume() {
        // Registered before super.onResume, so currActivity already points here while the base
        // class resumes.
        MainApplication.currActivity = this;
        super.onResume();
    }


    /**
     * 由借款期限和预计收益率计算出收益数据
     *
     * @param expected 收益率
     * @param money    投资金额
     * @param time     理财产品天数
     * @return 期望的收益金额
     */
    private String calculatedYield(double expected , Long money, int time) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Simple daily interest: rate percent / 100 / 365 × days × amount; e.g. 7.30, 30 days and
        // 10000 give 0.0002 × 30 × 10000 = "60.00".
        return df.format((expected / 100 / 365) * time * money);
    }

    /**
     * 定义服务器返回结果监听对象
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null && jObj.optBoolean("success", false)) {
                    // content must be set before the init calls, which all read it; initView must
                    // run first because the others use the views it looks up.
                    content = jObj;
                    // 初始化各种控件
                    initView();
                    initTitle();
                    initViewPage();
                    // initEvent parses "limit" and "yield" into the static fields, and the amount
                    // watcher it adds reads them.
                    initEvent();
                    initData();
                } else if (jObj == null) {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
                } else {
                    // An error reply leaves the screen without any view setup; codes 7 and 11 have
                    // specific messages, the rest get the unknown-error one.
                    int errorId = R.string.unknown_error;
                    switch (jObj.optInt("responseCode")) {
                        case 7:
                            errorId = R.string.error_data_inconsitency;
                            break;
                        case 11:
                            errorId = R.string.project_make_error;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the PayActivity started with request code 1 passes result 1 on
        // to this screen's caller and closes it; other results leave the screen open.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
