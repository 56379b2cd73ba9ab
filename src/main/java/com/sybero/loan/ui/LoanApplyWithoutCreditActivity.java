/*
 * Collects a loan amount, term and branch for a product described by the launching intent's
 * extras, then posts them as a loan order. onCreate shows a loading dialog that blocks back
 * presses, reads the extras, binds views, fills hints and rates, and requests the branch list. The
 * branch response stores the list in foos and wires the branch picker. On submit, checkData
 * validates the input against the min and max extras. submitLoanEvent then serializes a
 * CreditLoanEntity, and handleResponse opens showDialogChoose with the new order id. The branch
 * list and the chosen index are shared between the picker and the submit step.
 */
package com.sybero.loan.ui;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.EditChangeListener;
import com.sybero.bsd.utils.IDCard;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.model.RateDescEntity;
import com.sybero.bsd.widget.model.WebsitBean;
import com.sybero.bsd.widget.model.loanModel.CreditLoanEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信贷申请页
 */
public class LoanApplyWithoutCreditActivity extends BaseActivity {

    /**
     * Serves both as the log tag and as the tag that requests from this screen are queued under in
     * RequestManager.addRequest.
     */
    public static final String TAG = LogUtils.makeLogTag(LoanApplyWithoutCreditActivity.class);

    /**
     * Request code that onActivityResult matches before passing result codes 10 and 11 back to the
     * caller.
     */
    public static int APPLY = 10;

    /**
     * Launching intent cached in onCreate. Every min/max, rate and product value on this screen is
     * read from its extras, so it must be set before any other setup step runs.
     */
    private Intent intent;
    private TextView loanWebsite, loanRate;
    private InputEdittext loanMoney, loanTerm;
    private EditText edtRecommendedCode;
    private Dialog loading;
    private SelectItemDialog selectItemDialog;
    private SelectItemDialog.Builder dialogBuild;
    /**
     * Branch list parsed from the getDot response. It stays null until that response arrives, and
     * its indexes line up with the picker's name array and currentPositionCollateral.
     */
    private ArrayList<WebsitBean> foos;
    /**
     * Tiered rate segments passed in the intent; each has a month range and a rate string. It is
     * null when the extra is absent, which every use checks.
     */
    private ArrayList<RateDescEntity> rateDescEntity;
    /**
     * "1" makes rates display in per-mille (‰); any other value, including null, displays them in
     * percent.
     */
    private String rateType;
    /**
     * While this is -1 and foos is non-empty, foos.get(-1) in submitLoanEvent throws, and the
     * catch there leaves the branch fields of the order unset.
     */
    private int currentPositionCollateral = -1;// 网点当前位置(-1无默认)

    /**
     * Order matters here. startLoading runs first because the branch response cancels the dialog
     * it creates. initData and findViewAndAddEvent must run before setValue, which reads
     * rateDescEntity and the bound views. getDot runs last, once loanWebsite exists for its
     * listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_no_credit_loan_money_apply);
        intent = getIntent();
        startLoading();
        checkViewShow();
        initData();
        findViewAndAddEvent();
        setupActionBar();
        setValue();
        getDot();

    }


    private void startLoading() {
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        // Returning true for the first back key event consumes it, so the loading dialog stays up
        // until a response or error handler cancels it.
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        loading.show();
    }

    /**
     * The recommend-code row appears only when the app-wide flag is on, and the rate row is hidden
     * only when the caller passes rateListOff as true.
     */
    private void checkViewShow() {
        if (MainApplication.getRecommendCodeOn())
            findViewById(R.id.ll_recommended_code).setVisibility(View.VISIBLE);
        if (intent.getBooleanExtra("rateListOff", false))
            findViewById(R.id.ll_loan_rate).setVisibility(View.GONE);
    }

    private void initData() {
        rateType = intent.getStringExtra("rateType");
        // The cast is unchecked. A null extra leaves rateDescEntity null, and the rest of the
        // screen then falls back to the single "rate" extra.
        rateDescEntity = (ArrayList<RateDescEntity>) intent.getSerializableExtra("rateDescEntity");
    }

