/*
 * Shows a legal-service product and collects an application for it. onCreate reads the product id,
 * name and description from the intent, shows a loading dialog and posts the id to the detail
 * endpoint. The reply's term array becomes a service-type selector, and its level array is kept
 * for the user-level screen. initChoose then builds the applicant rows into customList, and the
 * service-type selection switches between a short consultation form (first two rows) and the full
 * form. On submit, onClick checks the description, each visible row and the service type, then
 * checks the cached user level against the chosen term before posting the merged parameters.
 */
package com.sybero.bsd.ui.activities.serve;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.CustomerUserLevelActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.LinearLayoutCustomItem;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the legal-service detail and application screen; it is also the click listener for
 * the submit button.
 */
public class CustomerLawDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also passed as the request tag to RequestManager.addRequest for both requests this screen
     * sends.
     */
    public final String TAG = LogUtils.makeLogTag(CustomerLawDetailActivity.class);
    private TextView tvTitle, tvLength, tvContent, tvType;
    private EditText edtContent;
    private Button btnUp;
    private LinearLayout llAddItem, llShowManyEdit;
    /**
     * Form rows from initChoose, in display order: index 0 is the locked applicant row and indexes
     * 1 to 5 follow data, so customerLawAsk and onClick depend on these positions.
     */
    private List<LinearLayoutCustomItem> customList;
    /**
     * data, dataInt and dataContent are read together by index in initChoose, so they must keep
     * the same length and order.
     */
    private String[] data = {"联系方式", "当事人", "关系", "案件类型", "律所"};
    /**
     * Row type per label: 6 and 1 are text-entry rows built with a hint; 0 rows are selectors
     * whose options initChoose picks by index.
     */
    private int[] dataInt = {6, 1, 1, 0, 0};
    private String[] dataContent = {"applPhone", "applName", "applRelation", "caseType", "company"};
    /**
     * Only three hints, matching indexes 0 to 2 of data, which are the only type 6 or 1 rows; a
     * text row at a later index would need a hint here too.
     */
    private String[] hint = {"请输入联系方式", "请输入当事人", "请输入您与申请人关系"};
    /**
     * Case-type options; the last entry is the prompt shown before a choice is made.
     */
    private String[] spChoose = {"公司专项", "经济纠纷", "知识产权", "婚姻继承", "刑事辩护", "房产纠纷", "交通事故", "请选择案件类型"};
    /**
     * Service-type selector built from the server's term list; it is null until the detail reply
     * arrives, which onClick checks before submitting.
     */
    private LinearLayoutCustomItem linearLayoutCustomItem;
    private String url, id, userReal, desc,name;
    private Dialog loading;
    /**
     * term holds one object per service type with its type name and allowed levelId list; level is
     * passed as JSON text to CustomerUserLevelActivity. Both stay null until a successful detail
     * reply.
     */
    private JSONArray jArrayTerm,jArrayLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_law_detail);
        // The dialog stays up until the listener from handleResponse cancels it.
        loading = DialogUtils.createLoadingDialog(this, "加载中");
        loading.show();
        url = this.getString(R.string.base_url) + this.getString(R.string.url_customer_service_detail);
        name=getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        desc = getIntent().getStringExtra("desc");
        // The request goes out before the views below are looked up; its handler uses llAddItem,
        // customList and userReal, so these must be set before the reply is handled.
        initData(id);
        llAddItem = (LinearLayout) findViewById(R.id.ll_add_item);
        llShowManyEdit = (LinearLayout) findViewById(R.id.ll_show_many_edit);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        edtContent = (EditText) findViewById(R.id.edt_content);
        tvLength = (TextView) findViewById(R.id.tv_length);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnUp = (Button) findViewById(R.id.btn_up);
        tvType = (TextView) findViewById(R.id.tv_type);
        customList = new ArrayList<>();
        userReal = CommonUtils.readStringFromCache("userRealName");
        // Without a cached real name, the applicant row shows placeholder text instead of being
        // blank.
        if (userReal == null || userReal.length() == 0) {
            userReal = "登录并实名后查看";
        }
        initEdit();
        tvTitle.setText("案情简述");
        edtContent.setHint("请简要描述您需要咨询的问题，请尽量隐去姓名");
        tvType.setText("请完善服务信息");
        // The description is HTML and is rendered only when it is not blank.
        if(CommonUtils.isNotBlank(desc)){
            tvContent.setText(Html.fromHtml(desc));
        }
        btnUp.setOnClickListener(this);
        initView();
        findViewById(R.id.tv_user_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerLawDetailActivity.this, CustomerUserLevelActivity.class);
                // The level list comes from the detail reply, so until that has arrived the tap
                // does nothing.
                if (jArrayLevel == null) {
                    return;
                }
                intent.putExtra("userLevel", jArrayLevel.toString());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        ActionTitleLayout actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText(name);
    }

    /**
     * Keeps tvLength showing the current character count out of 100; for example, typing abc shows
     * 3/100.
     */
    private void initEdit() {
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = edtContent.getText().toString();
                tvLength.setText(content.length() + "/100");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        // Records this as the application's current activity before the base class resumes.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * Posts the product id to the detail endpoint; the reply goes to the listener built by
     * handleResponse.
     */
    private void initData(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        RequestManager.ExtendListener extListener = handleResponse(true);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), false), TAG);
    }

    /**
     * A successful reply stores term and level and builds the service-type selector, an
     * unsuccessful one shows a data-error toast, and a null object is only logged. All three
     * callbacks cancel the loading dialog, so it closes whatever the outcome.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        jArrayTerm = jObj.optJSONArray("term");
                        jArrayLevel= jObj.optJSONArray("level");
                        // optJSONArray gives null when term is absent, and initJsonData reads its
                        // length directly, so the reply must carry term.
                        initJsonData(jArrayTerm);
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                loading.cancel();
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
     * Builds the service-type options from each term's type plus a trailing prompt entry, so two
     * terms give three options. It adds the selector to llAddItem ahead of the rows initChoose
     * adds, then sets the selection behaviour through addEvent.
     */
    private void initJsonData( JSONArray jArray){
        linearLayoutCustomItem = new LinearLayoutCustomItem(this, 0);
        String[] data = new String[jArray.length() + 1];
        for (int i = 0; i < jArray.length(); i++) {
            data[i] = jArray.optJSONObject(i).optString("type");
        }
        data[jArray.length()] = "请选择服务类型";
        linearLayoutCustomItem.addDataAndKey("服务类型", data, "serviceType");
        llAddItem.addView(linearLayoutCustomItem);
        // This listener warns when the cached level does not allow the selected type; addEvent
        // then sets another listener on the same item.
        linearLayoutCustomItem.setDataListen(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!checkUserLevel()) {
                    String personUser = CommonUtils.readStringFromCache("userLevel");

                    ToastUtils.showToast(CustomerLawDetailActivity.this, "您的当前等级为:" + personUser + ",暂时不能申请该服务");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        initChoose();
        addEvent();
    }

    /**
     * Position 0 switches to the consultation form and position 1 to the full form; any other
     * position, including the trailing prompt, leaves the rows as they are.
     */
    private void addEvent() {
        linearLayoutCustomItem.setDataListen(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    customerLawAsk();
                    tvType.setText("请描述您的问题");
                } else if (position == 1) {
                    customerLaw();
                    tvType.setText("请完善服务信息");
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the locked applicant row showing userReal, then one row per label in data, giving six
     * rows in customList in the same order as in llAddItem.
     */
    private void initChoose() {
        LinearLayoutCustomItem customItemLock = new LinearLayoutCustomItem(this, 2);
        customItemLock.addDataAndKey("申请人", userReal);
        customList.add(customItemLock);
        llAddItem.addView(customItemLock);

        for (int i = 0; i < data.length; i++) {
            LinearLayoutCustomItem customItem = new LinearLayoutCustomItem(this, dataInt[i]);
            if (dataInt[i] == 1) {
                customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
            } else if (dataInt[i] == 6) {
                customItem.addDataAndKey(data[i], hint[i], dataContent[i]);
            } else {
                // Type-0 rows are selectors, and their options depend on the index, so only
                // indexes 3 (case type) and 4 (law firm) are filled.
                if (i == 3) {
                    customItem.addDataAndKey(data[i], spChoose, dataContent[i]);

                }
                if (i == 4) {
                    // Needs the company intent extra as a comma-separated list, since split is
                    // called on it directly. For example, A,B gives the copy A, B, the delegation
                    // option and the prompt: four entries.
                    String[] listCompany = getIntent().getStringExtra("company").split("[,]");
                    int dataLength = listCompany.length;
                    String[] listCompanyCopy = new String[dataLength + 2];
                    for (int j = 0; j < dataLength; j++) {
                        listCompanyCopy[j] = listCompany[j];
                    }
                    listCompanyCopy[dataLength] = "委托银行代理选择";
                    listCompanyCopy[dataLength + 1] = "请选择律所";
                    customItem.addDataAndKey(data[i], listCompanyCopy, dataContent[i]);
                }


            }
            customList.add(customItem);
            llAddItem.addView(customItem);
        }
    }

    /**
     * Consultation form: rows 0 and 1 (applicant and contact) stay visible and rows 2 to 5 are
     * hidden, so onClick neither checks nor sends them.
     */
    private void customerLawAsk() {
        for (int i = 0; i < customList.size(); i++) {
            if (i == 1 || i == 0) {
            } else {
                customList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full form: makes every row visible again, so all of them are checked and sent.
     */
    private void customerLaw() {
        for (int i = 0; i < customList.size(); i++) {
            customList.get(i).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Submission needs the login and real-name check to pass. It stops at the first failure
        // with a toast: an empty description, a visible row whose getString gives null (its hint
        // is shown), an unset service type, or a level the type does not allow.
        switch (v.getId()) {
            case R.id.btn_up:
                if (MainApplication.checkLoginAndNameLoan()) {

                    // This local url for the submit endpoint shadows the field that holds the
                    // detail endpoint.
                    String url = this.getString(R.string.base_url) + this.getString(R.string.url_customer_add_law);
                    Map<String, String> params = new HashMap<>();
                    params.put("productId", id);
                    if (edtContent.getText().toString().length() == 0) {
                        ToastUtils.showToast(this, "请简述案情");
                    } else {
                        params.put("conditionDesc", edtContent.getText().toString());
                        // Rows merge into one map in order, so a later row's key would overwrite
                        // an earlier one.
                        for (int i = 0; i < customList.size(); i++) {
                            if (customList.get(i).getVisibility() == View.VISIBLE) {
                                Map<String, String> paramsAdd = customList.get(i).getString();
                                if (paramsAdd == null) {
                                    ToastUtils.showToast(this, customList.get(i).getHint());
                                    return;
                                } else {
                                    params.putAll(paramsAdd);
                                }
                            }
                        }
                        // The selector only exists after the detail reply; before that, the tap
                        // ends here once the row checks pass.
                        if (linearLayoutCustomItem == null) {
                            return;
                        }
                        Map<String, String> paramsAdd = linearLayoutCustomItem.getString();
                        if (paramsAdd == null) {
                            ToastUtils.showToast(this, linearLayoutCustomItem.getHint());
                        } else {
                            params.putAll(paramsAdd);
                            if (!checkUserLevel()) {
                                String personUser = CommonUtils.readStringFromCache("userLevel");

                                ToastUtils.showToast(this, "您的当前等级为:" + personUser + ",暂时不能申请该服务");
                            } else {
                                // Strips any entry keyed remove from the merged map so that it is
                                // not posted.
                                params.remove("remove");
                                String data = params.get("company");
                                // Choosing the delegation option sends no company value at all,
                                // rather than sending that label.
                                if (data != null && data.equals("委托银行代理选择")) {
                                    params.remove("company");
                                }
                                RequestManager.ExtendListener extListener = handleSendCustomerResponse();
                                RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                                        RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Listener for the submit request: success shows DialogUtils dialog type 5, failure shows a
     * data-error toast, and a null object is only logged.
     */
    private RequestManager.ExtendListener handleSendCustomerResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        DialogUtils.showDialog(CustomerLawDetailActivity.this, 5);
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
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
     * Returns true when nothing is selected (getString gives null) or when a term with the
     * selected type lists the cached userLevelId; otherwise false. The value compared is the last
     * one the map iterator yields. levelId has its quotes stripped and is split on commas, so
     * '1','3' becomes 1 and 3: a cached level 3 passes and 2 fails. jArrayTerm and
     * linearLayoutCustomItem must both be set.
     */
    private boolean checkUserLevel() {
        boolean show = true;
        String dataFrist = null;
        Map<String, String> param = linearLayoutCustomItem.getString();
        if (param != null) {
            Iterator iter = param.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                dataFrist = entry.getValue().toString();
            }
            String personUserId = CommonUtils.readStringFromCache("userLevelId");
            // Several terms may share a type; any one of them allowing the level is enough.
            for (int i = 0; i < jArrayTerm.length(); i++) {
                if (dataFrist.equals(jArrayTerm.optJSONObject(i).optString("type"))) {
                    String[] datasCheck = jArrayTerm.optJSONObject(i).optString("levelId").replace("\"", "").replace("\'", "").split(",");
                    for (int j = 0; j < datasCheck.length; j++) {
                        if (datasCheck[j].equals(personUserId)) {
                            return show;
                        }
                    }
                }

            }
            // no matching service type allows the user's level
            show = false;
        }
        return show;
    }


}
