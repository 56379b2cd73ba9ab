/*
 * Drives a screen with two modes, chosen by the boolean "isGetMoney" intent extra: applying for a
 * credit line, or drawing money from one. onCreate reads the intent, shows a blocking loading
 * dialog, sets up the views and the purpose spinner, then posts a request for the list of branch
 * outlets; that response fills the shared foos list and closes the dialog. Pressing submit either
 * validates and hands the application to CreditApplyActicity for a result, or, in draw mode,
 * checks the amount against the available figure from the intent and posts a draw request. The
 * screen finishes when that child returns result code 2 or when a draw succeeds.
 */
package com.sybero.bsd.ui.activities.loanfour;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.TextChangeListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.IDCard;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.model.WebsitBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanCreditApplyActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LogUtils.makeLogTag(LoanCreditApplyActivity.class);
    /**
     * Spinner entries: index 3 makes the free-text purpose line appear, and the last entry is the
     * placeholder that checkData rejects.
     */
    private String[] creditData = {"购买种子", "购买化肥", "购买生产工具", "其他", "贷款用途"};
    private Spinner loanTypespinner;
    private LinearLayout loanWayOtherLine;
    private TextView loanWebsite;
    private EditText loanApplication;
    private InputEdittext loanMoney;
    /**
     * Index into foos and the outlet names for the chosen outlet, or -1 while none is chosen; it
     * is also passed back to the picker dialog as its current selection.
     */
    private int currentPositionCollateral = -1;
    private SelectItemDialog selectItemDialog;
    private Dialog loading;
    private Boolean isGetMoney;
    private SelectItemDialog.Builder dialogBuild;
    /**
     * Outlets parsed from the website response; stays null until that response arrives.
     */
    private ArrayList<WebsitBean> foos;
    /**
     * Available amount passed in as the "data" extra; null or empty sends an application to
     * CreditApplyActicity instead of comparing amounts.
     */
    private String numberIsUsing = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_credit_apply);

        try {
            numberIsUsing = getIntent().getStringExtra("data");
        } catch (Exception e) {
        }
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        // Returning true for the first back-key event consumes it, so together with
        // setCancelable(false) the dialog only closes when a response callback cancels it.
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
            }
        });
        loading.show();
        /**
         * 判断是否是提取贷款 true 提取贷款
         * false 授信申请
         * */
        isGetMoney = getIntent().getBooleanExtra("isGetMoney", false);
        // initView and setupActionBar both unbox isGetMoney, so it must be assigned before them; a
        // null Boolean would throw on unboxing.
        initView();
        initSpinnerData();
        setupActionBar();
        setValue();
        // The outlet request runs in both modes, and only its callbacks close the loading dialog
        // shown above.
        getDot();

    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        // Draw mode renames the title and reuses the amount field's label and hint for the draw
        // amount.
        if (isGetMoney) {
            //提取贷款
            getSupportActionBar().setTitle("授信提取");
            TextView tv = (TextView) findViewById(R.id.credit_title);
            tv.setText("提取金额");
            EditText et = (EditText) findViewById(R.id.loan_money);
            et.setHint("请输入提取金额");
        } else {
            //授信申请
            getSupportActionBar().setTitle("授信申请");
        }
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        loanWayOtherLine = ((LinearLayout) findViewById(R.id.loan_way_other_line));
        loanTypespinner = (Spinner) findViewById(R.id.loan_type);
        loanWebsite = (TextView) findViewById(R.id.loan_website);
        loanApplication = (EditText) findViewById(R.id.loan_application);
        loanMoney = (InputEdittext) findViewById(R.id.loan_money);
        findViewById(R.id.submit_loan).setOnClickListener(this);

        // Draw mode hides the outlet and purpose rows, because getMoney sends only the amount.
        if (isGetMoney) {
            findViewById(R.id.ll_website).setVisibility(View.GONE);
            findViewById(R.id.ll_using).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_website).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_using).setVisibility(View.VISIBLE);
        }
    }

    private void initSpinnerData() {
        SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(this, creditData, true);
        loanTypespinner.setAdapter(spinnerSimpleAdapter);
        // Starts on the placeholder entry (index 4), so the user has to pick a real purpose before
        // checkData passes.
        loanTypespinner.setSelection(creditData.length - 1);
        AdapterView.OnItemSelectedListener onItemSelectedListener = getSpinnerWatcher();
        loanTypespinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    private AdapterView.OnItemSelectedListener getSpinnerWatcher() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (parent.getId()) {
                    case R.id.loan_type:
                        // Only the entry at index 3 needs free text, so the extra input line is
                        // shown for it and hidden for every other choice.
                        if (position == 3) {
                            loanWayOtherLine.setVisibility(View.VISIBLE);
                        } else {
                            loanWayOtherLine.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

    }


    private void setValue() {

        // These limits go to the custom input widget; checkData applies its own separate cap of
        // 999999999.99 to the parsed value.
        loanMoney.setMax(9999);
        loanMoney.setDecLen(2);
        loanMoney.setListener(new TextChangeListener() {
            @Override
            public void checkSubmitListener() {
            }
        });
    }


    private void getDot() {
        String urlWebsite = getString(R.string.base_url) + getString(R.string.url_loanOrg);
        Map<String, String> params = new HashMap<>();
        params.put("service", "贷款");
        RequestManager.ExtendListener extListener = handleWebsiteResponse();
        // Posts with "service" set to the loan value and TAG as the request tag; replies are
        // handled by handleWebsiteResponse.
        RequestManager.addRequest(new DataRequest(Request.Method.POST, urlWebsite, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleWebsiteResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Each callback of this listener cancels the loading dialog, so it closes on a
                // JSON object, a JSON array or an error alike.
                loading.cancel();
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            Type listType = new TypeToken<ArrayList<WebsitBean>>() {
                            }.getType();
                            // Gson maps the "data" array into WebsitBean objects, and datas keeps
                            // their names in the same order, so one index picks out both the bean
                            // and its label.
                            foos = new Gson().fromJson(jArray.toString(), listType);
                            final String[] datas = new String[foos.size()];
                            for (int i = 0; i < foos.size(); i++) {
                                datas[i] = foos.get(i).getOrgName();
                            }
                            // The click listener is attached only once the outlets have arrived,
                            // so tapping the outlet field earlier does nothing.
                            loanWebsite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The builder is created once and reused; each click creates a
                                    // new dialog with the current selection already marked.
                                    if (dialogBuild == null) {
                                        dialogBuild = new SelectItemDialog.Builder(LoanCreditApplyActivity.this);
                                    }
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
                                    selectItemDialog.setCanceledOnTouchOutside(true);
                                }
                            });

                            // A non-negative index from this helper preselects that outlet and
                            // fills the field; -1 leaves the field empty, so checkData still asks
                            // for an outlet.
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

    private boolean checkData() {
        // Returns true after showing a toast for the first failed check, and false only when every
        // check passes, so callers act on false.
        if ("贷款用途".equals(loanTypespinner.getSelectedItem().toString())) {
            CommonUtils.showToast("请选择贷款用途");
        } else if ("其他".equals(loanTypespinner.getSelectedItem().toString()) && loanApplication.length() == 0) {
            CommonUtils.showToast("请输入贷款用途");
        } else if (loanMoney.length() == 0 || Double.parseDouble(loanMoney.getText().toString()) == 0 || Double.parseDouble(loanMoney.getText().toString()) > Double.parseDouble("999999999.99")) {
            CommonUtils.showToast("请填写正确金额");
        } else if (loanWebsite.length() == 0) {
            CommonUtils.showToast("请选择网点");
        } else {
            return false;
        }
        return true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_loan:
                if (isGetMoney) {
                    getMoney();
                } else {
                    if (!checkData()) {
                        String loanUseWayData;
                        // The free-text purpose replaces the spinner label only when the entry at
                        // index 3 is selected.
                        if ("其他".equals(loanTypespinner.getSelectedItem().toString())) {
                            loanUseWayData = loanApplication.getText().toString();
                        } else {
                            loanUseWayData = loanTypespinner.getSelectedItem().toString();
                        }
                        String money = loanMoney.getText().toString();
                        String id = "";
                        String name = "";
                        // If foos is null or no outlet index is set, the exception is swallowed
                        // and id and name stay empty strings.
                        try {
                            if (foos.size() != 0) {
                                WebsitBean dotEntity = foos.get(currentPositionCollateral);
                                id = dotEntity.getOrgId();
                                name = dotEntity.getOrgName();
                            }
                        } catch (Exception e) {
                        }
                        if (null == numberIsUsing || numberIsUsing.length() == 0) {
                            isNeedUsing(money, loanUseWayData, id, name);
                        } else {
                            // With an available amount passed in, both values are parsed as
                            // floats; for example 500 against an available 300 takes the first
                            // branch and 200 takes the second.
                            float data = Float.valueOf(numberIsUsing);
                            float getMoney = Float.valueOf(money);
                            if (getMoney > data) {
                                isCanUsing(getMoney, loanUseWayData, id, name);
                            } else if (getMoney <= data) {
                                isCanNotUsing(getMoney, loanUseWayData, id, name);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    private void isNeedUsing(String getMoney, String loanUseWayData, String id, String name) {
        Intent intent = new Intent(this, CreditApplyActicity.class);
        intent.putExtra("getMoney", getMoney);
        intent.putExtra("loanUseWayData", loanUseWayData);
        intent.putExtra("websiteId", id);
        intent.putExtra("name", name);
        // Request code 2 pairs with onActivityResult, which finishes this screen when the child
        // also returns 2.
        startActivityForResult(intent, 2);
    }

    private void isCanNotUsing(float data, String loanUseWayData, String id, String name) {
    }

    private void isCanUsing(float data, String loanUseWayData, String id, String name) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 2, so a back press in the child, which gives a cancelled result,
        // leaves this screen open.
        if (requestCode == 2 && resultCode == 2) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void getMoney() {

        // Checks run in order: an amount must have been passed in, the entered value must be
        // non-empty and non-zero, and it must not exceed the available amount; for example 600
        // against an available "500" shows the over-limit toast.
        if (null == numberIsUsing) {
            CommonUtils.showToast("您还未申请金额");
        } else if (loanMoney.length() == 0 || Double.parseDouble(loanMoney.getText().toString()) == 0) {
            CommonUtils.showToast("请填写正确金额");
        } else if (Double.parseDouble(loanMoney.getText().toString()) > Double.parseDouble(numberIsUsing)) {
            CommonUtils.showToast("超出可用金额");
        } else {
            String urlG = getString(R.string.base_url) + getString(R.string.url_fetch_credit_order);
            HashMap<String, String> params = new HashMap<>();
            // Only the entered amount is posted; outlet and purpose are not sent in draw mode.
            params.put("loanMoney", loanMoney.getText().toString());
            RequestManager.ExtendListener extListener = handleLoanCreditCountResponse();
            RequestManager.addRequest(new DataRequest(Request.Method.POST, urlG, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
        }

    }

    private RequestManager.ExtendListener handleLoanCreditCountResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        ToastUtils.showShortToast("恭喜您，\n您的授信提取已提交至我行。");
                        // The screen closes only on a successful draw, so a failed draw leaves the
                        // entered amount in place for another try.
                        finish();
                    } else {
                        // A missing responseCode defaults to "3", so only an explicit "29" gets
                        // the specific message, and any other failure gets the generic data error.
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
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
    }


}