    private void setValue() {
        // Hints show the allowed range taken from the extras, for example minMoney "1" and
        // maxMoney "50" give "金额(1~50)".
        loanMoney.setHint("金额(" + intent.getStringExtra("minMoney") + "~" + intent.getStringExtra("maxMoney") + ")");
        loanMoney.setDecLen(2);
        loanTerm.setHint("期限(" + intent.getStringExtra("minMonth") + "~" + intent.getStringExtra("maxMonth") + ")");
        // After each term edit, a value above maxMonth is reset to maxMonth with an alert. For
        // example, with maxMonth "36", typing 48 becomes 36, and the cursor moves to the end so
        // further typing appends.
        loanTerm.addTextChangedListener(new EditChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (loanTerm.getText().toString().length() > 0) {
                    int month_num = Integer.parseInt(loanTerm.getText().toString());
                    if (month_num > Integer.parseInt(intent.getStringExtra("maxMonth"))) {
                        loanTerm.setText(intent.getStringExtra("maxMonth"));
                        CommonUtils.showAlertDialog("最多贷款" + intent.getStringExtra("maxMonth") + "月");
                        loanTerm.setSelection(loanTerm.length());
                    }
                    // Every tier whose inclusive month range contains the term rewrites the rate
                    // text, so with overlapping tiers the last match wins. For example, with tiers
                    // 1–12 at "0.5%" and 13–36 at "0.6%", a term of 24 shows "0.6%".
                    if (rateDescEntity != null && rateDescEntity.size() > 0) {
                        for (int i = 0; i < rateDescEntity.size(); i++) {
                            int minMonth = Integer.parseInt(rateDescEntity.get(i).getMinMonth());
                            int maxMonth = Integer.parseInt(rateDescEntity.get(i).getMaxMonth());
                            if (month_num >= minMonth &&
                                    month_num <= maxMonth) {
                                if ("1".equals(rateType)) {
                                    // Any unit already in the rate string is stripped before the
                                    // display unit is appended. For example, "0.6%" with rateType
                                    // "2" loses "%" and is shown as "0.6%" again.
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
        // Clamps the amount the same way the term is clamped. The alert states the limit in 万元,
        // which is the unit the amount field is entered in.
        loanMoney.addTextChangedListener(new EditChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (loanMoney.getText().toString().length() > 0) {
                    double money_num = Double.parseDouble(loanMoney.getText().toString());
                    if (money_num > Double.parseDouble(intent.getStringExtra("maxMoney"))) {
                        loanMoney.setText(intent.getStringExtra("maxMoney"));
                        CommonUtils.showAlertDialog("最多贷款" + intent.getStringExtra("maxMoney") + "万元");
                        loanMoney.setSelection(loanMoney.length());
                    }
                }
            }
        });
        // Left empty: the submit button stays enabled, and input is judged only when it is
        // clicked, by checkData.
        loanTerm.setListener(new TextChangeListener() {
            @Override
            public void checkSubmitListener() {

            }
        });
        // Default single rate. It is overwritten just below when tiered rates exist, and again by
        // the term listener once a term is typed.
        loanRate.setText(intent.getStringExtra("rate"));

        // 有分段利率时显示最低利率
        if (rateDescEntity != null && rateDescEntity.size() > 0) {
            // Finds the smallest tier rate as a number after stripping units. Because the result
            // is a double, tiers "0.6%" and "5%" yield 0.6, and a minimum of 5 would display as
            // "5.0%".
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

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("贷款申请");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar back arrow just finishes this screen, returning no result to the caller.
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so that submitLoanEvent, which hands currActivity to the error
        // handler, refers to this screen.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * 通过控件id 找到 控件
     */
    private void findViewAndAddEvent() {
        loanWebsite = (TextView) findViewById(R.id.loan_website);
        loanMoney = (InputEdittext) findViewById(R.id.loan_money);
        loanTerm = (InputEdittext) findViewById(R.id.loan_term);
        loanRate = (TextView) findViewById(R.id.loan_rate);
        edtRecommendedCode = (EditText) findViewById(R.id.edt_recommended_code);
        findViewById(R.id.submit_loan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData returns true when it found a problem, so the order is submitted only
                // when it returns false.
                if (!checkData()) {
                    submitLoanEvent();
                }
            }
        });
    }


    /**
     * Checks run in a fixed order, and only the first failure is toasted: amount empty, zero or
     * above max, then term empty, "0" or above max, then amount below min, then term below min,
     * then a missing branch. For example, with minMoney "1" and maxMoney "50", an amount of 0.5
     * passes the first check but fails the third.
     */
    private boolean checkData() {
        boolean result = true;
        //判断金额
        if (loanMoney.length() == 0 || Double.parseDouble(loanMoney.getText().toString()) == 0.0
                || Double.parseDouble(loanMoney.getText().toString()) > Double.parseDouble(intent.getStringExtra("maxMoney"))) {
            // The limit is parsed to a double before display, so maxMoney "50" shows as "50.0" in
            // this toast.
            CommonUtils.showToast("请填写正确金额,输入金额小于" + Double.parseDouble(intent.getStringExtra("maxMoney")));
        } else if (loanTerm.length() == 0 || "0".equals(loanTerm.getText().toString())
                || Double.parseDouble(loanTerm.getText().toString()) > Double.parseDouble(intent.getStringExtra("maxMonth"))) {
            //判断期限
            CommonUtils.showToast("请填写正确时间,输入时间应小于" + intent.getStringExtra("maxMonth"));
        } else if (Double.parseDouble(loanMoney.getText().toString()) < Double.parseDouble(intent.getStringExtra("minMoney"))) {
            CommonUtils.showToast("请填写正确金额，输入金额应大于" + intent.getStringExtra("minMoney"));
        } else if (Double.parseDouble(loanTerm.getText().toString()) < Double.parseDouble(intent.getStringExtra("minMonth"))) {
            CommonUtils.showToast("请填写正确时间,输入时间应大于" + intent.getStringExtra("minMonth"));
        } else if (loanWebsite.length() == 0 && findViewById(R.id.ll_website_show).getVisibility() == View.VISIBLE) {// 检查网点
            CommonUtils.showToast("请选择网点");
        } else {
            result = false;
        }
        return result;
    }

    private void submitLoanEvent() {


        CreditLoanEntity creditMainData = new CreditLoanEntity();
        creditMainData.setLoanMonth(loanTerm.getText().toString());
        creditMainData.setLoanMoney(loanMoney.getText().toString());
        // 信贷的用途可以为产品的名称
        creditMainData.setLoanUseway(intent.getStringExtra("productName"));
        creditMainData.setProductId(intent.getStringExtra("productId"));// 传入默认贷种id
        creditMainData.setProductName(intent.getStringExtra("productName"));
        creditMainData.setProductTypeId(intent.getStringExtra("productTypeId"));// 传入默认二级产品id
        creditMainData.setProductTypeName(intent.getStringExtra("productTypeName"));
        creditMainData.setSubmitFlag(intent.getStringExtra("submitFlag"));
        if (MainApplication.getRecommendCodeOn())
            creditMainData.setRecommendCode(edtRecommendedCode.getText() + "");
        try {
            // If the branch list has not arrived, foos is null and this throws. The catch lets the
            // order go out without a branch rather than aborting.
            if (foos.size() != 0) {
                WebsitBean dotEntity = foos.get(currentPositionCollateral);
                creditMainData.setAssignOrgId(dotEntity.getOrgId());// 网点
                creditMainData.setAssignOrgName(dotEntity.getOrgName());// 网点名字
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = this.getString(R.string.base_url)
                + this.getString(R.string.url_loan_simple_submitorder);
        Map<String, String> params = new HashMap<String, String>();
        Gson gson = new Gson();
        String data = gson.toJson(creditMainData);
        // The whole order travels as one JSON string under the single form key "creditLoan".
        params.put("creditLoan", data);
        RequestManager.ExtendListener extListener = handleResponse();
        // The dialog was cancelled by the branch response, so it is shown again here; each handler
        // in handleResponse cancels it.
        loading.show();
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params, RequestManager
                .getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                true);
        RequestManager.addRequest(dataRequest, TAG);
    }


    /**
     * On success, reads data.orderId and prepares an intent for LoanOrderContentActivity. It
     * passes mode 0 to showDialogChoose, so the button that completes the application is shown.
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                loading.cancel();
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    boolean success = jObj.optBoolean("success", false);
                    if (success) {
                        JSONObject data = jObj.optJSONObject("data");
                        String orderId = data.optString("orderId");// 订单id
                        Intent intent = new Intent(LoanApplyWithoutCreditActivity.this, LoanOrderContentActivity.class);// 跳转到订单详情页面
                        // The \r\n breaks are turned into <br /> tags by showDialogChoose before
                        // the HTML is rendered.
                        String dataSendIn = "<font color=\"#333333\"><b>" + "恭喜您,您的信贷申请已提交\r\n"
                                + "</b></font>"
                                + "<font color=\"#ff0000\"><b>" + "申请金额:" + loanMoney.getText().toString() + "万元\r\n"
                                + "</b></font>";
                        showDialogChoose(intent, orderId, dataSendIn, 0);
                    } else {
                        // A missing responseCode defaults to "3", which falls through to the
                        // generic data error. Only "29" gets its own message.
                        String responseCode = jObj.optString("responseCode", "3");
                        if (responseCode.equals("29")) {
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
                // Every handler cancels the loading dialog, so a response of any shape or an error
                // unblocks the screen.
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
     * 获取网点
     */
    private void getDot() {
        String urlWebsite = this.getString(R.string.base_url)
                + this.getString(R.string.url_loanOrg);
        Map<String, String> params = new HashMap<String, String>();
        String productName = getIntent().getStringExtra("productName");
        if (CommonUtils.isNotBlank(productName) && productName.contains("按揭")) {
            params.put("service", "按揭");
        } else {
            params.put("service", "贷款");
        }
        RequestManager.ExtendListener extListener = handleWebsiteResponse();
        DataRequest dataRequest = new DataRequest(Request.Method.POST, urlWebsite, params,
                RequestManager.getJsonResponseHandler(extListener,
                        CommonUtils.ALERT_TYPE.TOAST), RequestManager
                .getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(dataRequest, TAG);
    }

    private RequestManager.ExtendListener handleWebsiteResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // This cancels the loading dialog that was opened in onCreate.
                loading.cancel();
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        boolean success = jObj.optBoolean("success", false);
                        if (success) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            Type listType = new TypeToken<ArrayList<WebsitBean>>() {
                            }.getType();
                            // A TypeToken keeps the element type so that Gson builds WebsitBean
                            // objects rather than generic maps. The names array built next is
                            // index-aligned with foos.
                            foos = new Gson().fromJson(jArray.toString(), listType);
                            final String[] datas = new String[foos.size()];
                            for (int i = 0; i < foos.size(); i++) {
                                datas[i] = foos.get(i).getOrgName();
                            }
                            // The picker is wired only after a successful response, so clicks on
                            // the branch field before then do nothing from this class.
                            loanWebsite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 网点信息选择框
                                    if (dialogBuild == null) dialogBuild = new SelectItemDialog.Builder(LoanApplyWithoutCreditActivity.this);
                                    selectItemDialog = dialogBuild.create(datas, "选择网点", currentPositionCollateral, new SelectItemDialog.Builder.DialogSelect() {
                                                @Override
                                                public void back(int position) {
                                                    // Records the picked index that submitLoanEvent uses
                                                    // to read the branch from foos.
                                                    currentPositionCollateral = position;
                                                    // 取消弹出框
                                                    selectItemDialog.dismiss();
                                                    // 改变textView的值
                                                    loanWebsite.setText(datas[position]);
                                                }
                                            }
                                    );
                                    selectItemDialog.show();
                                    // Scrolling is posted 100 ms later so that the list in the
                                    // just-shown dialog can be laid out before it moves to the
                                    // current selection.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogBuild.scrollTo(currentPositionCollateral);
                                        }
                                    }, 100);
                                    selectItemDialog.setCanceledOnTouchOutside(true);
                                }
                            });
                            // A returned index above -1 preselects that branch; otherwise the
                            // field stays empty and checkData asks the user to pick one.
                            int websiteNum = IDCard.setSelectItemWebsit(datas);
                            if (websiteNum > -1) {
                                currentPositionCollateral = websiteNum;
                                loanWebsite.setText(datas[currentPositionCollateral]);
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
     * viewVisiable 0 selects loan wording and shows the button that completes the application. Any
     * other value hides that button and uses credit wording.
     */
    public void showDialogChoose(final Intent intent, final String id, String content, final int viewVisiable) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_loan_change, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        // The custom layout is set after show(), because AlertDialog builds its own content when
        // first shown and would replace a layout set earlier.
        dialog.getWindow().setContentView(layout);
        TextView tv_content = (TextView) layout.findViewById(R.id.textView3);
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_check = (Button) layout.findViewById(R.id.btn_check);
        tv_content.setText(Html.fromHtml(content.replace("\r\n", "<br />")));
        btn_check.setText(">>完善信贷申请资料");
        if (viewVisiable == 0) {
            btn_check.setVisibility(View.VISIBLE);
            layout.findViewById(R.id.tv_info_add).setVisibility(View.VISIBLE);
        } else {
            btn_check.setVisibility(View.GONE);
            layout.findViewById(R.id.tv_info_add).setVisibility(View.GONE);
        }
        if (btn_check.getVisibility() == View.VISIBLE) {
            btn_cancel.setText("查看这笔信贷申请");
        } else {
            btn_cancel.setText("查看这笔授信使用申请");
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open the main menu, and only the startCode, "loan" or "credit",
                // differs. This screen stays in the back stack.
                if (viewVisiable == 0) {
                    MainApplication.startCode = "loan";
                    startActivity(new Intent(LoanApplyWithoutCreditActivity.this, MainMenuActivity.class));
                    dialog.dismiss();
                } else {
                    MainApplication.startCode = "credit";
                    startActivity(new Intent(LoanApplyWithoutCreditActivity.this, MainMenuActivity.class));
                    dialog.dismiss();
                }
            }
        });
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The order id and type "0" are attached to the detail intent, and this screen
                // finishes so that back does not return to the submitted form.
                intent.putExtra("id", id);
                intent.putExtra("type", "0");// 不可选择授信额度
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 10 and 11 for request APPLY are passed unchanged to this activity's
        // caller, which then closes.
        if (requestCode == APPLY && resultCode == 10) {
            setResult(10);
            finish();
        }
        // Any other request or result code leaves this activity open with no result set.
        if (requestCode == APPLY && resultCode == 11) {
            setResult(11);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
