/*
 * Runs one approval step for a credit-card order, letting the approver pick a decision, give a
 * reason, enter an amount when that row is shown and post the result to the approval endpoint.
 * onCreateView binds the views and turns the "commonTips" argument into button labels. The host
 * later calls setInit once to re-bind and apply permissions. A submit click runs submitData, whose
 * checks may open a password dialog or a confirmation dialog whose callbacks call it again. The
 * picture and detail screens report back through onActivityResult, which updates the fields sent
 * with the request. The host must be a CreditCardApprovalActivity, since several methods cast to
 * it.
 */
package com.sybero.credit_card.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.ConfigPermission;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.loanedit.LoanWorkSpaceSaveAndWatchInfoActivity;
import com.sybero.bsd.ui.activities.loanfour.UpdateWorkPicActivity;
import com.sybero.bsd.ui.fragments.loanfour.WorkLoanExaminationFatherStep;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCantacts;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.credit_card.view.HistoryListNewLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡部门审批
 */

public class CreditCardExaminationStepFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = LogUtils.makeLogTag(WorkLoanExaminationFatherStep.class);
    private TextView titleUserName;           //贷款人姓名
    private TextView titleCreditType;         //贷款类型
    private TextView titleMoney;              //贷款金额
    /**
     * Its tag holds the raw action type such as "pass", which submitData sends as doFlag and
     * compares against "pass".
     */
    private TextView applySuggest;           //下拉显示审批结果文本
    /**
     * Shows a count derived from comma-separated URL lists, or the count string returned by the
     * picture screen.
     */
    private TextView imgCount;                //显示付件数目
    private LinearLayout updateDoc;          //显示补充材料 点击调用查看图片页面
    private Button submit;
    private ImageView selectReason;
    private Dialog selectItemDialog;
    private EditText reason;//输入原因

    private SelectItemDialog.Builder dialogBuild;

    private Dialog loadingDialog;
    private InputEdittext suggestMoney;                    //审批金额
    private LinearLayout llShowCheckFile;

    private Context context;
    private View rootView;
    /**
     * Guards setInit so that binding views and applying permissions happen only on its first call.
     */
    private boolean isFirst = true;
    private HistoryListNewLinearLayout ordHis;
    private String repayType = "";          //放款方式
    private String loanType = "";           //贷款方式
    /**
     * Set by setPermissionButton: true only when this step is the order's current state, the order
     * is not grabbed and the host's permission list allows this step.
     */
    private boolean canEditor = false;
    /**
     * Comma-separated list of uploaded picture URLs, sent as insertUrls only while updateDoc is
     * visible.
     */
    private String insertUrls = "";
    /**
     * Comma-separated list of removed picture URLs, filled from the picture screen's result and
     * used to lower the shown count.
     */
    private String deleteUrls = "";
    private ArrayList<String> ershenImg = new ArrayList<>();

    public static int photoDoc = 6;
    private String mobileToken = "";
    /**
     * Counted from insertUrls when the step's material is read, and used in onActivityResult as
     * the base to which new pictures are added.
     */
    private int oldUrlLength; //上次图片的数量

    /**
     * Stays null until filled, and the reason-picker button then shows a toast instead of the
     * dialog.
     */
    private String[] word;      //审批原因
    /**
     * Filled by the password dialog's callback and only sent after passing through
     * SecurityUtil.generateMD5.
     */
    private String passWord;     //签字密码
    private String[] type;       //按钮的文字内容
    /**
     * Parsed from the "commonTips" argument, and its index matches the type array, so type[i]
     * labels jsonArray entry i.
     */
    private JSONArray jsonArray; //所有按钮的结果

    private List<LoanCustomerFatherBean> beanCanChangeList = new ArrayList<>();
    private List<LoanCustomerFatherBean> beanCanSeeList = new ArrayList<>();

    private JSONObject jsonSend;
    /**
     * When true, submitData will not post until a non-empty password has been entered.
     */
    private Boolean isApprove = false; //是否需要签字

    private int currentPosition = 0;
    private String imgUrlList; //记录主页传过来的图片列表
    /**
     * Set just before a request is queued and cleared in each listener callback, so a second
     * submit while a request is in flight returns early.
     */
    private boolean isSending = false; //防止按钮重复点击
    /**
     * Marks that submitData filled the reason with the default pass text, so onClick clears it
     * again after the call.
     */
    private boolean canClean = false;


    /**
     * Set once the approver confirms the file prompt, so later submits skip that dialog.
     */
    private boolean canFileSend = false; //是否可以签署文件

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before initSubmit and initListern run, as both use fields that
        // initView fills from rootView.
        rootView = inflater.inflate(R.layout.fragment_credit_card_examination_step, container, false);
        initDialog();
        initView();
        initSubmit();
        initListern();
        // The loading dialog shown in initDialog is dismissed here, once the views are bound and
        // the buttons parsed.
        loadingDialog.dismiss();

        return rootView;
    }

    private void initDialog() {
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        loadingDialog.setCancelable(false);
        // The back key is consumed only on its first press (repeat count 0), so the dialog cannot
        // be closed with back while it is showing.
        loadingDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //屏蔽手机物理按键返回
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                    return true;
                }else{
                    return false; //默认返回 false
                }
            }
        });
        loadingDialog.show();
    }
    /**
     * 获取固化按钮
     */
    private void initSubmit(){
        // If the argument is not valid JSON, the exception is printed and jsonArray stays null,
        // which leaves type null as well.
        try {
            jsonArray = new JSONArray(getArguments().getString("commonTips"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            // Each known actionType maps to a fixed label and any other value is used as its own
            // label; for example [{"actionType":"pass"},{"actionType":"hold"}] gives type = ["通过",
            // "hold"].
            type = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                String data = jsonArray.optJSONObject(i).optString("actionType");
                switch (data) {
                    case "pass":
                        type[i] = "通过";
                        break;
                    case "reject":
                        type[i] = "不通过";
                        break;
                    case "back":
                        type[i] = "退回修改资料";
                        break;
                    case "laststep":
                        type[i] = "退回上一步";
                        break;
                    default:
                        type[i] = data;
                        break;
                }
            }
        }
    }

    /**
     * Must run after onCreateView, because it reads rootView. A second call does nothing, so
     * permissions are applied only once.
     */
    public void setInit() {
        if (isFirst) {
            initView();
            initListern();
            setPermissionButton();
            isFirst = false;
        }
    }

    private void initLL(JSONArray send) {
        //先将补充材料进去隐藏
        if (updateDoc.getVisibility() != View.GONE) {
            updateDoc.setVisibility(View.GONE);
            for (int i = 0; i < send.length(); i++) {
                if (getArguments().getString("now_state").equals(send.optJSONObject(i).optString("loanState"))
                        && !send.optJSONObject(i).optString("materialType").equals("2")) {
                    updateDoc.setVisibility(View.VISIBLE);
                    insertUrls = send.optJSONObject(i).optString("url"); //记录已上传图片列表
                    if (insertUrls.length() > 0) {
                        oldUrlLength += insertUrls.split(",").length;
                    }
                }
            }
            imgCount.setText(oldUrlLength + ""); //初始化图片数目
            updateDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imgIntent = new Intent(MainApplication.currActivity, UpdateWorkPicActivity.class);
                    imgIntent.putExtra("imgs", imgUrlList);
                    imgIntent.putExtra("dataBack", jsonSend.toString());
                    imgIntent.putExtra("deleteUrls", deleteUrls);
                    imgIntent.putExtra("insertUrls", insertUrls);
                    imgIntent.putExtra("state", getArguments().getString("now_state"));
                    imgIntent.putExtra("orderId", getArguments().getString("orderId"));
                    imgIntent.putExtra("orderVersion",getArguments().getString("orderVersion"));
                    startActivityForResult(imgIntent, 9);
                }
            });
        }
    }

    //设置已存在图片数目 主页的上传图片
    private void setImgCount(JSONObject jObj) {
        int imgCountValue = 0;
        String ershen = jObj.optString("ershen");
        String ziliao = jObj.optString("ziliao");
        if (ershen.length() > 0) {
            String[] ershenParts = ershen.split(",");
            for (int i = 0; i < ershenParts.length; i++) {
                ershenImg.add(ershenParts[i]);
            }
            int before = ershen.length();
            int after = ershen.replaceAll(",", "").length();
            imgCountValue += before + 1 - after;
        }

        if (ziliao.length() > 0) {
            int before = ziliao.length();
            ziliao = ziliao.replaceAll(",", "");
            int after = ziliao.length();
            imgCountValue += before + 1 - after;
        }
        imgCount.setText(imgCountValue + "");
    }
    private void setPermissionButton(){
        // The permission check runs only while submit is still visible, so once a call has hidden
        // the button it stays hidden.
        if (submit.getVisibility() == View.VISIBLE){
            if (getArguments().getString("state").equals(getArguments().getString("now_state")) &&
                    !getArguments().getBoolean("isGrabLoan")){
                // The "idNo" argument is parsed as an integer and used as an index into the host's
                // permission list, so it must be numeric and within the list's range.
                ArrayList<Boolean> canOrNot = ((CreditCardApprovalActivity)getActivity()).getPermissionList();

                if (canOrNot.get(Integer.valueOf(getArguments().getString("idNo")))){
                    submit.setVisibility(View.VISIBLE);
                    canEditor = true;
                    // Relabels the detail link only for state "1". This step is reached only where
                    // canEditor has just been set to true.
                    if (canEditor && getArguments().getString("now_state").equals("1")){
                        ((TextView)rootView.findViewById(R.id.look_det)).setText("审核申请表");
                    }
                }else{
                    submit.setVisibility(View.GONE);
                    canEditor = false;
                }
            }else{
                submit.setVisibility(View.GONE);
                canEditor = false;
            }
        }

        // This second block decides the visibility of the two detail links and runs only when the
        // first block left submit visible.
        if (submit.getVisibility() == View.VISIBLE){
            Boolean canChangeCustomer = false;
            rootView.findViewById(R.id.tv_show_last_data).setVisibility(View.VISIBLE);
            String nowState = getArguments().getString("now_state");
            // A state in CAN_CHANGE_CUSTOMER_DETAIL counts as editable only while beanCanSeeList
            // is empty. In that case the read-only link is hidden in favour of the edit link.
            for (int i = 0; i < ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL.length; i++) {
                if (ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL[i].equals(nowState) && beanCanSeeList.size() == 0) {
                    rootView.findViewById(R.id.tv_show_last_data).setVisibility(View.GONE);
                    canChangeCustomer = true;
                    break;
                }
            }
            //为空和不可修改时
            if (beanCanChangeList.size() == 0 && !canChangeCustomer) {
                rootView.findViewById(R.id.look_det).setVisibility(View.GONE);
                return;
            }
            rootView.findViewById(R.id.look_det).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.look_det).setVisibility(View.GONE);
        }
    }

    private void initListern() {
        submit.setOnClickListener(this);
        selectReason.setOnClickListener(this);
    }

    private void initView() {
        llShowCheckFile = (LinearLayout) rootView.findViewById(R.id.ll_show_check_file);
        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        //跳转查看备注信息
        rootView.findViewById(R.id.look_det).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainApplication.currActivity, LoanWorkSpaceSaveAndWatchInfoActivity.class);
                intent.putExtra("data", (Serializable) beanCanChangeList);
                intent.putExtra("canEditor", true);
                intent.putExtra("type",((CreditCardApprovalActivity)context).getSubmitFlag());
                intent.putExtra("needCustomerInfo", LoanCantacts.HAS_NOT_CUSTOMER);
                intent.putExtra("id" ,getArguments().getString("orderId"));
                MainApplication.currActivity.startActivityForResult(intent,110);
            }
        });

        suggestMoney = (InputEdittext) rootView.findViewById(R.id.suggest_money);
        // Sets the limits of the amount field through InputEdittext: 1000 via setMax and 2 via
        // setDecLen.
        suggestMoney.setMax(1000);
        suggestMoney.setDecLen(2);
        ordHis = (HistoryListNewLinearLayout) rootView.findViewById(R.id.order_his);
        updateDoc = (LinearLayout) rootView.findViewById(R.id.update_doc);
        imgCount = (TextView) rootView.findViewById(R.id.img_count);
        titleUserName = (TextView) rootView.findViewById(R.id.apply_loan_name);
        titleCreditType = (TextView) rootView.findViewById(R.id.apply_loan_type);
        titleMoney = (TextView) rootView.findViewById(R.id.apply_loan_money);
        applySuggest = (TextView) rootView.findViewById(R.id.result);
        submit = (Button) rootView.findViewById(R.id.submit);
        selectReason = (ImageView) rootView.findViewById(R.id.select_reason);
        reason = (EditText) rootView.findViewById(R.id.reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The request queued by submitData is asynchronous, so clickability comes back
                // right after the call returns; repeat sends are stopped by isSending instead.
                submit.setClickable(false);
                submitData();
                // Only a reason that submitData filled with the default pass text is cleared,
                // never one the approver typed.
                if (canClean){
                    reason.setText("");
                    canClean = false;
                }
                submit.setClickable(true);
                break;

            case R.id.select_reason:
                if (word == null) {
                    CommonUtils.showToast("请先选择审批意见");
                    return;
                }
                // An empty reason list opens no dialog.
                if (word.length > 0){
                    showUsingWord();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // The checks run in order: decision chosen, then reason, then amount, then password, then
        // file confirmation, then the in-flight guard. The first check that fails returns before
        // anything is sent.
        if (applySuggest.getText() == null || applySuggest.getText().length() == 0) {
            ToastUtils.showToast(MainApplication.currActivity, "请选择意见");
            return;
        }
        if (reason.getText() == null || reason.getText().length() == 0){
            // A "pass" decision with no reason gets the default pass text. Any other decision
            // needs a typed reason.
            if (applySuggest.getTag().equals("pass")){
                reason.setText("通过");
                canClean = true;
            }else{
                ToastUtils.showToast(MainApplication.currActivity,"请输入原因");
                return;
            }
        }
        // The amount is required only while the advice row is visible, and only then is it added
        // to the request.
        if (rootView.findViewById(R.id.ll_advice_show).getVisibility() == View.VISIBLE &&
                (CommonUtils.isBlank(suggestMoney.getText().toString()))) {         //必填信息
            ToastUtils.showToast(MainApplication.currActivity, "请输入金额");
            return;
        }
        // The dialog's callback calls submitData again once a non-empty password is returned. An
        // empty result clears passWord and nothing is sent.
        if ((passWord == null || passWord.length() == 0) && isApprove){
            new DialogUtils().showPasswordDialog(MainApplication.currActivity, applySuggest.getText().toString(), new DialogUtils.passwordLis() {
                @Override
                public void actionBack(String result) {
                    if (result.length() == 0) {
                        passWord = "";
                    } else {
                        passWord = result;
                        submitData();
                    }
                }
            });
            return;
        }else if (rootView.findViewById(R.id.look_det).getVisibility() == View.VISIBLE && !canFileSend) {
            CommonUtils.showDialog("提示", "请确认您已经填写流程文件和资料上传，如已经填写请点击确定提交。",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface v, int which) {
                            canFileSend = true;
                            submitData();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface v, int which) {

                        }
                    });
            return;
        } else{
            if (isSending) {
                return;
            } else
                isSending = true;
        }
        // The target URL is built from the base_url and url_loan_approve_process string resources.
        String url = getString(R.string.base_url) + getString(R.string.url_loan_approve_process);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getArguments().getString("orderId"));
        // The submit flag comes from the host activity, which is why context must be a
        // CreditCardApprovalActivity.
        params.put("type",((CreditCardApprovalActivity)context).getSubmitFlag());
        params.put("mobileToken", mobileToken);
        params.put("doFlag", applySuggest.getTag().toString());
        params.put("consoleUserId",CommonUtils.readStringFromCache("consoleUserId"));
        params.put("consoleUserRealName",CommonUtils.readStringFromCache("consoleUserRealName"));
        if (rootView.findViewById(R.id.ll_advice_show).getVisibility() == View.VISIBLE) {
            params.put("money", suggestMoney.getText().toString());
        }
        // Picture changes are sent only while the supplementary-material row is visible.
        if (updateDoc.getVisibility() == View.VISIBLE) {
            params.put("insertUrls", insertUrls);
            params.put("deleteUrls", deleteUrls);
        }
        params.put("remark", reason.getText().toString());     //备注
        params.put("repayType", repayType);
        params.put("loanType", loanType);                      //贷款方式
        params.put("state", getArguments().getString("state"));
        // The password is added only when it is not blank, and then passes through
        // SecurityUtil.generateMD5 rather than being sent as typed.
        if (CommonUtils.isNotBlank(passWord))
            params.put("autidPassword", SecurityUtil.generateMD5(passWord));

        // The same listener object serves both the JSON handler and the default error handler, so
        // every outcome clears isSending.
        RequestManager.ExtendListener extListener = handleResponseSubmit(true);
        RequestManager.addRequest(new DataRequest(
                Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler
                        (extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                true), TAG);
    }

    /**
     * 提交申请
     */
    private RequestManager.ExtendListener handleResponseSubmit(final boolean showToast) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                isSending = false;
                // A null body is logged and treated as handled without any toast.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }
                // A missing "success" field counts as failure, and the server's "message" is then
                // shown.
                if (jObj.optBoolean("success", false)) {
                    CommonUtils.showToast("提交成功");
                    if ("1".equals(((CreditCardApprovalActivity)context).getSubmitFlag())){
                    }
                } else {
                    ToastUtils.showToast(MainApplication.currActivity, jObj.optString("message"));
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isSending = false;
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                isSending = false;
                return false;
            }
        };
    }

    /**
     * 选择框显示常用原因
     */
    private void showUsingWord() {
        SelectItemDialog.Builder selectDialog
                = new SelectItemDialog.Builder(MainApplication.currActivity);
        // Picking an entry copies that reason into the reason field and closes the dialog. The
        // dialog is rebuilt on every open, so it always lists the current word array.
        selectItemDialog = selectDialog.create(word, "常用原因", -1, new SelectItemDialog.Builder.DialogSelect() {
            @Override
            public void back(int position) {
                reason.setText(word[position] + "");
                selectItemDialog.cancel();
            }
        });
        selectItemDialog.show();
        selectItemDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * 获得Activity的对象
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the casts to CreditCardApprovalActivity made by the click handlers and
        // submitData.
        this.context = context;
    }

    /**
     *       展示结果所用spinner
     * */
    public void initSpinnerData(final String[] stringsValue, Spinner spinner,
                                AdapterView.OnItemSelectedListener onItemClickListener) {
        // The adapter shows the given strings, and the last entry is selected first, so that entry
        // should serve as the no-choice item.
        SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(MainApplication.currActivity, stringsValue, true);
        spinner.setAdapter(spinnerSimpleAdapter);
        spinner.setSelection(stringsValue.length - 1);              //默认不选 最后一项
        spinner.setOnItemSelectedListener(onItemClickListener);
    }

    public Boolean getData(Spinner spinner) {
        return spinner.getAdapter().getCount() != spinner.getSelectedItemPosition() ? true : false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 10 is checked before any request code, so it replaces ershenImg and the
        // count whichever screen returned it.
        if (resultCode == 10) {
            ershenImg = (ArrayList<String>) data.getSerializableExtra("ershen");
            imgCount.setText(data.getStringExtra("imgCount"));
        } else if (requestCode == 9) {
            try {
                // When pictures already existed, the count becomes existing plus the returned
                // count minus the deleted entries; for example 3 existing, imgCount "2" and
                // deleteUrls "a,b" give 3 + 2 - 2 = 3.
                if (oldUrlLength > 0) {
                    imgUrlList = data.getStringExtra("jsonUpdate");
                    insertUrls = data.getStringExtra("insertUrls");       //获取图片已添加位置
                    deleteUrls = data.getStringExtra("deleteUrls");

                    int deleteNum = 0;
                    if (deleteUrls != null) {
                        if (!deleteUrls.isEmpty()) {
                            deleteNum = deleteUrls.split(",").length;
                        }
                    }
                    // Integer.valueOf throws on a missing or non-numeric imgCount. The catch below
                    // then ends the update, with insertUrls and deleteUrls already replaced.
                    imgCount.setText(oldUrlLength + Integer.valueOf(data.getStringExtra("imgCount")) - deleteNum + "");
                } else {
                    imgUrlList = data.getStringExtra("jsonUpdate");

                    insertUrls = data.getStringExtra("insertUrls");       //获取图片已添加位置
                    deleteUrls = data.getStringExtra("deleteUrls");
                    // With no earlier pictures, the returned count string is shown as it is.
                    imgCount.setText(data.getStringExtra("imgCount"));
                }
            } catch (Exception e) {

            }
        } else if (110 == requestCode) {
            // Only a RESULT_OK return replaces the editable list, so cancelling the detail screen
            // keeps the previous edits.
            if (Activity.RESULT_OK == resultCode) {
                beanCanChangeList = (ArrayList<LoanCustomerFatherBean>) data.getSerializableExtra("data");
            }
        }
    }

    /**
     * 查看的按钮
     * @param mainData
     */
    private void initCheckData(String mainData) {
        rootView.findViewById(R.id.tv_show_last_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen read-only with beanCanSeeList and the given picture
                // data.
                Intent intent = new Intent(MainApplication.currActivity, LoanWorkSpaceSaveAndWatchInfoActivity.class);
                intent.putExtra("data", (Serializable) beanCanSeeList);
                intent.putExtra("canEditor", false);
                intent.putExtra("id" ,getArguments().getString("orderId"));
                intent.putExtra("type",((CreditCardApprovalActivity)context).getSubmitFlag());
                intent.putExtra("needCustomerInfo", LoanCantacts.HAS_CUSTOMER);
                intent.putExtra("imgs",mainData);
                intent.putExtra("state",getArguments().getString("now_state"));
                // While submit is visible and the state is in CAN_CHANGE_CUSTOMER_DETAIL, the
                // customer-info flag is changed to HAS_NOT_CUSTOMER, overriding the value set
                // above.
                if (submit.getVisibility() == View.VISIBLE) {
                    String nowState = getArguments().getString("now_state");
                    for (int i = 0; i < ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL.length; i++) {
                        if (ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL[i].equals(nowState)) {
                            intent.putExtra("needCustomerInfo", LoanCantacts.HAS_NOT_CUSTOMER);
                            break;
                        }
                    }
                }
                MainApplication.currActivity.startActivity(intent);
            }
        });
    }
}
