/*
 * Shows one loan approval step. It loads the order's history and templates from the server, fills
 * the header, advice, committee and credit-check views, and lets a permitted user choose a
 * decision with a reason and post it. The arguments supply the order, state and tips. The host
 * GSCreditApprovalListActivity, reached by casting the attached context, supplies the submit flag,
 * header values and permission list, and is told to finish after a successful submit. Most setup
 * runs inside the history response handler, in an order that matters: templates are split into
 * lists before the permission checks read them, and canEditor is set before the editing listeners
 * are wired. submitData calls itself again after each confirmation or password dialog, so its
 * checks repeat on every pass.
 */
package com.sybero.bsd.ui.fragments.loanfour;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.ChooseCreditType;
import com.sybero.bsd.ConfigPermission;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.loanedit.LoanWorkSpaceSaveAndWatchInfoActivity;
import com.sybero.bsd.ui.activities.loanfour.GSCreditApprovalListActivity;
import com.sybero.bsd.ui.activities.loanfour.SearchLoanIDActivity;
import com.sybero.bsd.ui.activities.loanfour.UpdateWorkPicActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.HistoryListLinearLayout;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCantacts;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.TypeResultFatherDeserializer;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.dialog.WorkLoginCheckCopyDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLoanExaminationSignStep extends Fragment implements View.OnClickListener{
    public static final String TAG = LogUtils.makeLogTag(WorkLoanExaminationFatherStep.class);

    /**
     * Guards setInit so that its setup runs only on the first call; the flag is cleared at the end
     * of that call.
     */
    private boolean isFirst = true;
    /**
     * Holds the templates whose loanState equals the state argument. initTem fills it, it is
     * passed to the template editor from look_det, and it is replaced by the editor's RESULT_OK
     * reply under request code 110.
     */
    private  List<LoanCustomerFatherBean> beanCanChangeList;
    /**
     * Holds the templates from earlier, non-zero states, which tv_show_last_data shows read-only.
     * When it is empty, setPermissionButton can hide that link.
     */
    private  List<LoanCustomerFatherBean> beanCanSeeList;
    private Context context;
    private View v;
    private TextView applySuggest;
    private Dialog selectItemDialog;
    private SelectItemDialog.Builder dialogBuild;
    /**
     * Index of the last decision picked in the approval dialog; a different pick clears the reason
     * text. It starts at 0, so picking the first entry first keeps any reason already typed.
     */
    private int currentPosition = 0;
    /**
     * JSON text of the loanProductMaterialList array. It is passed to the material upload screen
     * and replaced by that screen's jsonUpdate result.
     */
    private String imgUrlList;
    private InputEdittext suggestMoney;
    private InputEdittext suggestTerm;
    private InputEdittext suggestRate;
    private HistoryListLinearLayout ordHis;
    private TextView titleUserName;
    private TextView titleCreditType;
    private TextView titleMoney;
    private TextView titleRate;
    private TextView titleTerm;
    /**
     * Token taken from the history response and sent back with the submit request.
     */
    private String mobileToken;
    private String repayType = "";
    private String loanType = "";
    /**
     * True when the checkPassword argument is "1". In that case submitData asks for a password
     * before posting, unless one is already held.
     */
    private Boolean isApprove = false;
    private Dialog loadingDialog;
    private Button submit;
    private EditText reason;
    private ImageView selectReason;
    /**
     * Comma-separated material URLs for the current state. initLL sets this value, and it makes a
     * round trip through UpdateWorkPicActivity together with deleteUrls.
     */
    private String insertUrls = "";
    private String deleteUrls = "";
    private LinearLayout updateDoc;
    /**
     * Display labels for the commonTips entries, in the same order as jsonArray, so a dialog
     * position maps back to its actionType.
     */
    private String[] type;
    /**
     * Parsed commonTips array. Both initSubmit and initWord parse it again, and if a parse throws,
     * the field keeps whatever value it already had.
     */
    private JSONArray jsonArray;
    /**
     * Preset reasons for the current decision, rebuilt by initWord whenever a decision is picked.
     */
    private String[] word;
    /**
     * Object that maps each material id to an empty string; it is sent to the upload screen as
     * dataBack.
     */
    private JSONObject jsonSend;
    private TextView imgCount;
    /**
     * Approval password from the password dialog. Every JSON-object reply to a submit clears it,
     * so the next submit asks again when isApprove is set.
     */
    private String passWord;
    /**
     * Date text from shixinDate. When it is blank, oldResponse clears it and sets shixinInfo to
     * "-1".
     */
    private String searchData = "";
    private TextView tvSesameCredit;
    private LinearLayout llSesameCredit;
    /**
     * Check result code. "1" and "0" select different labels and URLs; any other value, including
     * "-1", is shown as not yet checked.
     */
    private String shixinInfo;
    private TextView tvCreditFind;

    /**
     * Set while a submit request is in flight, so a second tap cannot post again. Each callback of
     * handleResponseSubmit clears it, and so does the early return for unsupported decisions.
     */
    private boolean isSending = false;
    /**
     * Set when submitData filled an empty reason with the pass text itself, so that onClick can
     * erase that text afterwards.
     */
    private boolean canClean = false;
    private LinearLayout llCreditPerson;
    /**
     * Whether this user may act on this step. Only setPermissionButton sets it; setIsOrNoEditor
     * and initOtherName read it.
     */
    private boolean canEditor;
    /**
     * Becomes true once the user confirms the file reminder. Nothing in this class sets it back,
     * so the reminder appears at most once per fragment instance.
     */
    private boolean canFileSend = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The step title is hidden until the other argument turns out to be non-empty.
        v = inflater.inflate(R.layout.work_loan_examination_single, container, false);
        v.findViewById(R.id.step_name).setVisibility(View.GONE);
        // Placeholder listener that does nothing; initCheckData replaces it once the data has
        // loaded.
        v.findViewById(R.id.tv_show_last_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Any exception while reading the other argument is ignored, and the title stays hidden.
        try{
            if (getArguments().getString("other") != null && getArguments().getString("other").length() > 0){
                TextView textView = (TextView)v.findViewById(R.id.step_name);
                textView.setVisibility(View.VISIBLE);
                textView.setText(getArguments().getString("other"));
            }
        }catch (Exception e){}
        // Submit starts visible only when haveApprove is "0". setPermissionButton and
        // initOtherName act only on a visible button, so they can hide it but never show a button
        // hidden here.
        if (getArguments().getString("haveApprove").equals("0")){
            v.findViewById(R.id.submit).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.submit).setVisibility(View.GONE);
        }
        // Submit flag "2" hides the rate and term rows. For that flag, submitData skips the term
        // and rate checks and takes month from the ll_sybero field.
        if (((GSCreditApprovalListActivity) context).getSubmitFlag().equals("2")){
            v.findViewById(R.id.ll_show_rate).setVisibility(View.GONE);
            v.findViewById(R.id.ll_show_term).setVisibility(View.GONE);
        }
        // approveFlag "1" shows the advice rows that submitData checks; a null flag leaves the
        // layout's default visibility.
        if (getArguments().getString("approveFlag")!= null) {
            if (getArguments().getString("approveFlag").equals("1")){
                v.findViewById(R.id.tv_advice_show).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ll_advice_show).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.tv_advice_show).setVisibility(View.GONE);
                v.findViewById(R.id.ll_advice_show).setVisibility(View.GONE);
            }
        }
        // initView binds the widgets the later steps use, and initDialog must create loadingDialog
        // before getOldData calls show on it.
        initView();
        initSubmit();
        initDialog();
        getOldData();
        PreferenceUtil.commitString("isSingle", "true");
        return v;
    }

    /**
     * Creates the shared loading dialog and shows it at once; the history and submit callbacks
     * cancel it.
     */
    private void initDialog() {
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        // The dialog cannot be cancelled, and the key listener consumes the first back press, so
        // the user cannot dismiss it while a request is running.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        loadingDialog.show();
    }
    /**
     * Builds the preset reasons for one actionType. It joins the tips of every commonTips entry
     * with that actionType, splits the result on '|', and drops empty pieces. For a single tip
     * "A||B|", split gives ["A", "", "B"] because String.split drops the trailing empty piece;
     * lengh then becomes 2 and word is ["A", "B"]. With no matching text, the preset icon is
     * hidden.
     */
    private void initWord(String result) {
        try {
            jsonArray = new JSONArray(getArguments().getString("commonTips"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null here only when commonTips has never parsed; in that case there is nothing to offer.
        if (jsonArray == null){
            selectReason.setVisibility(View.GONE);
        } else {
            String dataWord = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                String tips = jsonArray.optJSONObject(i).optString("tip");
                String actionType = jsonArray.optJSONObject(i).optString("actionType");
                if (result.equals(actionType)&&tips.length() > 0) {
                    dataWord += tips;
                }
            }
            if (dataWord.length() == 0) {
                selectReason.setVisibility(View.GONE);
            } else {
                selectReason.setVisibility(View.VISIBLE);
                // The character class matches a literal '|'; a bare | in the regex would mean
                // alternation instead.
                String[] wordCheck = dataWord.split("[|]");
                int lengh = wordCheck.length;
             // The first pass counts the non-empty pieces so that word can be sized exactly; the
             // second pass copies them in order.
             for (int i = 0; i < wordCheck.length; i++) {
                   if (wordCheck[i].length() == 0){
                         lengh--;
                        }
                   }
                word = new String[lengh];
                int index = 0;
             for (int i = 0; i < wordCheck.length; i++) {
                if (wordCheck[i].length() != 0){
                    word[index] = wordCheck[i];
                         index++;
                         }
                    }
            }
        }
    }
    /**
     * Maps each commonTips actionType to its display label, and shows any unknown actionType as
     * its raw text. Labels keep the commonTips order: for [pass, back], position 1 in the dialog
     * resolves back to "back" through jsonArray.
     */
    private void initSubmit() {
        try {
            jsonArray = new JSONArray(getArguments().getString("commonTips"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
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
                        type[i] = "退回上一步";
                        break;
                    case "laststep":
                        type[i] = "退回修改资料";
                        break;
                    default:
                        type[i] = data;
                        break;
                }
            }
        }
    }


    /**
     * Public entry point for deferred setup, guarded by isFirst. It binds the views again, applies
     * permissions, reloads the history and wires editing. setPermissionButton must run before
     * setIsOrNoEditor because the latter reads canEditor.
     */
    public void setInit (){
        if (isFirst) {
            initView();
            setPermissionButton();
            getOldData();
            setIsOrNoEditor();
            isFirst = false;
        }
    }
            /**
             * With canEditor set, this shows update_doc and wires the decision dialog and the
             * preset-reason dialog. Without it, every input is disabled and the edit separators
             * and upload text are hidden.
             */
            private void setIsOrNoEditor () {
                if (canEditor){
                    v.findViewById(R.id.update_doc).setVisibility(View.VISIBLE);
                    applySuggest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The builder is created once and reused for later decision dialogs;
                            // the preset dialog creates a new builder on every click.
                            if (dialogBuild == null) {
                                dialogBuild = new SelectItemDialog.Builder(MainApplication.currActivity);
                            }
                            selectItemDialog = dialogBuild.create(type, "审批意见", -1, new SelectItemDialog.Builder.DialogSelect() {
                                @Override
                                public void back(int pos) {
                                    ((TextView) v).setText(type[pos] + "");
                                    // Presets are reloaded for the chosen actionType, and the
                                    // actionType is stored as the view tag, which submitData reads
                                    // to choose agree or notagree.
                                    initWord(jsonArray.optJSONObject(pos).optString("actionType") + "");
                                    v.setTag(jsonArray.optJSONObject(pos).optString("actionType") + "");
                                    // The reason text is kept when the same decision is picked
                                    // again and cleared when the decision changes.
                                    if (currentPosition != pos){
                                        reason.setText("");
                                    }
                                    currentPosition = pos;
                                    selectItemDialog.cancel();
                                }
                            });
                            selectItemDialog.show();
                        }
                    });
                    selectReason.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the dialog from word as it is at click time, so it offers the
                            // presets of the most recently chosen decision.
                            SelectItemDialog.Builder dialog = new SelectItemDialog.Builder(MainApplication.currActivity);
                            selectItemDialog = dialog.create(word, "常用原因 ", -1, new SelectItemDialog.Builder.DialogSelect() {
                                @Override
                                public void back(int pos) {
                                    reason.setText(word[pos] + "");
                                    selectItemDialog.cancel();
                                }
                            });
                            selectItemDialog.show();
                            selectItemDialog.setCanceledOnTouchOutside(true);
                        }
                    });
                } else {
                    v.findViewById(R.id.update_doc).setVisibility(View.GONE);
                    applySuggest.setEnabled(false);
                    reason.setEnabled(false);
                    suggestMoney.setEnabled(false);
                    suggestTerm.setEnabled(false);
                    suggestRate.setEnabled(false);
                    selectReason.setEnabled(false);
                    v.findViewById(R.id.edit_line_one).setVisibility(View.GONE);
                    v.findViewById(R.id.edit_line_two).setVisibility(View.GONE);
                    v.findViewById(R.id.update_text).setVisibility(View.GONE);
                }
            }

            /**
             * Binds the widgets, registers this fragment for submit clicks and sets the limits of
             * the suggestion fields. isApprove changes only when checkPassword is present;
             * otherwise it keeps its earlier value, which starts as false.
             */
            private void initView () {
                if (getArguments().getString("checkPassword") != null) {
                    if (getArguments().getString("checkPassword").equals("1")) {
                        isApprove = true;
                    } else {
                        isApprove = false;
                    }
                }
                v.findViewById(R.id.toolbar).setVisibility(View.GONE);
                llCreditPerson = (LinearLayout) v.findViewById(R.id.ll_credit_person);
                tvCreditFind = (TextView) v.findViewById(R.id.tv_credit_find);
                // Opens the template editor for the current state's templates. Customer info is
                // requested only when now_state appears in CAN_CHANGE_CUSTOMER_DETAIL. The editor
                // is started through currActivity with request code 110, so its result goes to
                // that activity.
                v.findViewById(R.id.look_det).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainApplication.currActivity, LoanWorkSpaceSaveAndWatchInfoActivity.class);
                        // The list comes from initTem or from an earlier editor result, and both
                        // store an ArrayList, which is why the Serializable cast holds.
                        intent.putExtra("data", (Serializable) beanCanChangeList);
                        intent.putExtra("type", ((GSCreditApprovalListActivity) context).getSubmitFlag());
                        intent.putExtra("canEditor", true);
                        intent.putExtra("needCustomerInfo", LoanCantacts.HAS_NOT_CUSTOMER);
                        String nowState = getArguments().getString("now_state");
                        for (int i = 0; i < ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL.length; i ++) {
                            if (ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL[i].equals(nowState)){
                                intent.putExtra("needCustomerInfo", LoanCantacts.HAS_CUSTOMER);
                                break;
                            }
                        }
                        intent.putExtra("id", getArguments().getString("orderId"));
                        MainApplication.currActivity.startActivityForResult(intent,110);
                    }
                });
                titleUserName = (TextView) v.findViewById(R.id.apply_loan_name);
                titleCreditType = (TextView) v.findViewById(R.id.apply_loan_type);
                titleMoney = (TextView) v.findViewById(R.id.apply_loan_money);
                titleRate = (TextView) v.findViewById(R.id.apply_loan_rate);
                titleTerm = (TextView) v.findViewById(R.id.apply_loan_time);
                ordHis = (HistoryListLinearLayout) v.findViewById(R.id.order_his);
                applySuggest = (TextView) v.findViewById(R.id.result);
                suggestMoney = (InputEdittext) v.findViewById(R.id.suggest_money);
                suggestTerm = (InputEdittext) v.findViewById(R.id.suggest_term);
                suggestRate = (InputEdittext) v.findViewById(R.id.suggest_rate);
                updateDoc = (LinearLayout) v.findViewById(R.id.update_doc);
                submit = (Button) v.findViewById(R.id.submit);
                reason = (EditText) v.findViewById(R.id.reason);
                selectReason = (ImageView) v.findViewById(R.id.select_reason);
                imgCount = (TextView) v.findViewById(R.id.img_count);
                tvSesameCredit = (TextView) v.findViewById(R.id.tv_sesame_credit);
                llSesameCredit = (LinearLayout) v.findViewById(R.id.ll_sesame_credit);
                submit.setOnClickListener(this);
                // Sets the limits through InputEdittext: money up to 1000 with 2 decimals, term up
                // to 100 with 2, and rate up to 100 with 4.
                suggestMoney.setMax(1000.0);
                suggestMoney.setDecLen(2);
                suggestTerm.setMax(100.0);
                suggestTerm.setDecLen(2);
                suggestRate.setMax(100.0);
                suggestRate.setDecLen(4);
            }
            /**
             * Can only hide submit, never show it. A visible submit stays visible only when this
             * step's state equals now_state and the host's permission list is true at index idNo.
             * canEditor follows the same result, and it keeps its old value when submit was
             * already hidden.
             */
            private void setPermissionButton () {
                if (submit.getVisibility() == View.VISIBLE) {
                    if (getArguments().getString("state").equals(getArguments().getString("now_state"))) {
                        ArrayList<Boolean> canOrNot = ((GSCreditApprovalListActivity) getActivity()).getPermissionList();
                        // idNo is parsed into a list index; for example, "2" reads the third
                        // permission entry.
                        if (canOrNot.get(Integer.valueOf(getArguments().getString("idNo")))) {
                            submit.setVisibility(View.VISIBLE);
                            canEditor = true;
                        } else {
                            submit.setVisibility(View.GONE);
                            canEditor = false;
                        }
                    } else {
                        submit.setVisibility(View.GONE);
                        canEditor = false;
                    }
                }
                // Needs initTem to have filled both bean lists. While submit stays visible,
                // look_det is hidden when no template belongs to this state. The earlier-data link
                // is hidden for editable-detail states that have no earlier templates.
                if (submit.getVisibility() == View.VISIBLE){
                    if (beanCanChangeList.size() == 0){
                        v.findViewById(R.id.look_det).setVisibility(View.GONE);
                    }
                    v.findViewById(R.id.tv_show_last_data).setVisibility(View.VISIBLE);
                    String nowState = getArguments().getString("now_state");
                    for (int i = 0; i < ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL.length; i ++) {
                        if (ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL[i].equals(nowState)){
                            if (beanCanSeeList.size() == 0){
                                v.findViewById(R.id.tv_show_last_data).setVisibility(View.GONE);
                                // Ends the loop at the first matching state; nothing follows the
                                // loop, so returning only stops it early.
                                return;
                            }
                        }
                    }
                } else {
                    v.findViewById(R.id.look_det).setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick (View view){
                // Clicks are blocked only while submitData runs synchronously. The request itself
                // is asynchronous, so isSending, not clickability, is what prevents a double post.
                switch (view.getId()) {
                    case R.id.submit:
                        submit.setClickable(false);
                        submitData();
                        // When submitData put the pass text into an empty reason, that text is
                        // erased again here. The request params were already copied, so the remark
                        // that is sent keeps the text.
                        if (canClean) {
                            reason.setText("");
                            canClean = false;
                        }
                        submit.setClickable(true);
                        break;
                    default:
                        break;
                }
            }

            /**
             * Validates and posts the decision. The checks run in this order: a decision must be
             * chosen, a reason must be given (pass may default it), and advice amounts must be
             * filled when the advice rows show, unless the decision is reject. Then come the
             * password gate and the one-time file reminder; each calls this method again after the
             * user answers, so all the checks run again.
             */
            private void submitData () {
                if (applySuggest.getText() == null || applySuggest.getText().length() == 0) {
                    ToastUtils.showToast(MainApplication.currActivity, "请选择意见");
                } else {
                    if (reason.getText() == null || reason.getText().length() == 0) {
                        // Relies on the tag set by the decision dialog. Only pass may go without a
                        // reason, and it gets the pass text as its remark.
                        if (!applySuggest.getTag().equals("pass")){
                            ToastUtils.showToast(MainApplication.currActivity, "请输入原因");
                            return;
                        } else {
                            reason.setText("通过");
                            canClean = true;
                        }
                    }
                    // Advice amounts are required only while ll_advice_show is visible and the
                    // decision is not reject. Term and rate are also required unless the submit
                    // flag is "2".
                    if (v.findViewById(R.id.ll_advice_show).getVisibility() == View.VISIBLE && !applySuggest.getTag().equals("reject")){
                        if (CommonUtils.isBlank(suggestMoney.getText().toString())){
                            ToastUtils.showToast(MainApplication.currActivity, "请输入金额");
                            return;
                        }
                        if (!((GSCreditApprovalListActivity) context).getSubmitFlag().equals("2")) {
                            if (CommonUtils.isBlank(suggestTerm.getText().toString())){
                                ToastUtils.showToast(MainApplication.currActivity, "请输入期限");
                                return;
                            }
                            if (CommonUtils.isBlank(suggestRate.getText().toString())){
                                ToastUtils.showToast(MainApplication.currActivity, "请输入利率");
                                return;
                            }
                        }
                    }
                    String url = getString(R.string.base_url) + getString(R.string.url_loan_approve_process);
                    Map<String, String> params = new HashMap<String, String>();
                    // && binds tighter than ||, so this branch runs when a password is already
                    // held or when no password is required; otherwise the password dialog further
                    // down is shown.
                    if (passWord != null && passWord.length() != 0 || !isApprove) {
                        // While look_det is visible, the user must first confirm the file
                        // reminder. Confirming sets canFileSend and calls submitData again;
                        // cancelling does nothing.
                        if (v.findViewById(R.id.look_det).getVisibility() == View.VISIBLE && !canFileSend){
                            CommonUtils.showDialog("提示", "请确认您已经填写流程文件和资料上传，如已经填写请点击确定提交。", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    canFileSend = true;
                                    submitData();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                        } else if(!isSending){
                            // Marks the request as in flight before building params; each exit
                            // below either posts the request or clears the flag.
                            isSending = true;
                            params.put("orderId", getArguments().getString("orderId"));
                            params.put("type", ((GSCreditApprovalListActivity) context).getSubmitFlag());
                            params.put("mobileToken", mobileToken);
                            // Only pass and reject map to a doFlag (agree or notagree). Any other
                            // actionType, such as back or laststep, stops here without sending a
                            // request.
                            String doflag = applySuggest.getTag().toString();
                            if (doflag.equals("pass")) {
                                params.put("doFlag", "agree");
                            } else if (doflag.equals("reject")) {
                                params.put("doFlag", "notagree");
                            } else {
                                isSending = false;
                                return;
                            }
                            // The reviewer's identity comes from the cached console user values.
                            params.put("consoleUserId", CommonUtils.readStringFromCache("consoleUserId"));
                            params.put("consoleUserRealName", CommonUtils.readStringFromCache("consoleUserRealName"));
                            // Advice values are sent only while the advice rows are shown. month
                            // comes from the sybero field when ll_sybero is visible (submit flag
                            // "2"), otherwise from the term field if that row is visible,
                            // otherwise it is omitted.
                            if (v.findViewById(R.id.ll_advice_show).getVisibility() == View.VISIBLE){
                                params.put("money", suggestMoney.getText().toString());
                                if (v.findViewById(R.id.ll_sybero).getVisibility() == View.VISIBLE){
                                    params.put("month", ((InputEdittext)v.findViewById(R.id.edit_sybero_using)).getText().toString());
                                } else if (v.findViewById(R.id.ll_show_term).getVisibility() == View.VISIBLE){
                                    params.put("month", suggestTerm.getText().toString());
                                }
                                params.put("rate", suggestRate.getText().toString());
                            }
                            // The remark is the reason text, which may be the pass text filled in
                            // above.
                            params.put("remark", reason.getText().toString());

                            params.put("repayType", repayType);
                            params.put("loanType", loanType);
                            // The password is sent only when it is non-blank, under the key
                            // autidPassword.
                            if (CommonUtils.isNotBlank(passWord)) {
                                params.put("autidPassword", passWord);
                            }
                            params.put("state", getArguments().getString("state"));
                            // The loading dialog shown here is cancelled by each callback of
                            // handleResponseSubmit.
                            loadingDialog.show();
                            RequestManager.ExtendListener extListener = handleResponseSubmit(true);
                            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params, RequestManager
                                    .getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager
                                    .getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
                        }
                    } else {
                        // Password dialog. A non-blank entry is stored and submitData runs again,
                        // this time passing the password check; a blank entry stores nothing and
                        // sends nothing.
                        WorkLoginCheckCopyDialog builder = new WorkLoginCheckCopyDialog(context);
                        builder.create();
                        builder.setPassword(new WorkLoginCheckCopyDialog.PasswordLis() {
                            @Override
                            public void actionBack(String result) {
                                if (CommonUtils.isNotBlank(result)) {
                                    passWord = result;
                                    submitData();
                                }
                            }
                        });
                    }
                }
            }

            /**
             * Listener for the submit post. Each callback cancels the loading dialog and clears
             * isSending, and the JSON-object callback also clears the password. On success it
             * tells the host to finish, calling setReslutFinish for submit flag "1" and
             * setReslutFinish2 for any other flag; on failure it shows the server's message.
             */
            private RequestManager.ExtendListener handleResponseSubmit ( final boolean flag){
                return new RequestManager.ExtendListener() {
                    @Override
                    public boolean onJsonResponse(JSONObject jObj) {
                        loadingDialog.cancel();
                        passWord = "";
                        isSending = false;
                        if (jObj == null) {
                            LogUtils.LOGD(TAG, "Skip update adapter data!");
                        } else {
                            // success defaults to false, so a reply without that key is treated as
                            // a failure and its message is shown.
                            if (jObj.optBoolean("success", false)) {
                                CommonUtils.showToast("提交成功");
                                if ("1".equals(((GSCreditApprovalListActivity) context).getSubmitFlag())) {
                                    ((GSCreditApprovalListActivity) context).setReslutFinish();
                                } else {
                                    ((GSCreditApprovalListActivity) context).setReslutFinish2();
                                }
                            } else {
                                ToastUtils.showToast(MainApplication.currActivity, jObj.optString("message"));
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onJsonArrayResponse(JSONArray jArray) {
                        isSending = false;
                        loadingDialog.cancel();
                        return false;
                    }

                    @Override
                    public boolean onError(VolleyError error) {
                        isSending = false;
                        loadingDialog.cancel();
                        return false;
                    }
                };
                        }

                        /**
                         * Decides whether the material upload row applies. It acts only while
                         * update_doc is not GONE: it hides the row, then shows it again if any
                         * material entry's loanState equals now_state, and takes that entry's url
                         * list. For "a.jpg,b.jpg" the count label reads "2 ". When several entries
                         * match, the last one's urls win.
                         */
                        private void initLL (JSONArray send){
                            if (updateDoc.getVisibility() != View.GONE) {
                                updateDoc.setVisibility(View.GONE);
                                for (int i = 0; i < send.length(); i++) {
                                    // Matches against now_state, not against the state argument
                                    // used for the templates.
                                    if (getArguments().getString("now_state").equals(send.optJSONObject(i).optString("loanState"))) {
                                        updateDoc.setVisibility(View.VISIBLE);
                                        insertUrls = send.optJSONObject(i).optString("url");
                                        if (insertUrls.length() > 0) {
                                            imgCount.setText(insertUrls.split(",").length + " ");
                                        }
                                    }
                                }
                                // The click reads imgUrlList, jsonSend, deleteUrls and insertUrls
                                // at click time, so any updates made in onActivityResult are
                                // passed on. The result comes back to this fragment under request
                                // code 9.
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
                                        imgIntent.putExtra("orderVersion", getArguments().getString("orderVersion"));
                                        startActivityForResult(imgIntent, 9);
                                    }
                                });
                            }
                        }

                        /**
                         * Posts state, orderId, orderVersion and type to the history endpoint and
                         * shows the loading dialog; oldResponse handles the reply. initDialog must
                         * already have run.
                         */
                        public void getOldData () {
                            String url = getString(R.string.base_url) + getString(R.string.url_approve_hisList);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("state", getArguments().getString("state"));
                            params.put("orderId", getArguments().getString("orderId"));
                            params.put("orderVersion", getArguments().getString("orderVersion"));
                            params.put("type", getArguments().getString("type"));
                            loadingDialog.show();
                            RequestManager.ExtendListener extListener = oldResponse();
                            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params, RequestManager
                                    .getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager
                                    .getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
                        }

                        /**
                         * Handles the history reply. On success it stores the token and loan
                         * types, splits the templates, wires the earlier-data link and the upload
                         * row, fills the header, committee, advice and history views, applies
                         * permissions and editing, and sets up the credit checks. The loading
                         * dialog is cancelled on the null, success, failure and error paths.
                         */
                        private RequestManager.ExtendListener oldResponse () {
                            return new RequestManager.ExtendListener() {
                                @Override
                                public boolean onJsonResponse(JSONObject jObj) {
                                    if (jObj == null) {
                                        LogUtils.LOGD(TAG, "Skip update adapter data!");
                                        loadingDialog.cancel();
                                    } else {
                                        try {
                                            if (jObj.optBoolean("success", false)) {
                                                // getJSONObject throws when data is missing; the
                                                // catch below logs the error, which ends the setup
                                                // that follows.
                                                mobileToken = jObj.optString("mobileToken");
                                                JSONObject data = jObj.getJSONObject("data");
                                                repayType = data.optString("repayType");
                                                loanType = data.optString("loanType");
                                                // initTem must run before setPermissionButton, which
                                                // reads both of the bean lists it fills.
                                                initTem(jObj.optJSONArray("templetList").toString());
                                                JSONArray jsonArray = jObj.optJSONArray("loanProductMaterialList");
                                                // The raw material array is kept as text for the
                                                // upload screen and given to initCheckData as a
                                                // fixed copy.
                                                imgUrlList = jsonArray.toString();
                                                initCheckData(jsonArray.toString());
                                                initLL(jsonArray);
                                                initJson(jsonArray);
                                                initTitleView(data);
                                                initOtherName(data);
                                                initData(jObj.optJSONObject("data"));
                                                // allHis may be absent; initHis treats null the same
                                                // as an empty array.
                                                JSONArray ordHisData = data.optJSONArray("allHis");
                                                initHis(ordHisData);
                                                // setPermissionButton must come before
                                                // setIsOrNoEditor, which reads the canEditor it sets
                                                // and sets update_doc visibility again, overriding
                                                // initLL's choice.
                                                setPermissionButton();
                                                setIsOrNoEditor();
                                                // A blank shixinDate means no check has run:
                                                // shixinInfo becomes "-1" and the date is cleared,
                                                // and changeCreditFindView then shows the
                                                // not-checked text.
                                                searchData = jObj.optString("shixinDate");
                                                if (CommonUtils.isNotBlank(searchData)) {
                                                    shixinInfo = jObj.optString("shixinInfo");
                                                } else {
                                                    shixinInfo = "-1";
                                                    searchData = "";
                                                }
                                                // For type "1", the Sesame credit row shows the
                                                // stored value, a no-record text when that value is
                                                // blank, or a query prompt when no userAlipay object
                                                // came back. Any other type hides the row.
                                                if (getArguments().getString("type").equals("1")) {
                                                    final JSONObject jsonObjectNum = jObj.optJSONObject("userAlipay");
                                                    if (jsonObjectNum != null) {
                                                        String num = jsonObjectNum.optString("val");
                                                        if (CommonUtils.isNotBlank(num)) {
                                                            tvSesameCredit.setText(num);
                                                        } else {
                                                            tvSesameCredit.setText("未查询到相关记录");
                                                        }
                                                    } else {
                                                        tvSesameCredit.setText("点击查询");
                                                        v.findViewById(R.id.tv_need_find).setVisibility(View.VISIBLE);
                                                        final String name = jObj.optString("name");
                                                        final String idNo = jObj.optString("idNo");
                                                        // The click disables the label until getZhiMaData
                                                        // enables it again, so only one query runs at a
                                                        // time.
                                                        tvSesameCredit.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                tvSesameCredit.setEnabled(false);
                                                                searchZhiMaData(name, idNo);
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    llSesameCredit.setVisibility(View.GONE);
                                                }

                                                // Runs after shixinInfo and searchData have been
                                                // set, so the label matches this reply.
                                                initShowCredit(jObj.optString("name"), jObj.optString("idNo"));

                                                // For submit flag "2" this shows ll_sybero, which
                                                // submitData then uses as the source of month.
                                                initSyberoMoney(data);
                                            } else {
                                                CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                                            }
                                        } catch (JSONException e) {
                                            LogUtils.LOGE(TAG, "", e);
                                            loadingDialog.cancel();
                                        }
                                        loadingDialog.cancel();
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onJsonArrayResponse(JSONArray jArray) {
                                    return false;
                                }

                                @Override
                                public boolean onError(VolleyError error) {
                                    loadingDialog.cancel();
                                    return false;
                                }
                            };
                        }

                        /**
                         * Posts orderId, name and id number to the search endpoint and shows a
                         * querying text. getZhiMaData handles the reply without using the loading
                         * dialog.
                         */
                        private void searchZhiMaData ( final String name, final String idNo){
                            String url = getString(R.string.base_url) + getString(R.string.url_get_search);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("orderId", getArguments().getString("orderId"));
                            params.put("name", name);
                            params.put("idNo", idNo);
                            tvSesameCredit.setText("查询中");
                            RequestManager.ExtendListener extListener = getZhiMaData();
                            RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params, RequestManager
                                    .getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager
                                    .getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
                        }

                        /**
                         * Enables the label again on any JSON-object reply. Only a successful
                         * reply with a data object shows the value (or a no-record text), hides
                         * the hint and removes the click listener. In any other case the listener
                         * stays so the user can query again, and the querying text remains. The
                         * error callback does not enable the label again.
                         */
                        private RequestManager.ExtendListener getZhiMaData () {
                            return new RequestManager.ExtendListener() {
                                @Override
                                public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                                    tvSesameCredit.setEnabled(true);
                                    if (jObj == null) {
                                        LogUtils.LOGD(TAG, "Skip update adapter data!");
                                        return true;
                                    } else {
                                        if (jObj.optBoolean("success", false)) {
                                            JSONObject jsonData = jObj.optJSONObject("data");
                                            if (jsonData != null) {
                                                String num = jsonData.optString("val");
                                                if (CommonUtils.isNotBlank(num)) {
                                                    tvSesameCredit.setText(num);
                                                } else {
                                                    tvSesameCredit.setText("未查询到相关记录");
                                                }
                                                v.findViewById(R.id.tv_need_find).setVisibility(View.GONE);
                                                tvSesameCredit.setOnClickListener(null);
                                            }
                                        }
                                    }
                                    return false;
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
                         * Runs only for submit flag "2". When loanCalcResult exists, it shows the
                         * amount from initGetData with its unit, hides the money, term and rate
                         * header rows, and relabels two captions. In either case it then shows
                         * ll_sybero and sets the credit type name from the host. Any exception is
                         * printed and otherwise ignored.
                         */
                        private void initSyberoMoney (JSONObject data){
                            try {
                                if ("2".equals(((GSCreditApprovalListActivity) context).getSubmitFlag())) {
                                    JSONObject sybero = data.optJSONObject("loanCalcResult");
                                    if (sybero != null) {
                                        String syberoData = initGetData(sybero);
                                        if (CommonUtils.isNotBlank(syberoData)) {
                                            v.findViewById(R.id.ll_purangdata).setVisibility(View.VISIBLE);
                                            v.findViewById(R.id.apply_sybero_data).setVisibility(View.VISIBLE);
                                            ((TextView) v.findViewById(R.id.apply_sybero_data)).setText(syberoData + "万元");
                                            v.findViewById(R.id.ll_apply_loan_money).setVisibility(View.GONE);
                                            v.findViewById(R.id.ll_apply_loan_time).setVisibility(View.GONE);
                                            v.findViewById(R.id.ll_loan_apply_rate).setVisibility(View.GONE);
                                            ((TextView) v.findViewById(R.id.tv_loan_name)).setText("授信用户");
                                            ((TextView) v.findViewById(R.id.apply_loan_type_left)).setText("授信类别");
                                        }
                                    }
                                    v.findViewById(R.id.ll_sybero).setVisibility(View.VISIBLE);
                                    v.findViewById(R.id.view_line_data).setVisibility(View.VISIBLE);
                                    String id = ((GSCreditApprovalListActivity) context).getCreditType();
                                    titleCreditType.setText(ChooseCreditType.getCreditTypeName(id));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        /**
                         * Reads appraisement when the host's credit type needs it and creditMoney
                         * otherwise, then formats the value through Double. Zero gives "0" instead
                         * of "0.0"; "12" gives "12.0"; "12.5" stays "12.5". A missing or
                         * non-numeric field makes Double.valueOf throw, which also gives "0".
                         */
                        private String initGetData (JSONObject jsonObject){
                            String s = "";
                            if (ChooseCreditType.isNeedSyberoData(((GSCreditApprovalListActivity) context).getCreditType())) {
                                try {
                                    Double creditMoney = Double.valueOf(jsonObject.optString("appraisement"));
                                    if (creditMoney == 0) {
                                        s = "0";
                                    } else {
                                        s = creditMoney + "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    s = "0";
                                }
                            } else {
                                try {
                                    Double creditMoney = Double.valueOf(jsonObject.optString("creditMoney"));
                                    if (creditMoney == 0) {
                                        s = "0";
                                    } else {
                                        s = creditMoney + "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    s = "0";
                                }
                            }
                            return s;
                        }

                        /**
                         * Shows the credit-check row, sets its label, and opens
                         * SearchLoanIDActivity with request code 128. The URL is built at click
                         * time from the current shixinInfo: "1" selects url_has_search_check and
                         * any other value selects url_not_search_check, each followed by name and
                         * searchIdNo query values.
                         */
                        private void initShowCredit (String name, String cardId){
                            llCreditPerson.setVisibility(View.VISIBLE);
                            changeCreditFindView();
                            final String finalName = name;
                            final String finalCardId = cardId;
                            tvCreditFind.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), SearchLoanIDActivity.class);
                                    intent.putExtra("valueDate", shixinInfo);
                                    intent.putExtra("termData", searchData);
                                    String url = "";
                                    if ("1".equals(shixinInfo)) {
                                        url = getString(R.string.base_url) + getString(R.string.url_has_search_check) + "?name=" + finalName + "&searchIdNo=" + finalCardId;
                                    } else if ("0".equals(shixinInfo)) {
                                        url = getString(R.string.base_url) + getString(R.string.url_not_search_check) + "?name=" + finalName + "&searchIdNo=" + finalCardId;
                                    } else {
                                        url = getString(R.string.base_url) + getString(R.string.url_not_search_check) + "?name=" + finalName + "&searchIdNo=" + finalCardId;
                                    }
                                    intent.putExtra("isChecked", url);
                                    startActivityForResult(intent, 128);
                                }
                            });
                        }

                        /**
                         * The label is the check date followed by a yes marker for "1" or a no
                         * marker for "0"; any other value, including "-1", shows the not-checked
                         * text.
                         */
                        private void changeCreditFindView () {
                            if ("1".equals(shixinInfo)) {
                                tvCreditFind.setText(searchData + "有");
                            } else if ("0".equals(shixinInfo)) {
                                tvCreditFind.setText(searchData + "否");
                            } else {
                                tvCreditFind.setText("未查询");
                            }
                        }

                        /**
                         * Parses templetList with the custom deserializer and splits it by
                         * loanState against the state argument. With state 3, beans at 3 go to
                         * beanCanChangeList, beans at 1 or 2 go to beanCanSeeList, and beans at 0
                         * or above 3 go to neither list. Both lists are recreated on each call.
                         */
                        private void initTem (String templetList){
                            GsonBuilder gsonb = new GsonBuilder();
                            gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
                            gsonb.serializeNulls();
                            Gson gson = gsonb.create();
                            ArrayList<LoanCustomerFatherBean> beanList = gson.fromJson(templetList, new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
                            }.getType());
                            // A non-numeric state argument makes Integer.valueOf throw
                            // NumberFormatException.
                            int nowState = Integer.valueOf(getArguments().getString("state"));
                            beanCanSeeList = new ArrayList<>();
                            beanCanChangeList = new ArrayList<>();
                            for (int i = 0; i < beanList.size(); i++) {
                                LoanCustomerFatherBean loanCustomerFatherBean = beanList.get(i);
                                if (nowState == loanCustomerFatherBean.getLoanState()) {
                                    beanCanChangeList.add(loanCustomerFatherBean);
                                } else if (nowState > loanCustomerFatherBean.getLoanState() && loanCustomerFatherBean.getLoanState() != 0) {
                                    beanCanSeeList.add(loanCustomerFatherBean);
                                }
                            }
                        }

                        /**
                         * Committee view. A visible submit stays visible only when
                         * mehaveComcommittee is exactly "false", and the report line is hidden
                         * only when that holds and canEditor is set. Blank counts become "0", and
                         * the third figure is count minus yes minus no; for example, 7, 3 and 2
                         * give 2.
                         */
                        private void initOtherName (JSONObject data){
                            if (v.findViewById(R.id.submit).getVisibility() == View.VISIBLE) {
                                if ("false".equals(data.optString("mehaveComcommittee"))) {
                                    v.findViewById(R.id.submit).setVisibility(View.VISIBLE);
                                } else {
                                    v.findViewById(R.id.submit).setVisibility(View.GONE);
                                }
                            }
                            if ("false".equals(data.optString("mehaveComcommittee")) && canEditor) {
                                v.findViewById(R.id.report_line).setVisibility(View.GONE);
                            } else {
                                v.findViewById(R.id.report_line).setVisibility(View.VISIBLE);
                            }
                            String yes = data.optString("yes");
                            String no = data.optString("no");
                            if (CommonUtils.isBlank(yes)) yes = "0";
                            if (CommonUtils.isBlank(no)) no = "0";
                            String count = data.optString("committeCount");
                            if (CommonUtils.isBlank(count)) count = "0";
                            v.findViewById(R.id.update_text).setVisibility(View.GONE);
                            ((TextView) v.findViewById(R.id.people_num)).setText(Integer.parseInt(count) + "");
                            ((TextView) v.findViewById(R.id.people_result)).setText(data.optString("result"));
                            ((TextView) v.findViewById(R.id.one)).setText(yes);
                            ((TextView) v.findViewById(R.id.two)).setText(no);
                            ((TextView) v.findViewById(R.id.three)).setText((Integer.parseInt(count) - Integer.parseInt(yes) - Integer.parseInt(no)) + "");
                        }

                        /**
                         * Prefills the advice fields from the reply; optString turns a missing key
                         * into empty text.
                         */
                        private void initData (JSONObject jsonObject){
                            suggestMoney.setText(jsonObject.optString("money"));
                            suggestTerm.setText(jsonObject.optString("month"));
                            suggestRate.setText(jsonObject.optString("rate"));
                        }

                        /**
                         * Header values come from the host activity. Money, rate and term are set
                         * only when non-blank. The rate unit label starts as "%" and is replaced
                         * by the host's rate type when a rate is present.
                         */
                        private void initTitleView (JSONObject data){
                            titleUserName.setText((((GSCreditApprovalListActivity) context).getLoanName()));
                            titleCreditType.setText((((GSCreditApprovalListActivity) context).getProductName()));
                            ((TextView) v.findViewById(R.id.tv_rate_type)).setText("%");
                            if (CommonUtils.isNotBlank(((GSCreditApprovalListActivity) context).getLoanMoney())) {
                                titleMoney.setText((((GSCreditApprovalListActivity) context).getLoanMoney() + "万元"));
                            }
                            if (CommonUtils.isNotBlank(((GSCreditApprovalListActivity) context).getLoanRate())) {
                                titleRate.setText(((GSCreditApprovalListActivity) context).getLoanRate() + ((GSCreditApprovalListActivity) context).getLoanRateType());
                                ((TextView) v.findViewById(R.id.tv_rate_type)).setText(((GSCreditApprovalListActivity) context).getLoanRateType());
                            }
                            if (CommonUtils.isNotBlank(((GSCreditApprovalListActivity) context).getLoanTerm())) {
                                titleTerm.setText((((GSCreditApprovalListActivity) context).getLoanTerm() + "月"));
                            }
                        }

                        /**
                         * Passes the history array to the custom list view. When the array is null
                         * or empty, it hides the check-file section of the current activity.
                         */
                        private void initHis (JSONArray ordHisData){
                            ordHis.setText(ordHisData);
                            if (ordHisData == null || ordHisData.length() == 0) {
                                MainApplication.currActivity.findViewById(R.id.ll_show_check_file).setVisibility(View.GONE);
                            }
                        }

                        /**
                         * Binds the values to the spinner and selects the last entry before
                         * attaching the listener.
                         */
                        public void initSpinnerData (String[]stringsValue, Spinner spinner, AdapterView.OnItemSelectedListener onItemClickListener){
                            SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(MainApplication.currActivity, stringsValue, true);
                            spinner.setAdapter(spinnerSimpleAdapter);
                            spinner.setSelection(stringsValue.length - 1);
                            spinner.setOnItemSelectedListener(onItemClickListener);
                        }

                        /**
                         * Returns false only when the selected position equals the adapter's item
                         * count, and true for any other position.
                         */
                        public Boolean getData (Spinner spinner){
                            if (spinner.getAdapter().getCount() == spinner.getSelectedItemPosition()) {
                                return false;
                            } else {
                                return true;
                            }
                        }

                        @Override
                        public void onAttach (Context context){
                            super.onAttach(context);
                            // Keeps the context that this class casts to
                            // GSCreditApprovalListActivity. onAttach runs before onCreateView,
                            // which already uses it.
                            this.context = context;
                        }

                        /**
                         * Replaces the placeholder listener on the earlier-data link. The link
                         * opens a read-only view of beanCanSeeList with the material text captured
                         * when this method ran, so later upload results do not reach it. Customer
                         * info is requested unless submit is visible and now_state appears in
                         * CAN_CHANGE_CUSTOMER_DETAIL.
                         */
                        private void initCheckData ( final String imgUrlList){
                            v.findViewById(R.id.tv_show_last_data).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MainApplication.currActivity, LoanWorkSpaceSaveAndWatchInfoActivity.class);
                                    intent.putExtra("data", (Serializable) beanCanSeeList);
                                    intent.putExtra("canEditor", false);
                                    intent.putExtra("type", ((GSCreditApprovalListActivity) context).getSubmitFlag());
                                    intent.putExtra("id", getArguments().getString("orderId"));
                                    intent.putExtra("needCustomerInfo", LoanCantacts.HAS_CUSTOMER);
                                    intent.putExtra("imgs", imgUrlList);
                                    intent.putExtra("state", getArguments().getString("now_state"));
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

                        /**
                         * Builds jsonSend with each material's id as a key and an empty string as
                         * its value; duplicate ids collapse into one key.
                         */
                        private void initJson (JSONArray json) throws JSONException {
                            jsonSend = new JSONObject();
                            for (int i = 0; i < json.length(); i++) {
                                jsonSend.put(json.optJSONObject(i).optString("id"), "");
                            }
                        }

                        /**
                         * resultCode 10 is tested first, for any request code, and only updates
                         * the image count. Otherwise, request 9 takes the upload screen's material
                         * JSON, url lists and count, and swallows any exception such as a missing
                         * intent. Request 110 with RESULT_OK replaces the editable templates.
                         * Request 128 with RESULT_OK updates shixinInfo and refreshes the label,
                         * and the listener in initShowCredit uses the new value on its next click.
                         */
                        @Override
                        public void onActivityResult ( int requestCode, int resultCode, Intent data){
                            if (resultCode == 10) {
                                imgCount.setText(data.getStringExtra("imgCount"));
                            } else if (requestCode == 9) {
                                try {
                                    imgUrlList = data.getStringExtra("jsonUpdate");
                                    insertUrls = data.getStringExtra("insertUrls");
                                    deleteUrls = data.getStringExtra("deleteUrls");
                                    imgCount.setText(data.getStringExtra("imgCount"));
                                } catch (Exception e) {
                                }
                            } else if (110 == requestCode) {
                                FragmentActivity activity = getActivity();
                                if (activity.RESULT_OK == resultCode) {
                                    beanCanChangeList = (ArrayList<LoanCustomerFatherBean>) data.getSerializableExtra("data");
                                }
                            } else if (128 == requestCode) {
                                FragmentActivity activity = getActivity();
                                if (activity.RESULT_OK == resultCode) {
                                    shixinInfo = data.getStringExtra("valueDate");
                                    changeCreditFindView();
                                }
                            }
                        }
                    }
