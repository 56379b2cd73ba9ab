/*
 * Runs the loan application screen. It gathers the loan purpose, amount, term, repayment method,
 * branch and an optional referral code, and checks them against limits passed in as intent extras.
 * onCreate shows a blocking loading dialog, optionally requests the user's remaining credit, and
 * requests the branch list; that branch reply is what closes the dialog. On submit, a submitFlag
 * of "1" posts the order directly, and any other flag hands a CreditLoanBean to
 * CustomerLoanActivity and relays its result codes 10 and 11 to this screen's caller. Several
 * fields are set by the async replies and read later at submit time: dataLeftMoney, foos and
 * currentPositionCollateral.
 */
package com.sybero.bsd.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.TextChangeListener;
import com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.EditChangeListener;
import com.sybero.bsd.utils.IDCard;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.model.RateDescEntity;
import com.sybero.bsd.widget.model.WebsitBean;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.bsd.widget.model.loanModel.CreditLoanEntity;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "信贷申请"页面
 */
public class LoanMoneyApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the tag under which every request from this screen is queued
     * in RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(LoanMoneyApplyActivity.class);
    /**
     * Request code for the CustomerLoanActivity hand-off; onActivityResult reacts only to results
     * that carry this code.
     */
    public static int APPLY = 10;

    private LinearLayout loanWayOtherLine;//信贷类型其他行
    private Spinner loanTypespinner;
    private TextView loanWebsite;
    private EditText loanApplication;
    private InputEdittext loanMoney;
    private InputEdittext loanTerm;
    private TextView loanRate;
    private TextView submitLoan;
    private Intent intent;
    private EditText edtOtherInput;
    private Spinner spRepayType;
    private Spinner spLoanType;
    /**
     * The last entry is a prompt and is selected first by initSpinnerData(); checkData refuses to
     * submit while it is still selected.
     */
    private String[] creditData = {
            "生产经营",
            "消费",
            "贷款用途"
    };
    private double leftMoneyValue = 0;  //剩余金额
    private double loanMoneyValue = 0;  //贷款金额
    private double creditMoneyValue = 0;  //授信总额
    private Object loanCount;   //贷款期限
    /**
     * Remaining credit as text, taken from the credit lookup reply. It stays null when that lookup
     * was skipped or its reply did not succeed, and the submit amount check and the success dialog
     * choice both treat null as "no credit figure".
     */
    private String dataLeftMoney;

    private String[] stringLoans = {
            "商户保证",
            "商户联保",
            "农户保证",
            "农户联保",
            "再就业小额担保贷款",
            "其他",
            "请选择贷款种类"
    };
    /**
     * Passed to initSpinnerData in initView, so the last entry, a prompt, is what the repayment
     * spinner shows first.
     */
    private String[] repayLoans = {
            "等额本息还款",
            "等额本金还款",
            "按月结息期到一次性还本期",
            "请选择还款方式"
    };

    /**
     * Shared by two flows: it is shown in onCreate and closed by the branch-list reply, and it is
     * shown again for a direct submit and closed by handleResponse.
     */
    private Dialog loading;
    /**
     * Branch list parsed from the getDot reply; null until that reply succeeds, and indexed by
     * currentPositionCollateral at submit time.
     */
    private ArrayList<WebsitBean> foos;
    /**
     * Rebuilt on every submit that passes checkData; the go-to-credit dialog button reads its
     * product fields afterwards.
     */
    private CreditLoanEntity creditMainData;
    /**
     * Reminder banner: ToastLine fades it in and the delete_item click fades it out.
     */
    private LinearLayout refreshLine;// 提醒框
    private TextView refreshRemind;// 提醒文字
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    /**
     * Created lazily on the first branch tap and then reused, so the delayed scrollTo always acts
     * on the builder that made the dialog just shown.
     */
    private SelectItemDialog.Builder dialogBuild;
    private SelectItemDialog selectItemDialog;
    /**
     * Index of the chosen branch in foos and in the names array; -1 means no branch is chosen. It
     * is set by the automatic preselection or by a pick in the dialog.
     */
    private int currentPositionCollateral = -1;
    /**
     * Confirmation checkbox that gates the submit button for some products; see
     * addButtonCanSendCheck.
     */
    private CheckBox cbIs;
    private EditText edtRecommendedCode;
    /**
     * "1" makes rates display with a per-mille sign; any other value, including null, uses a
     * percent sign.
     */
    private String rateType;
    /**
     * Rate bands by term. Each entry has a minMonth, a maxMonth and a rate string; the list is
     * null when the extra is absent.
     */
    private ArrayList<RateDescEntity> rateDescEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_money_apply);
        // Non-cancelable, and the key listener consumes the first back press, so the user cannot
        // leave this dialog while the initial requests run.
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Shown before any request is queued. Only the branch-list callbacks cancel it; the
        // credit-lookup callback does not.
        loading.show();
        // The order of these calls matters. initView must run before setValue and initSpinnerData,
        // which use its widgets. setValue assigns the intent field that checkRecommendedCode
        // reads, so it must come before that call.
        showData();
        initData();
        initView();
        initSpinnerData();
        setupActionBar();
        setValue();
        getDot();
        checkRecommendedCode();
        checkLoanRateCode();

        // Runs last so that its enabled state and background for the submit button are what the
        // user sees.
        addButtonCanSendCheck();

    }

    /**
     * 进入此页面在此加入判断，显示按钮变灰
     */
    private void addButtonCanSendCheck() {
        // These two extras decide whether the confirmation checkbox appears and which text it
        // shows.
        String productName = getIntent().getStringExtra("productName");
        String productTypeName = getIntent().getStringExtra("productTypeName");
        // The two gated branches differ only in the checkbox text. When the type name contains
        // both keywords, the first branch wins.
        if (productName != null && productName.contains("便民卡") && productTypeName.contains("信用")) {
            cbIs.setVisibility(View.VISIBLE);
            cbIs.setText("本人为行政企事业编制员工");
            cbIs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changeCheckSubmitType();
                }
            });
            // Starts disabled and gray; changeCheckSubmitType re-enables it only while the box is
            // ticked.
            submitLoan.setEnabled(false);
            submitLoan.setBackgroundResource(R.drawable.round_button_shape_gray);

        } else if (productName != null && productName.contains("便民卡") && productTypeName.contains("质押")) {
            cbIs.setVisibility(View.VISIBLE);
            cbIs.setText("本人工资由示例银行代发");
            cbIs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changeCheckSubmitType();
                }
            });
            submitLoan.setEnabled(false);
            submitLoan.setBackgroundResource(R.drawable.round_button_shape_gray);

        } else {
            // INVISIBLE keeps the row's space. Because changeCheckSubmitType acts only on a
            // VISIBLE box, the submit button stays enabled here.
            cbIs.setVisibility(View.INVISIBLE);
            submitLoan.setEnabled(true);
            submitLoan.setBackgroundResource(R.drawable.round_button_shape_green);
        }
    }

    /**
     * 改变提交按钮
     */
    private void changeCheckSubmitType() {
        // Acts only while the checkbox is shown, so it cannot disable submit for products that
        // never showed the box.
        if (cbIs.getVisibility() == View.VISIBLE) {
            if (cbIs.isChecked()) {
                submitLoan.setEnabled(true);
                submitLoan.setBackgroundResource(R.drawable.round_button_shape_green);
            } else {
                submitLoan.setEnabled(false);
                submitLoan.setBackgroundResource(R.drawable.round_button_shape_gray);
            }
        }
    }

    /**
     * 检查显示推荐号码行
     */
    private void checkRecommendedCode() {
        // Reads the intent field assigned in setValue, so it must run after setValue. The row is
        // only ever shown here, never hidden.
        if (MainApplication.getRecommendCodeOn() && "1".equals(intent.getStringExtra("submitFlag"))) {
            findViewById(R.id.ll_recommended_code).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 利率列表关闭时隐藏利率行
     */
    private void checkLoanRateCode() {
        // With the extra absent the default of false leaves the rate row as the layout defines it.
        if (getIntent().getBooleanExtra("rateListOff", false)) {
            findViewById(R.id.ll_loan_rate).setVisibility(View.GONE);
        }
    }

    /**
     * 显示获得员工授信信息和本笔金额
     */
    private void showData() {
        //授信开关状态已打开并且不是代办就进行获取用户授信信息接口
        if (CommonUtils.readStringFromCache("creditOn") != null && CommonUtils.readStringFromCache("creditOn").equals("1")
                && (getIntent().getStringExtra("submitFlag") == null || !getIntent().getStringExtra("submitFlag").equals("2"))) {
            // A missing submitFlag extra counts as "not proxy filing", so the lookup still runs.
            getLoanAccount();
        }

    }

    /**
     * 网络请求获取授信信息
     */
    public void getLoanAccount() {
        // Sends no parameters. The reply goes to handleLoanCreditDataResponse, and this request
        // neither shows nor closes the loading dialog.
        String urlG = getString(R.string.base_url) + getString(R.string.url_user_credit_money);
        HashMap<String, String> params = new HashMap<String, String>();
        RequestManager.ExtendListener extListener = handleLoanCreditDataResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, urlG, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    /**
     * 实现授信信息返回数据的回调
     */
    private RequestManager.ExtendListener handleLoanCreditDataResponse() {
        // On success, picks the remaining credit that matches this product's creditType from
        // data.part, stores it in dataLeftMoney and shows the ll_add row with that value. A
        // missing data object makes getJSONObject throw JSONException out of this method.
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        JSONObject data = jObj.getJSONObject("data");
                        // Example: part [{"creditType":"A","leftMoney":"10"}] with creditType
                        // extra "A" gives "10"; with any other creditType it gives "0".
                        dataLeftMoney = getCanUsingData(data.optJSONArray("part"), getIntent().getStringExtra("creditType")) + "";
                        findViewById(R.id.ll_add).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_other_data)).setText(dataLeftMoney);
                    } else {
                        ToastUtils.showShortToast("失败");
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

    /**
     * Linear scan where the first entry with a matching creditType wins. An empty array gives "0".
     * Both the array and creditType must be non-null, because creditType.equals is called on every
     * entry.
     */
    private String getCanUsingData(JSONArray data, String creditType) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            if (creditType.equals(jsonObject.optString("creditType"))) {
                return jsonObject.optString("leftMoney");
            }
        }
        return "0";
    }

    /**
     * 初始化利率形式
     */
    private void initData() {
        // Must run before setValue, which reads both fields to pick and format the displayed rate.
        rateType = getIntent().getStringExtra("rateType");
        rateDescEntity = (ArrayList<RateDescEntity>) getIntent().getSerializableExtra("rateDescEntity");
    }

    private void setValue() {
        // Stores the launching intent in the field that checkRecommendedCode and onClick read
        // later.
        intent = getIntent();
        // The hints embed the raw min and max extras. For example, minMoney "1" and maxMoney "50"
        // give the hint 金额(1~50).
        loanMoney.setHint("金额(" + getIntent().getStringExtra("minMoney") + "~" + getIntent().getStringExtra("maxMoney") + ")");
        loanMoney.setDecLen(2);
        loanTerm.setHint("期限(" + getIntent().getStringExtra("minMonth") + "~" + getIntent().getStringExtra("maxMonth") + ")");

        // Clamps the term to maxMonth, then shows the rate of the band that contains it. setText
        // inside afterTextChanged fires this watcher again, so after a clamp the second pass picks
        // the rate for the clamped value. The loop does not break, so when bands overlap the last
        // matching band wins.
        loanTerm.addTextChangedListener(new EditChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (loanTerm.getText().toString() != null && loanTerm.getText().toString().length() > 0) {
                    // The term text must be digits only, because Integer.parseInt throws on
                    // anything else.
                    int month_num = Integer.parseInt(loanTerm.getText().toString());
                    if (month_num > Integer.parseInt(getIntent().getStringExtra("maxMonth"))) {
                        loanTerm.setText(getIntent().getStringExtra("maxMonth"));
                        CommonUtils.showAlertDialog("最多贷款" + getIntent().getStringExtra("maxMonth") + "月");
                        loanTerm.setSelection(loanTerm.length());
                    }

                    // Example: bands 1-12 at "4.5%" and 13-36 at "5%", with rateType not "1".
                    // Typing 24 shows "5%".
                    if (rateDescEntity != null && rateDescEntity.size() > 0) {
                        for (int i = 0; i < rateDescEntity.size(); i++) {
                            int minMonth = Integer.parseInt(rateDescEntity.get(i).getMinMonth());
                            int maxMonth = Integer.parseInt(rateDescEntity.get(i).getMaxMonth());
                            if (month_num >= minMonth && month_num <= maxMonth) {
                                if ("1".equals(rateType)) {
                                    // The rate string has its symbols removed and the unit for
                                    // rateType added back. For example, "4.5‰" becomes "4.5" and
                                    // then "4.5‰". This branch removes the full-width percent
                                    // sign; the else branch removes the ASCII one.
                                    loanRate.setText(rateDescEntity.get(i).getRate().replace("‰", "").replace("％", "") + "‰");
                                } else {
                                    loanRate.setText(rateDescEntity.get(i).getRate().replace("‰", "").replace("%", "") + "%");
                                }
                            }
                        }
                    }


                }
            }
        });
        // Clamps the amount to maxMoney and alerts in units of 万元. The minimum is not enforced
        // while typing; checkData checks it at submit time.
        loanMoney.addTextChangedListener(new EditChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (loanMoney.getText().toString() != null && loanMoney.getText().toString().length() > 0) {
                    double money_num = Double.parseDouble(loanMoney.getText().toString());
                    if (money_num > Double.parseDouble(getIntent().getStringExtra("maxMoney"))) {
                        loanMoney.setText(getIntent().getStringExtra("maxMoney"));
                        CommonUtils.showAlertDialog("最多贷款" + getIntent().getStringExtra("maxMoney") + "万元");
                        loanMoney.setSelection(loanMoney.length());
                    }
                }
            }
        });

        loanTerm.setListener(new TextChangeListener() {
            @Override
            public void checkSubmitListener() {

            }
        });
        //利率显示
        loanRate.setText(intent.getStringExtra("rate"));
        if (rateDescEntity != null && rateDescEntity.size() > 0) {
            // Seeded with the first band and lowered by the loop. Because a double is
            // concatenated, a rate of "5%" displays as "5.0%", and bands "5%", "4.2%" and "6%"
            // give "4.2%".
            double minRate = Double.parseDouble(rateDescEntity.get(0).getRate().replace("%", "").replace("‰", ""));
            for (int i = 0; i < rateDescEntity.size(); i++) {
                double mItemRate = Double.parseDouble(rateDescEntity.get(i).getRate().replace("%", "").replace("‰", ""));
                if (minRate > mItemRate) {
                    minRate = mItemRate;
                }
            }
            if ("1".equals(rateType)) {
                loanRate.setText(minRate + "‰");
            } else {
                loanRate.setText(minRate + "%");
            }
        }

    }

    /**
     * 初始化spinner数据
     */
    private void initSpinnerData() {
        // Preselects the last entry, the purpose prompt, and attaches the watcher that shows or
        // hides the free-text purpose row.
        SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(this, creditData, true);
        loanTypespinner.setAdapter(spinnerSimpleAdapter);
        loanTypespinner.setSelection(creditData.length - 1);
        AdapterView.OnItemSelectedListener onItemSelectedListener = getSpinnerWatcher();
        loanTypespinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * action bar
     */
    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setTitle("贷款申请");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives a cancelled result.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Records this screen as the global current activity; the direct-submit error handler in
        // onClick is built from this value.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * 初始化控件，定义动画
     */
    private void initView() {
        loanWayOtherLine = (LinearLayout) findViewById(R.id.loan_way_other_line);
        loanTypespinner = (Spinner) findViewById(R.id.loan_type);
        loanWebsite = (TextView) findViewById(R.id.loan_website);
        loanApplication = (EditText) findViewById(R.id.loan_application);
        loanMoney = (InputEdittext) findViewById(R.id.loan_money);
        loanTerm = (InputEdittext) findViewById(R.id.loan_term);
        loanRate = (TextView) findViewById(R.id.loan_rate);
        submitLoan = (TextView) findViewById(R.id.submit_loan);
        edtRecommendedCode = (EditText) findViewById(R.id.edt_recommended_code);
        cbIs = (CheckBox) findViewById(R.id.cb_is);
        // The submit button and delete_item both route into onClick, which switches on the view
        // id.
        submitLoan.setOnClickListener(this);
        spLoanType = (Spinner) findViewById(R.id.sp_loanType);
        edtOtherInput = (EditText) findViewById(R.id.edt_other_input);
        spRepayType = (Spinner) findViewById(R.id.sp_repayType);
        // A null listener is allowed, so changing the repayment spinner triggers nothing here.
        initSpinnerData(repayLoans, spRepayType, null);
        refreshLine = (LinearLayout) findViewById(R.id.refresh_line);
        refreshRemind = (TextView) findViewById(R.id.refresh_remind);
        findViewById(R.id.delete_item).setOnClickListener(this);

        // 动画
        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // 动画
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshLine.setVisibility(View.GONE);
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        });

        // Assigns the field declared further down with the initializer "". Field initializers run
        // at construction, before onCreate, so this value is the one kept; it can be null when the
        // extra is absent.
        submitFlag = getIntent().getStringExtra("submitFlag");
        // A flag of "2" marks proxy filing, and the banner tells the user they are filing for a
        // customer.
        if ("2".equals(submitFlag)) {
            ToastLine("提醒：您正在使用代报功能，替客户代为申报");
        }
    }

    /**
     * 显示提醒对应的提示语
     *
     * @param time 提醒的语句
     */
    private void ToastLine(String time) {
        // The parameter named time carries the banner message. empty_view is shown with the banner
        // and is hidden again when the fade-out ends.
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        refreshLine.setVisibility(View.VISIBLE);
        refreshRemind.setText(time);
        // setAnimation followed by startNow starts the fade-in immediately instead of waiting for
        // the next draw.
        refreshLine.setAnimation(showAnimation);
        showAnimation.startNow();
    }

    /**
     * 初始化还款方式spinner
     *
     * @param stringsValue 数据
     * @param spinner      控件
     * @param onItemSelectedListener 点击动作，可空
     */
    public void initSpinnerData(String[] stringsValue, Spinner spinner, AdapterView.OnItemSelectedListener onItemSelectedListener) {
        // Always preselects the last entry, so every array passed in should end with its prompt
        // text.
        SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(this, stringsValue, true);
        spinner.setAdapter(spinnerSimpleAdapter);
        spinner.setSelection(stringsValue.length - 1);
        spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * 控制信贷spinner行显示/隐藏
     */
    private AdapterView.OnItemSelectedListener getSpinnerWatcher() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switches on the spinner id so one listener could serve several spinners; only
                // loan_type is handled.
                switch (parent.getId()) {
                    case R.id.loan_type:
                        // Selecting position 3 shows the other-purpose row, and any other position
                        // hides it.
                        if (position == 3) {
                            loanWayOtherLine.setVisibility(View.VISIBLE);
                        } else {
                            loanWayOtherLine.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_item:
                // Clears the fade-in first so that the fade-out replaces it even when it is still
                // running.
                refreshLine.clearAnimation();
                refreshLine.setAnimation(hideAnimation);
                hideAnimation.startNow();
                break;
            case R.id.submit_loan://提交贷款申请
                // checkData returns true when input is wrong, so the order is built only when it
                // returns false.
                if (!checkData()) {
                    creditMainData = new CreditLoanEntity();
                    creditMainData.setLoanMonth(loanTerm.getText().toString());
                    creditMainData.setLoanMoney(loanMoney.getText().toString());
                    String loanUseWayData;
                    // When the selected purpose is 其他, the typed purpose text is sent instead of
                    // the spinner label.
                    if ("其他".equals(loanTypespinner.getSelectedItem().toString())) {
                        loanUseWayData = loanApplication.getText().toString();
                    } else {
                        loanUseWayData = loanTypespinner.getSelectedItem().toString();
                    }
                    creditMainData.setLoanUseway(loanUseWayData);
                    creditMainData.setProductId(intent.getStringExtra("productId"));
                    creditMainData.setProductName(intent.getStringExtra("productName"));
                    creditMainData.setProductTypeId(intent.getStringExtra("productTypeId"));
                    creditMainData.setProductTypeName(intent.getStringExtra("productTypeName"));
                    creditMainData.setSubmitFlag(intent.getStringExtra("submitFlag"));
                    //提交订单接口
                    final String submitUrl = getString(R.string.base_url) + getString(R.string.url_loan_simple_submitorder);
                    // Same condition as checkRecommendedCode, so the code is attached only when
                    // its row was shown. Appending "" turns the Editable into a String.
                    if (MainApplication.getRecommendCodeOn() && "1".equals(intent.getStringExtra("submitFlag"))) {
                        creditMainData.setRecommendCode(edtRecommendedCode.getText() + "");
                    }
                    // While foos is still null, or no branch is chosen and the index is -1, the
                    // call throws. The empty catch then lets the order continue without a branch.
                    try {
                        if (foos.size() != 0) {
                            WebsitBean dotEntity = foos.get(currentPositionCollateral);
                            creditMainData.setAssignOrgId(dotEntity.getOrgId());
                            creditMainData.setAssignOrgName(dotEntity.getOrgName());
                        }
                    } catch (Exception e) {

                    }
                    // Flag "1" posts the order from here. Any other value, including "2" and null,
                    // hands it to CustomerLoanActivity instead.
                    if ("1".equals(intent.getStringExtra("submitFlag"))) {

                        final String url = getString(R.string.base_url) + getString(R.string.url_loan_simple_submitorder);

                        try {
                            // The amount is checked against the remaining credit from
                            // getLoanAccount. For example, 12 entered with dataLeftMoney "10"
                            // opens the go-to-credit dialog instead of submitting. When the credit
                            // lookup never ran and dataLeftMoney is still null, no check is made.
                            // If either value fails to parse, the click ends without submitting.
                            Double getMoney = Double.valueOf(loanMoney.getText().toString());
                            // A parse failure here ends the click through the catch below.
                            Double baseMoney = dataLeftMoney != null ? Double.valueOf(dataLeftMoney) : null;
                            if (baseMoney != null && getMoney > baseMoney) {
                                showGotoShowDialog();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // The order goes as one form field, creditLoan, holding the entity's Gson
                        // JSON. handleResponse gets the same JSON for the credit-off dialog.
                        Map<String, String> params = new HashMap<String, String>();
                        final String data = new Gson().toJson(creditMainData);
                        params.put("creditLoan", data);
                        RequestManager.ExtendListener extListener = handleResponse(data);
                        // Shown again for the submit; each handleResponse callback cancels it.
                        loading.show();
                        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
                    } else {
                        // For the hand-off, the console user is read from the cache and copied
                        // into a CreditLoanBean along with the order fields; the referral code is
                        // not copied.
                        creditMainData.setConsoleUserId(CommonUtils.readStringFromCache("consoleUserId"));
                        creditMainData.setConsoleUserRealName(CommonUtils.readStringFromCache("consoleUserRealName"));
                        // This local intent shadows the intent field for the rest of the branch.
                        Intent intent = new Intent(this, com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity.class);
                        CreditLoanBean creditLoanBean = new CreditLoanBean();
                        creditLoanBean.setAssignOrgId(creditMainData.getAssignOrgId());
                        creditLoanBean.setAssignOrgName(creditMainData.getAssignOrgName());
                        creditLoanBean.setConsoleUserId(creditMainData.getConsoleUserId());
                        creditLoanBean.setConsoleUserRealName(creditMainData.getConsoleUserRealName());
                        creditLoanBean.setLoanMoney(creditMainData.getLoanMoney());
                        creditLoanBean.setLoanMonth(creditMainData.getLoanMonth());
                        creditLoanBean.setLoanUseway(creditMainData.getLoanUseway());
                        creditLoanBean.setProductId(creditMainData.getProductId());
                        creditLoanBean.setProductName(creditMainData.getProductName());
                        creditLoanBean.setProductTypeId(creditMainData.getProductTypeId());
                        creditLoanBean.setProductTypeName(creditMainData.getProductTypeName());
                        creditLoanBean.setSubmitFlag(creditMainData.getSubmitFlag());
                        intent.putExtra("data", new Gson().toJson(creditLoanBean));
                        intent.putExtra("type", "0");
                        intent.putExtra("imgs", getIntent().getStringExtra("imgs"));
                        // Sends the submitFlag field from initView, not the extra read a few lines
                        // up, though both come from the same extra.
                        intent.putExtra("submitFlag", submitFlag);

                        // The result comes back through onActivityResult under the APPLY request
                        // code.
                        startActivityForResult(intent, APPLY);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * 功能描述：信贷额度不足弹框
     */
    public void showGotoShowDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_show_new_utils, null);
        // Shown before setContentView so the custom layout replaces the content the dialog
        // installs when it is first shown.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCancelable(false);
        // Non-cancelable, and the first back press is consumed, so the user must tap one of the
        // two buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
        tv_content.setText("您的信用不足，请重新申请授信");
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_check = (Button) layout.findViewById(R.id.btn_check);
        btn_cancel.setText("返回");
        btn_check.setText("前往授信");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // creditMainData is non-null here because this dialog opens only from the submit path
        // after the entity is built. The button forces submitFlag "1", passes isFrist "1" and the
        // creditType, and closes this screen.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoanMoneyApplyActivity.this, com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity.class);
                CreditLoanBean creditLoanBean = new CreditLoanBean();
                creditLoanBean.setProductId(creditMainData.getProductId());
                creditLoanBean.setProductName(creditMainData.getProductName());
                creditLoanBean.setProductTypeId(creditMainData.getProductTypeId());
                creditLoanBean.setProductTypeName(creditMainData.getProductTypeName());
                creditLoanBean.setSubmitFlag("1");
                intent.putExtra("productId", creditMainData.getProductId());
                intent.putExtra("creditType", getIntent().getStringExtra("creditType"));
                intent.putExtra("isFrist", "1");
                intent.putExtra("imgs", getIntent().getStringExtra("imgs"));
                intent.putExtra("data", new Gson().toJson(creditLoanBean));
                intent.putExtra("type", "0");
                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Declared with "" but replaced in initView with the submitFlag extra.
     */
    private String submitFlag = "";

    /**
     * 判断用户输入数据是否正确
     *
     * @return 数据有误时为 true
     */
    private boolean checkData() {
        // Checks run in a fixed order; the first failure shows one toast and returns true. The
        // minMoney, maxMoney, minMonth and maxMonth extras must be numeric, because every branch
        // after the purpose checks parses them.
        if ("贷款用途".equals(loanTypespinner.getSelectedItem().toString())) {
            CommonUtils.showToast("请选择贷款用途");
        } else if ("其他".equals(loanTypespinner.getSelectedItem().toString()) && loanApplication.length() == 0) {
            CommonUtils.showToast("请输入贷款用途");
        } else if (loanMoney.length() == 0 || (Double.parseDouble(loanMoney.getText().toString()) == 0)
                || (Double.parseDouble(loanMoney.getText().toString()) > Double.parseDouble(getIntent().getStringExtra("maxMoney")))) {
            // maxMoney is parsed before it goes into the message, so "50" displays as "50.0".
            CommonUtils.showToast("请填写正确金额,输入金额小于" + Double.parseDouble(getIntent().getStringExtra("maxMoney")));
        } else if (loanTerm.length() == 0 || "0".equals(loanTerm.getText().toString())
                || (Double.parseDouble(loanTerm.getText().toString()) > Double.parseDouble(getIntent().getStringExtra("maxMonth")))) {
            CommonUtils.showToast("请填写正确时间,输入时间应小于" + getIntent().getStringExtra("maxMonth"));
        } else if (Double.parseDouble(loanMoney.getText().toString()) < Double.parseDouble(getIntent().getStringExtra("minMoney"))) {
            CommonUtils.showToast("请填写正确金额，输入金额应大于" + getIntent().getStringExtra("minMoney"));
        } else if (Double.parseDouble(loanTerm.getText().toString()) < Double.parseDouble(getIntent().getStringExtra("minMonth"))) {
            CommonUtils.showToast("请填写正确时间,输入时间应大于" + getIntent().getStringExtra("minMonth"));
        } else if (loanWebsite.length() == 0 && findViewById(R.id.ll_website_show).getVisibility() == View.VISIBLE) {
            CommonUtils.showToast("请选择网点");
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results 10 and 11 from CustomerLoanActivity are passed on to this screen's caller, and
        // the screen closes. Any other result leaves it open.
        if (requestCode == APPLY && resultCode == 10) {
            setResult(10);
            finish();
        }

        if (requestCode == APPLY && resultCode == 11) {
            setResult(11);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * dataUpdate is the order JSON that was sent. It is forwarded to the credit-off dialog
     * together with the returned order id.
     */
    private RequestManager.ExtendListener handleResponse(final String dataUpdate) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Cancelled first so that every reply, including a null or failed one, closes the
                // submit loading dialog.
                loading.cancel();
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        // optString gives "" when the reply has no orderId, and the empty-id
                        // branch below handles that case.
                        String data = jObj.optJSONObject("data").optString("orderId");
                        String loanMoneyData = loanMoney.getText().toString();
                        float loanMoneyFloat;
                        if (isDigits(loanMoneyData)) {
                            int loanMoneyInt = Integer.valueOf(loanMoneyData);
                            loanMoneyFloat = loanMoneyInt;
                        } else {
                            loanMoneyFloat = Float.valueOf(loanMoneyData);
                        }
                        // With the credit switch on, the dialog has a follow-up button only when
                        // an order id came back and dataLeftMoney parses to zero. For example,
                        // orderId "A1" with dataLeftMoney "0" shows the button, while a null
                        // dataLeftMoney takes the last branch.
                        if (CommonUtils.readStringFromCache("creditOn") != null && CommonUtils.readStringFromCache("creditOn").equals("1")) {
                            if (data.length() == 0) {
                                // The "\r\n" breaks are turned into <br /> tags in
                                // showDialogChoose before the string is rendered as HTML.
                                String dataSendIn = "<font color=\"#333333\"><b>恭喜您,您的贷款申请已提交\r\n</b></font><font color=\"#ff0000\"><b>授信内" +
                                        "\r\n申请金额:" + loanMoney.getText().toString() + "万元\r\n</b></font><font color=\"#7e7e7e\">我行将于1-3个工作日内联系您\r\n</font>";
                                showDialogChoose(null, null, dataSendIn, View.GONE);
                            } else if (dataLeftMoney != null && Double.valueOf(dataLeftMoney) == 0) {
                                Intent intent = new Intent(LoanMoneyApplyActivity.this, com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity.class);
                                String dataSendIn = "<font color=\"#333333\"><b>恭喜您,您的信贷申请已提交\r\n</b></font><font color=\"#ff0000\"><b>申请金额:" + loanMoney.getText().toString() + "万元\r\n</b></font>";
                                showDialogChoose(intent, data, dataSendIn, View.VISIBLE);
                            } else {
                                Intent intent = new Intent(LoanMoneyApplyActivity.this, com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity.class);
                                String dataSendIn = "<font color=\"#333333\"><b>恭喜您,您的贷款申请已提交\r\n</b></font><font color=\"#ff0000\"><b>授信内" +
                                        "\r\n申请金额:" + loanMoney.getText().toString() + "万元\r\n</b></font><font color=\"#7e7e7e\">我行将于1-3个工作日内联系您\r\n</font>";
                                showDialogChoose(null, null, dataSendIn, View.GONE);
                            }
                        } else {
                            //授信关闭点击提交订单按钮进入该界面
                            showDialogPersonApplyChoose(new Intent(LoanMoneyApplyActivity.this,
                                    com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity.class), dataUpdate, data);
                        }
                    } else {
                        // A missing responseCode defaults to "3", so only an explicit "29" gets
                        // the specific message.
                        if (jObj.optString("responseCode", "3").equals("29")) {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_29_error);
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    }
                }
                return true;
            }


            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Both failure callbacks cancel the loading dialog, so it cannot stay up after a
                // failed submit.
                loading.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loading.cancel();
                return false;
            }
        };
    }

    private String returnTwoDec(double value) {
        if (value == 0) {
            return "0";
        } else {
            DecimalFormat dFormat = new DecimalFormat(".00");
            return "" + dFormat.format(value);
        }
    }

    /**
     * Accepts an optional sign followed by any number of digits. "12" and "-3" match, "1.5" does
     * not, and an empty string or a lone sign also match.
     */
    public boolean isDigits(String value) {
        return value.matches("[-+]?[0-9]*");
    }


    /**
     * 授信关闭提交订单成功后显示对话框
     *
     * @param intent 跳转的intent
     */
    public void showDialogPersonApplyChoose(Intent intent, final String data, String id) {
        // The data parameter is not read. Cancel closes this screen; the check button opens the
        // order with the id, type "0" and showTel "true", then closes this screen.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_loan_change, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Shown before setContentView so the inflated layout replaces the dialog's default
        // content.
        dialog.show();
        dialog.getWindow().setContentView(layout);

        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_check = (Button) layout.findViewById(R.id.btn_check);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                dialog.dismiss();
            }
        });
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                intent.putExtra("id", id);
                intent.putExtra("type", "0");
                intent.putExtra("showTel", "true");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获取网点信息
     */
    private void getDot() {
        // Asks for branches that offer the loan service; handleWebsiteResponse handles the reply.
        String urlWebsite = getString(R.string.base_url) + getString(R.string.url_loanOrg);
        Map<String, String> params = new HashMap<String, String>();
        //获取网点
        params.put("service", "贷款");
        RequestManager.ExtendListener extListener = handleWebsiteResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, urlWebsite, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);

    }

    /**
     * 网点回调
     */
    private RequestManager.ExtendListener handleWebsiteResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Cancels the loading dialog that onCreate showed, whatever the reply holds.
                loading.cancel();
                ArrayList<WebsitBean> foo = null;
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            Type listType = new TypeToken<ArrayList<WebsitBean>>() {
                            }.getType();
                            // Gson fills the typed list from the data array. The list becomes
                            // foos, and its org names, in the same order, become the dialog
                            // entries.
                            foo = (ArrayList<WebsitBean>) new Gson().fromJson(jArray.toString(), listType);
                            foos = foo;
                            final String[] datas = new String[foo.size()];
                            for (int i = 0; i < foo.size(); i++) {
                                datas[i] = foo.get(i).getOrgName();
                            }
                            // The branch field gets its click handler only here, so tapping it
                            // before a successful reply opens no dialog.
                            loanWebsite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogBuild == null) {
                                        dialogBuild = new SelectItemDialog.Builder(LoanMoneyApplyActivity.this);
                                    }
                                    // The dialog opens on the current selection. A pick stores the
                                    // index, closes the dialog and shows the branch name.
                                    selectItemDialog = dialogBuild.create(datas, "选择网点", currentPositionCollateral,
                                            new SelectItemDialog.Builder.DialogSelect() {
                                                @Override
                                                public void back(int position) {
                                                    currentPositionCollateral = position;
                                                    selectItemDialog.dismiss();
                                                    loanWebsite.setText("" + datas[position]);
                                                }
                                            });
                                    selectItemDialog.show();
                                    //延时滚动到选中项
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogBuild.scrollTo(currentPositionCollateral);
                                        }
                                    }, 100);

                                    selectItemDialog.setCanceledOnTouchOutside(true);
                                }
                            });
                            // An index above -1 preselects that branch, so the user may never need
                            // to open the dialog.
                            int websiteNum = IDCard.setSelectItemWebsit(datas);
                            if (websiteNum > -1) {
                                currentPositionCollateral = websiteNum;
                                loanWebsite.setText("" + datas[currentPositionCollateral]);
                            }
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                loading.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loading.cancel();
                return false;
            }
        };
    }


    /**
     * 授信页面  提交订单，已授信，未申请  对话框
     */
    public void showDialogChoose(final Intent intent, final String id, String content, final int viewVisiable) {
        // content is HTML with "\r\n" breaks. viewVisiable decides whether the follow-up button
        // and the extra info line appear; intent and id are needed only when they do.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_loan_change, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView tv_content = (TextView) layout.findViewById(R.id.textView3);
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_check = (Button) layout.findViewById(R.id.btn_check);
        // Each "\r\n" becomes <br /> because Html.fromHtml would treat raw line breaks as plain
        // whitespace.
        tv_content.setText(Html.fromHtml(content.replace("\r\n", "<br />")));

        btn_check.setText(">>完善信贷申请资料");
        if (viewVisiable == View.VISIBLE) {
            btn_check.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.tv_info_add).setVisibility(View.VISIBLE);
        } else {
            btn_check.setVisibility(View.GONE);
            layout.findViewById(R.id.tv_info_add).setVisibility(View.GONE);
        }

        if (btn_check.getVisibility() == View.VISIBLE) {
            btn_cancel.setText("查看这笔信贷申请");
        } else {
            btn_cancel.setText("查看这笔信贷申请");
        }
        // Always sets startCode to "loan" and opens MainMenuActivity without finishing this
        // screen.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewVisiable == View.VISIBLE) {
                    MainApplication.startCode = "loan";
                    startActivity(new Intent(LoanMoneyApplyActivity.this, MainMenuActivity.class));
                    dialog.dismiss();
                } else {
                    MainApplication.startCode = "loan";
                    startActivity(new Intent(LoanMoneyApplyActivity.this, MainMenuActivity.class));
                    dialog.dismiss();
                }
            }
        });
        // Reachable only when the button is visible. In that case handleResponse passed a non-null
        // intent and the order id.
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                intent.putExtra("id", id);
                intent.putExtra("type", "0");
                startActivity(intent);
                finish();
            }
        });
    }
}
