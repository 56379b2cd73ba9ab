/*
 * Drives one step of a loan approval screen, hosted only by a GSCreditApprovalListActivity, since
 * the stored context is cast to it throughout. On creation it reads the fragment arguments, shows
 * a blocking loading dialog and posts to the approval-history endpoint. oldResponse then fills the
 * title from the host, splits the form templates into view-only and editable lists, counts
 * attached material URLs, shows history and credit-lookup rows, and decides through
 * setPermissionButton whether the step can be edited. The approver picks an opinion built from the
 * "commonTips" JSON and optionally a stock reason; submitData validates, may ask for a password
 * and a confirmation, then posts the decision. Results from the screens it opens (request codes 9,
 * 110, 128 and result code 10) update the URL lists, image count, editable templates and
 * credit-lookup status that the next submission reads.
 */
package com.sybero.bsd.ui.fragments.loanfour;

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
import com.sybero.bsd.utils.SecurityUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.HistoryListLinearLayout;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCantacts;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.TypeResultFatherDeserializer;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLoanExaminationFatherStep extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; every view lookup in this fragment goes through it, so it must
     * be set in onCreateView before any init method runs.
     */
    private View v;
    public static final String TAG = LogUtils.makeLogTag(WorkLoanExaminationFatherStep.class);
    private Dialog loadingDialog;
    private HistoryListLinearLayout ordHis;
    public static int photoDoc = 6;
    /**
     * Guards setInit so its setup and history request run at most once per instance.
     */
    private boolean isFirst = true;
    private TextView titleUserName;
    private TextView titleCreditType;
    private TextView titleMoney;
    private TextView titleRate;
    private TextView titleTerm;
    private TextView applySuggest;
    private LinearLayout updateDoc;
    private TextView imgCount;
    private EditText reason;
    /**
     * Object holding one key per material id, each with an empty string value, built by initJson
     * and passed to the picture screen as "dataBack".
     */
    private JSONObject jsonSend;
    /**
     * Parsed "commonTips" array; its indexes line up with the type labels, so a dialog position
     * can be used to read the matching actionType back from it.
     */
    private JSONArray jsonArray;
    private InputEdittext suggestMoney;
    private InputEdittext suggestTerm;
    private InputEdittext suggestRate;
    private Button submit;
    /**
     * Both values come from the history response and are echoed unchanged in the approval request.
     */
    private String repayType = "";
    private String loanType = "";
    /**
     * Set only by setPermissionButton; setIsOrNoEditor reads it to choose between the editable and
     * the read-only form.
     */
    private boolean canEditor = false;

    /**
     * Comma-separated URL lists; initLL seeds insertUrls, the picture screen (request 9) replaces
     * both, and they are sent only while the upload row is visible.
     */
    private String insertUrls = "";
    private String deleteUrls = "";
    private ArrayList<String> ershenImg = new ArrayList<>();
    /**
     * Number of URLs already attached for the current state, summed in initLL; request 9 results
     * add new images to it and subtract deletions.
     */
    private int oldUrlLength;
    /**
     * JSON text of the material list, handed to the picture screen and replaced by the
     * "jsonUpdate" it returns.
     */
    private String imgUrlList;
    private String passWord;     //签字密码

    /**
     * True when the "checkPassword" argument is "1"; submitData then demands a password before
     * sending.
     */
    private Boolean isApprove = false;
    /**
     * Index of the last chosen opinion; the reason text is cleared only when a different opinion
     * is picked.
     */
    private int currentPosition = 0;
    private Dialog selectItemDialog;
    /**
     * Lookup date shown before the result mark; empty when the server sent no date.
     */
    private String searchData = "";
    private SelectItemDialog.Builder dialogBuild;
    /**
     * Lookup result flag: "1" and "0" pick the two result labels and URLs, anything else (the
     * response sets "-1" when no date exists) means not yet queried.
     */
    private String shixinInfo;
    private Context context;
    private TextView tvCreditFind;
    private LinearLayout llCreditPerson;
    private LinearLayout llShowCheckFile;
    /**
     * Templates from an earlier non-zero state, opened read-only; filled by initTem.
     */
    private List<LoanCustomerFatherBean> beanCanSeeList;
    /**
     * Templates of the current state, opened for editing and replaced by the edit screen's result
     * (request 110).
     */
    private List<LoanCustomerFatherBean> beanCanChangeList;
    /**
     * Token taken from the history response and sent back with the approval request.
     */
    private String mobileToken;
    private TextView tvSesameCredit;
    private LinearLayout llSesameCredit;
    /**
     * Blocks a second approval request while one is pending; every callback of
     * handleResponseSubmit clears it.
     */
    private boolean isSending = false;
    /**
     * Set when submitData filled the reason with the default pass text, so onClick can empty the
     * field after the call returns.
     */
    private boolean canClean = false;
    /**
     * Becomes true once the user confirms the file reminder, so the re-entered submitData skips
     * that dialog.
     */
    private boolean canFileSend = false;
    private int currentPositionSpeed = 0;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.work_loan_examination_single, container, false);
        v.findViewById(R.id.report_line).setVisibility(View.GONE);
        // Any exception while reading the "other" argument just hides the step title instead of
        // failing the view creation.
        try {
            if (getArguments().getString("other") != null && getArguments().getString("other").length() > 0) {
                TextView textView = (TextView) v.findViewById(R.id.step_name);
                textView.setVisibility(View.VISIBLE);
                textView.setText(getArguments().getString("other"));
            } else {
                v.findViewById(R.id.step_name).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            v.findViewById(R.id.step_name).setVisibility(View.GONE);
        }
        // "haveApprove" of "0" shows the submit button; setPermissionButton later acts only while
        // it is visible and may hide it again.
        if (getArguments().getString("haveApprove").equals("0")) {
            v.findViewById(R.id.submit).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.submit).setVisibility(View.GONE);
        }
        // Submit flag "2" hides the rate and term rows; submitData then skips their checks, and
        // initSyberoMoney shows its own amount block.
        if (((GSCreditApprovalListActivity) context).getSubmitFlag().equals("2")) {
            v.findViewById(R.id.ll_show_rate).setVisibility(View.GONE);
            v.findViewById(R.id.ll_show_term).setVisibility(View.GONE);
        }

        // "approveFlag" "1" shows the suggestion inputs; that visibility later decides whether
        // money, month and rate are checked and sent.
        if (getArguments().getString("approveFlag") != null) {
            if (getArguments().getString("approveFlag").equals("1")) {
                v.findViewById(R.id.tv_advice_show).setVisibility(View.VISIBLE);
                v.findViewById(R.id.ll_advice_show).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.tv_advice_show).setVisibility(View.GONE);
                v.findViewById(R.id.ll_advice_show).setVisibility(View.GONE);
            }

        }
        // The dialog must exist before getOldData shows it, and initView must bind submit and
        // selectReason before initListern sets their listeners.
        initDialog();
        initView();
        initSubmit();
        initListern();
        getOldData();

        return v;

    }


    /**
     * Builds and shows the blocking loading dialog; the history callbacks cancel it.
     */
    private void initDialog() {
        // 创建自定义样式dialog
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "加载中...");
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Consuming the first back press keeps the dialog from handling it, on top of
                // setCancelable(false).
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        loadingDialog.show();
    }

    /**
     * Builds the stock-reason list for one actionType: tips of all matching commonTips entries are
     * joined, split on '|', and empty pieces dropped. Example: a single tip "a||b|" splits to
     * ["a","","b"] (String.split drops the trailing empty piece), length drops to 2, and word
     * becomes ["a","b"].
     */
    private void initWord(String result) {
        try {
            jsonArray = new JSONArray(getArguments().getString("commonTips"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null array means no tips were ever parsed, so the reason picker is hidden and word
        // keeps its previous value.
        if (jsonArray == null) {
            selectReason.setVisibility(View.GONE);
        } else {
            String dataWord = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                String tips = jsonArray.optJSONObject(i).optString("tip");
                String actionType = jsonArray.optJSONObject(i).optString("actionType");
                if (result.equals(actionType) && tips.length() > 0) {
                    dataWord = dataWord + tips;
                }
            }
            // No tip matched the chosen action, so the picker icon is hidden; word is left as it
            // was.
            if (dataWord.length() == 0) {
                selectReason.setVisibility(View.GONE);
            } else {
                selectReason.setVisibility(View.VISIBLE);
                String[] wordCheck = dataWord.split("[|]");
                int length = wordCheck.length;

                // First pass counts the non-empty pieces so the array can be sized exactly; the
                // second pass copies them in order.
                for (int i = 0; i < wordCheck.length; i++) {
                    if (wordCheck[i].length() == 0) {
                        length--;
                    }
                }
                // onClick treats a null word as "no opinion chosen yet" and an empty one as
                // nothing to show.
                word = new String[length];
                int size = 0;
                for (int i = 0; i < wordCheck.length; i++) {
                    if (wordCheck[i].length() != 0) {
                        word[size] = wordCheck[i];
                        size++;
                    }
                }
            }
        }
    }

    /**
     * word holds the stock reasons for the chosen opinion; type holds the opinion labels,
     * index-aligned with jsonArray.
     */
    private ImageView selectReason;
    private String[] word, type;

    /**
     * Maps each commonTips actionType to its display label; unknown types are shown as their raw
     * value, and the position in type matches the position in jsonArray.
     */
    private void initSubmit() {
        try {
            jsonArray = new JSONArray(getArguments().getString("commonTips"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            //根据流程 创建不同的 数组
            type = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                String data = jsonArray.optJSONObject(i).optString("actionType");
                switch (data) {
                    case "pass":
                        type [i] = "通过";
                        break;
                    case "reject":
                        type [i] = "不通过";
                        break;
                    case "back":
                        type [i] = "退回修改资料";
                        break;
                    case "laststep":
                        type [i] = "退回上一步";
                        break;
                    default:
                        type [i] = data;
                        break;
                }
            }

        }
    }

    /**
     * Public entry for the host to rebuild views, permissions and data; isFirst limits it to one
     * run.
     */
    public void setInit() {
        if (isFirst) {
            initView();
            initListern();
            setPermissionButton();
            getOldData();
            setIsOrNoEditor();
            isFirst = false;
        }
    }

    /**
     * In edit mode the opinion field opens a picker; otherwise every input is disabled and the
     * upload and edit rows are hidden.
     */
    private void setIsOrNoEditor() {
        if (canEditor) {
            v.findViewById(R.id.update_doc).setVisibility(View.VISIBLE);
            applySuggest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (dialogBuild == null) {
                        // The builder is created once and reused for every later opening of the
                        // picker.
                        dialogBuild = new SelectItemDialog.Builder(MainApplication.currActivity);
                    }
                    selectItemDialog = dialogBuild.create(type, "审批意见", -1, new SelectItemDialog.Builder.DialogSelect() {
                        @Override
                        public void back(int position) {
                            ((TextView) v).setText("" + type[position]);
                            initWord("" + jsonArray.optJSONObject(position).optString("actionType"));
                            // The raw actionType stored in the tag is what submitData compares
                            // with "pass" and "reject" and sends as doFlag.
                            v.setTag("" + jsonArray.optJSONObject(position).optString("actionType"));
                            // Switching to another opinion clears the reason typed for the old
                            // one; re-picking the same one keeps it.
                            if (currentPosition != position) {
                                reason.setText("");
                            }
                            currentPosition = position;
                            selectItemDialog.cancel();
                        }
                    });
                    selectItemDialog.show();
                }
            });
        } else {
            // Read-only mode: inputs are disabled, not hidden, so the loaded values stay visible.
            v.findViewById(R.id.update_doc).setVisibility(View.GONE);
            applySuggest.setEnabled(false);
            reason.setEnabled(false);
            updateDoc.setEnabled(false);
            suggestMoney.setEnabled(false);
            suggestTerm.setEnabled(false);
            suggestRate.setEnabled(false);
            selectReason.setEnabled(false);
            v.findViewById(R.id.edit_sybero_using).setEnabled(false);
            v.findViewById(R.id.edit_line_one).setVisibility(View.GONE);
            v.findViewById(R.id.edit_line_two).setVisibility(View.GONE);
            v.findViewById(R.id.update_text).setVisibility(View.GONE);
        }


    }

    /**
     * Runs only while the upload row is not already hidden: it hides the row, then shows it again
     * if any material entry belongs to now_state and its materialType is not "2".
     */
    private void initLL(final JSONArray send) {
        if (updateDoc.getVisibility() != View.GONE) {
            updateDoc.setVisibility(View.GONE);
            // insertUrls keeps the url of the last matching entry while oldUrlLength adds the URL
            // count of every match. Example: matches with "a,b" and "c" give insertUrls "c" and
            // oldUrlLength 3.
            for (int i = 0; i < send.length(); i++) {
                if (getArguments().getString("now_state").equals(send.optJSONObject(i).optString("loanState")) && !send.optJSONObject(i).optString("materialType").equals("2")) {
                    updateDoc.setVisibility(View.VISIBLE);
                    insertUrls = send.optJSONObject(i).optString("url");
                    if (insertUrls.length() > 0) {
                        oldUrlLength += insertUrls.split(",").length;
                    }
                }
            }
            imgCount.setText("" + oldUrlLength);
            // Opens the picture screen with request code 9; onActivityResult reads its returned
            // lists and count.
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
     * Counts URLs in the "ershen" and "ziliao" comma lists as commas plus one for each non-empty
     * list, and adds the ershen pieces to ershenImg. Example: "a,b,c" has length 5, 3 without
     * commas, so 5 + 1 - 3 = 3.
     */
    private void setImgCount(final JSONObject jObj) {
        int imgCount = 0;
        String ershen = jObj.optString("ershen");
        String ziliao = jObj.optString("ziliao");
        if (ershen.length() > 0) {
            String[] ershenArray = ershen.split(",");
            for (int i = 0; i < ershenArray.length; i++) {
                ershenImg.add(ershenArray[i]);
            }
            int before = ershen.length();
            int after = ershen.replaceAll(",", "").length();
            imgCount = imgCount + before + 1 - after;
        }
        if (ziliao.length() > 0) {
            int before = ziliao.length();
            ziliao = ziliao.replaceAll(",", "");
            int after = ziliao.length();
            imgCount = imgCount + before + 1 - after;
        }
        this.imgCount.setText("" + imgCount);
    }


    /**
     * Decides whether this step may be submitted. The checks apply only while submit is visible,
     * so a step hidden by "haveApprove" stays hidden.
     */
    private void setPermissionButton() {
        if (submit.getVisibility() == View.VISIBLE) {
            // Editable only when the step's state is the order's current state and "isGrabLoan" is
            // false.
            if (getArguments().getString("state").equals(getArguments().getString("now_state")) && !getArguments().getBoolean("isGrabLoan")) {
                ArrayList<Boolean> canOrNot = ((GSCreditApprovalListActivity) getActivity()).getPermissionList();
                // The host's permission list is indexed by the "idNo" argument parsed as an
                // integer.
                if (canOrNot.get(Integer.valueOf(getArguments().getString("idNo")))) {
                    submit.setVisibility(View.VISIBLE);
                    canEditor = true;
                    // At now_state "1" the template button is relabelled for reviewing the
                    // application form.
                    if (canEditor&&getArguments().getString("now_state").equals("1")) {
                        ((TextView) v.findViewById(R.id.look_det)).setText("审核申请表");
                    }
                } else {
                    submit.setVisibility(View.GONE);
                    canEditor = false;
                }
            } else {
                submit.setVisibility(View.GONE);
                canEditor = false;
            }
        }
        // Reads beanCanSeeList and beanCanChangeList, so it needs initTem to have run first, which
        // oldResponse ensures.
        if (submit.getVisibility() == View.VISIBLE) {
            Boolean canChangeCustomer = false;
            v.findViewById(R.id.tv_show_last_data).setVisibility(View.VISIBLE);
            String nowState = getArguments().getString("now_state");
            // When now_state allows customer edits and there are no earlier templates, the "last
            // data" link is hidden and the customer is treated as changeable.
            for (int i = 0; i < ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL.length; i++) {
                if (ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL[i].equals(nowState) && beanCanSeeList.size() == 0) {
                    v.findViewById(R.id.tv_show_last_data).setVisibility(View.GONE);
                    canChangeCustomer = true;
                    break;
                }
            }
            // The template button disappears only when there is nothing editable and the customer
            // cannot be changed.
            if (beanCanChangeList.size() == 0&& !canChangeCustomer) {
                v.findViewById(R.id.look_det).setVisibility(View.GONE);
            }
        } else {
            v.findViewById(R.id.look_det).setVisibility(View.GONE);
        }
    }

    /**
     * Posts state, orderId, orderVersion and type to the history endpoint behind the loading
     * dialog; oldResponse handles the reply.
     */
    public void getOldData() {
        String url = getString(R.string.base_url) + getString(R.string.url_approve_hisList);
        Map<String, String> params = new HashMap<>();
        params.put("state", getArguments().getString("state"));
        params.put("orderId", getArguments().getString("orderId"));
        params.put("orderVersion", getArguments().getString("orderVersion"));
        params.put("type", getArguments().getString("type"));
        RequestManager.ExtendListener extListener = oldResponse();
        loadingDialog.show();
        RequestManager.addRequest(
                new DataRequest(Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    /**
     * The steps in the success branch depend on their order: imgUrlList is set before the upload
     * row uses it, initTem fills the lists setPermissionButton reads, and setPermissionButton sets
     * canEditor before setIsOrNoEditor reads it.
     */
    private RequestManager.ExtendListener oldResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        // A reply without success=true only shows the generic data error toast and
                        // builds nothing.
                        if (jObj.optBoolean("success", false)) {
                            mobileToken = jObj.optString("mobileToken");
                            JSONObject data = jObj.getJSONObject("data");
                            repayType = data.optString("repayType");
                            loanType = data.optString("loanType");
                            // Templates are parsed from the top-level "templetList", not from
                            // "data".
                            initTem(jObj.optJSONArray("templetList").toString());
                            initTitleView(data);
                            initOtherView(data);
                            // The material list serves four consumers: the picture screen's JSON,
                            // the read-only screen's images, the upload row and the per-id
                            // jsonSend keys.
                            JSONArray jsonArray = jObj.optJSONArray("loanProductMaterialList");
                            imgUrlList = jsonArray.toString();
                            initCheckData(jsonArray.toString());
                            initLL(jsonArray);
                            initJson(jsonArray);
                            initData(jObj.optJSONObject("data"));
                            JSONArray ordHisData = data.optJSONArray("allHis");
                            initHis(ordHisData);
                            // Runs again after the response because the template lists and the
                            // upload row state now exist.
                            setPermissionButton();
                            setIsOrNoEditor();
                            // A blank "shixinDate" forces shixinInfo to "-1" and an empty date, so
                            // changeCreditFindView shows the not-queried label.
                            searchData = jObj.optString("shixinDate");
                            if (CommonUtils.isNotBlank(searchData)) {
                                shixinInfo = jObj.optString("shixinInfo");
                            } else {
                                shixinInfo = "-1";
                                searchData = "";
                            }
                            // Type "1" shows the "userAlipay" block: its "val" if present, a
                            // no-record text if blank, or a tappable query when the object is
                            // missing; other types hide the row.
                            if (getArguments().getString("type").equals("1")) {

                                final JSONObject jsonObjectNum = jObj.optJSONObject("userAlipay");
                                if (jsonObjectNum != null) {
                                    final String num = jsonObjectNum.optString("val");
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
                                    // Tapping disables the label until getZhiMaData receives a
                                    // JSON object, which blocks repeated queries while one is
                                    // pending.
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
                            // Called after shixinInfo and searchData are settled because it
                            // renders them right away.
                            initShowCredit(jObj.optString("name"), jObj.optString("idNo"));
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
                loadingDialog.cancel();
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
     * Posts orderId, name and idNo to the search endpoint and shows the in-progress text until
     * getZhiMaData updates it.
     */
    private void searchZhiMaData(final String name, final String idNo) {
        String url = getString(R.string.base_url) + getString(R.string.url_get_search);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getArguments().getString("orderId"));
        params.put("name", name);
        params.put("idNo", idNo);
        tvSesameCredit.setText("查询中");
        RequestManager.ExtendListener extListener = getZhiMaData();
        RequestManager.addRequest(
                new DataRequest(Request.Method.POST, url, params,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    /**
     * Re-enables the label on any JSON object reply. Only a success with a "data" object writes
     * the result, hides the hint and removes the click listener; otherwise the in-progress text
     * stays and the label can be tapped again.
     */
    private RequestManager.ExtendListener getZhiMaData() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                tvSesameCredit.setEnabled(true);
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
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
                            // After a result arrives, the hint is hidden and the listener removed,
                            // so the lookup cannot be run twice.
                            v.findViewById(R.id.tv_need_find).setVisibility(View.GONE);
                            tvSesameCredit.setOnClickListener(null);
                        }
                    }
                    return false;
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
     * Active only under submit flag "2": it shows the computed amount from "loanCalcResult" in
     * place of the applied money, term and rate rows. Any exception is only printed.
     */
    private void initSyberoMoney(JSONObject data) {
        try {

            if ("2".equals(((GSCreditApprovalListActivity) context).getSubmitFlag())) {
                final JSONObject sybero = data.optJSONObject("loanCalcResult");
                if (sybero != null) {
                    // initGetData never returns blank text (a failure yields "0"), so the block
                    // appears whenever "loanCalcResult" exists.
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


                // Showing ll_sybero makes submitData take "month" from edit_sybero_using instead
                // of the term field.
                v.findViewById(R.id.ll_sybero).setVisibility(View.VISIBLE);
                v.findViewById(R.id.view_line_data).setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads "appraisement" or "creditMoney", depending on the host's credit type, and returns it
     * as text; missing or non-numeric values give "0".
     */
    private String initGetData(JSONObject jsonObject) {

        String s;
        if (ChooseCreditType.isNeedSyberoData(((GSCreditApprovalListActivity) context).getCreditType())) {
            try {
                // Double.valueOf throws on an empty or non-numeric string, which the catch turns
                // into "0".
                Double creditMoney = Double.valueOf(jsonObject.optString("appraisement"));

                if (creditMoney == 0.0) {
                    s = "0";
                } else {
                    // Formatting goes through Double.toString. Example: "12" becomes "12.0", and
                    // "10000000" becomes "1.0E7", since values of 10^7 and above use exponent
                    // form.
                    s = "" + creditMoney;
                }

            } catch (Exception e) {
                e.printStackTrace();
                s = "0";
            }
        } else {
            try {
                Double creditMoney;
                creditMoney = Double.valueOf(jsonObject.optString("creditMoney"));

                if (creditMoney == 0.0) {
                    s = "0";
                } else {
                    s = "" + creditMoney;
                }

            } catch (Exception e) {
                e.printStackTrace();
                s = "0";
            }
        }
        return s;
    }

    /**
     * Shows the credit-lookup row; tapping it opens the search screen with request code 128 and
     * passes the current flag, date and a URL built from name and cardId.
     */
    private void initShowCredit(final String name, final String cardId) {
        llCreditPerson.setVisibility(View.VISIBLE);
        changeCreditFindView();
        tvCreditFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchLoanIDActivity.class);
                intent.putExtra("valueDate", shixinInfo);
                intent.putExtra("termData", searchData);
                // Only flag "1" uses the has-result URL; "0" and every other value use the
                // not-found URL.
                String url;
                if ("1".equals(shixinInfo)) {
                    url = getString(R.string.base_url) + getString(R.string.url_has_search_check) + "?name=" + name
                            + "&searchIdNo=" + cardId;
                } else if ("0".equals(shixinInfo)) {
                    url = getString(R.string.base_url) + getString(R.string.url_not_search_check) + "?name=" + name
                            + "&searchIdNo=" + cardId;
                } else {
                    url = getString(R.string.base_url) + getString(R.string.url_not_search_check) + "?name=" + name
                            + "&searchIdNo=" + cardId;
                }
                intent.putExtra("isChecked", url);
                startActivityForResult(intent, 128);
            }
        });
    }

    /**
     * Renders the lookup label: date plus the "yes" mark for "1", date plus the "no" mark for "0",
     * otherwise the not-queried text.
     */
    private void changeCreditFindView() {

        if ("1".equals(shixinInfo)) {
            tvCreditFind.setText(searchData + "有");
        } else if ("0".equals(shixinInfo)) {
            tvCreditFind.setText(searchData + "否");
        } else {
            tvCreditFind.setText("未查询");
        }
    }

    /**
     * Deserializes the templates with TypeResultFatherDeserializer and sorts them against the
     * "state" argument. Example with state 3: loanState 3 goes to the editable list, 1 and 2 to
     * the view-only list, and 0 or 4 to neither.
     */
    private void initTem(String templetList) {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        ArrayList<LoanCustomerFatherBean> beanList = gson.fromJson(templetList,
                new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
                }.getType());
        // Integer.valueOf throws if the "state" argument is not numeric.
        int nowState = Integer.valueOf(getArguments().getString("state"));
        beanCanSeeList = new ArrayList<>();
        beanCanChangeList = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            LoanCustomerFatherBean loanCustomerFatherBean = beanList.get(i);
            if (nowState == loanCustomerFatherBean.getLoanState()) {
                beanCanChangeList.add(loanCustomerFatherBean);
            } else {
                // State 0 is excluded from the view-only list even though it is lower than every
                // positive state.
                if (nowState > loanCustomerFatherBean.getLoanState() && loanCustomerFatherBean.getLoanState() != 0) {
                    beanCanSeeList.add(loanCustomerFatherBean);
                }
            }

        }

    }

    /**
     * Duplicate material ids collapse into one key because put overwrites.
     */
    private void initJson(JSONArray json) throws JSONException {
        jsonSend = new JSONObject();
        for (int i = 0; i < json.length(); i++) {
            jsonSend.put(json.optJSONObject(i).optString("id"), "");
        }

    }

    /**
     * "month" fills both the term field and edit_sybero_using, so either can supply the submitted
     * month.
     */
    private void initData(final JSONObject jsonObject) {
        suggestMoney.setText(jsonObject.optString("money"));
        suggestTerm.setText(jsonObject.optString("month"));
        suggestRate.setText(jsonObject.optString("rate"));
        InputEdittext inputEdittext = (InputEdittext) v.findViewById(R.id.edit_sybero_using);
        inputEdittext.setText(jsonObject.optString("month"));
    }

    private void initOtherView(JSONObject data) {

    }

    private void initTitleView(JSONObject data) {
        titleUserName.setText(((GSCreditApprovalListActivity) context).getLoanName());
        titleCreditType.setText(((GSCreditApprovalListActivity) context).getProductName());
        ((TextView) v.findViewById(R.id.tv_rate_type)).setText("%");
        // The amount, rate and term titles are set only when the host has a non-blank value; the
        // rate unit stays "%" unless a rate is present, and then shows the host's rate type.
        if (CommonUtils.isNotBlank(((GSCreditApprovalListActivity) context).getLoanMoney())) {
            titleMoney.setText(((GSCreditApprovalListActivity) context).getLoanMoney() + "万元");
        }
        if (CommonUtils.isNotBlank(((GSCreditApprovalListActivity) context).getLoanRate())) {
            titleRate.setText(((GSCreditApprovalListActivity) context).getLoanRate() + ((GSCreditApprovalListActivity) context).getLoanRateType());
            ((TextView) v.findViewById(R.id.tv_rate_type)).setText(((GSCreditApprovalListActivity) context).getLoanRateType());
        }

        if (CommonUtils.isNotBlank(((GSCreditApprovalListActivity) context).getLoanTerm())) {
            titleTerm.setText(((GSCreditApprovalListActivity) context).getLoanTerm() + "月");
        }
    }

    /**
     * HistoryListLinearLayout receives the array even when null; the history panel is hidden for
     * null or empty history.
     */
    private void initHis(JSONArray ordHisData) {
        ordHis.setText(ordHisData);
        if (ordHisData == null || ordHisData.length() == 0) {
            llShowCheckFile.setVisibility(View.GONE);
        }
    }

    /**
     * Both clicks go to this fragment's onClick, which dispatches on the view id.
     */
    private void initListern() {
        submit.setOnClickListener(this);
        selectReason.setOnClickListener(this);
    }

    /**
     * Binds all views and sets input limits and the template button; it needs v to be inflated
     * already.
     */
    private void initView() {
        // isApprove changes only when "checkPassword" is present; otherwise it keeps its current
        // value.
        if (getArguments().getString("checkPassword") != null) {
            if (getArguments().getString("checkPassword").equals("1")) {
                isApprove = true;
            } else {
                isApprove = false;
            }
        }

        llShowCheckFile = ((LinearLayout) v.findViewById(R.id.ll_show_check_file));
        llCreditPerson = (LinearLayout) v.findViewById(R.id.ll_credit_person);
        tvCreditFind = (TextView) v.findViewById(R.id.tv_credit_find);
        tvSesameCredit = (TextView) v.findViewById(R.id.tv_sesame_credit);
        llSesameCredit = (LinearLayout) v.findViewById(R.id.ll_sesame_credit);
        v.findViewById(R.id.toolbar).setVisibility(View.GONE);
        // Opens the editable template screen with beanCanChangeList; needCustomerInfo becomes
        // HAS_CUSTOMER only when now_state is listed in CAN_CHANGE_CUSTOMER_DETAIL.
        v.findViewById(R.id.look_det).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainApplication.currActivity, LoanWorkSpaceSaveAndWatchInfoActivity.class);
                intent.putExtra("data", (Serializable) beanCanChangeList);
                intent.putExtra("canEditor", true);
                intent.putExtra("type", ((GSCreditApprovalListActivity) context).getSubmitFlag());
                intent.putExtra("needCustomerInfo", LoanCantacts.HAS_NOT_CUSTOMER);
                String nowState = getArguments().getString("now_state");
                for (int i = 0; i < ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL.length; i++) {
                    if (ConfigPermission.CAN_CHANGE_CUSTOMER_DETAIL[i].equals(nowState)) {
                        intent.putExtra("needCustomerInfo", LoanCantacts.HAS_CUSTOMER);
                        break;
                    }
                }
                intent.putExtra("id", getArguments().getString("orderId"));

                // Started through MainApplication.currActivity with request code 110; the branch
                // for that code in onActivityResult replaces beanCanChangeList.
                MainApplication.currActivity.startActivityForResult(intent, 110);
            }
        });
        suggestMoney = (InputEdittext) v.findViewById(R.id.suggest_money);
        suggestTerm = (InputEdittext) v.findViewById(R.id.suggest_term);
        suggestRate = (InputEdittext) v.findViewById(R.id.suggest_rate);
        // Money is capped at 1000 with two decimals, term at 999 with two, and rate at 100 with
        // four.
        suggestMoney.setMax(1000);
        suggestMoney.setDecLen(2);
        suggestTerm.setMax(999);
        suggestTerm.setDecLen(2);
        suggestRate.setMax(100);
        suggestRate.setDecLen(4);
        ordHis = (HistoryListLinearLayout) v.findViewById(R.id.order_his);
        updateDoc = (LinearLayout) v.findViewById(R.id.update_doc);
        imgCount = (TextView) v.findViewById(R.id.img_count);
        titleUserName = (TextView) v.findViewById(R.id.apply_loan_name);
        titleCreditType = (TextView) v.findViewById(R.id.apply_loan_type);
        titleMoney = (TextView) v.findViewById(R.id.apply_loan_money);
        titleRate = (TextView) v.findViewById(R.id.apply_loan_rate);
        titleTerm = (TextView) v.findViewById(R.id.apply_loan_time);
        applySuggest = (TextView) v.findViewById(R.id.result);
        submit = (Button) v.findViewById(R.id.submit);
        selectReason = (ImageView) v.findViewById(R.id.select_reason);
        reason = (EditText) v.findViewById(R.id.reason);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // The button is blocked only while submitData runs on this thread; submitData
                // returns as soon as the request is queued, so isSending guards against
                // duplicates.
                submit.setClickable(false);
                submitData();
                // The default pass text is removed once submitData returns, so it is not reused
                // after the opinion changes.
                if (canClean) {
                    reason.setText("");
                    canClean = false;
                }
                submit.setClickable(true);
                break;
            // Stock reasons need an opinion first, because initWord only builds word when one is
            // chosen.
            case R.id.select_reason:
                if (word == null) {
                    CommonUtils.showToast("请先选择审批意见");
                } else {
                    if (word.length > 0) {
                        showUsingWord();
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order: opinion, reason, suggestion inputs, password, file confirmation, then
     * the request. The password and confirmation dialogs call submitData again, and earlier checks
     * pass because their state is now set.
     */
    private void submitData() {

        // An opinion is required; its tag is read below, and setIsOrNoEditor's picker sets tag and
        // text together.
        if (applySuggest.getText() == null || applySuggest.getText().length() == 0) {
            ToastUtils.showToast(MainApplication.currActivity, "请选择意见");
            return;
        }
        // An empty reason is allowed only for "pass", which fills in the default pass text and
        // sets canClean.
        if (reason.getText() == null || reason.getText().length() == 0) {
            if (applySuggest.getTag().equals("pass")) {
                reason.setText("通过");
                canClean = true;
            } else {
                ToastUtils.showToast(MainApplication.currActivity, "请输入原因");
                return;
            }
        }
        // Suggestion fields are required only while visible and not for "reject"; under submit
        // flag "2" only the money is checked.
        if (v.findViewById(R.id.ll_advice_show).getVisibility() == View.VISIBLE && !applySuggest.getTag().equals("reject")) {
            if (CommonUtils.isBlank(suggestMoney.getText().toString())) {
                ToastUtils.showToast(MainApplication.currActivity, "请输入金额");
                return;
            } else {
                if (!((GSCreditApprovalListActivity) context).getSubmitFlag().equals("2")) {
                    if (CommonUtils.isBlank(suggestTerm.getText().toString())) {
                        ToastUtils.showToast(MainApplication.currActivity, "请输入期限");
                        return;
                    }
                    if (CommonUtils.isBlank(suggestRate.getText().toString())) {
                        ToastUtils.showToast(MainApplication.currActivity, "请输入利率");
                        return;
                    }
                }

            }
        }
        // A non-empty password is stored and submission resumes. An empty one just resets
        // passWord, so the next press asks again.
        if ((passWord == null || passWord.length() == 0) && isApprove) {
            new DialogUtils().showPasswordDialog(MainApplication.currActivity, applySuggest.getText().toString(), new DialogUtils.passwordLis() {
                @Override
                public void actionBack(String result) {
                    // An empty result is treated as a cancelled dialog.
                    if (result.length() == 0) {
                        passWord = "";
                    } else {
                        passWord = result;
                        submitData();
                    }
                }
            });
        } else {
            // While the template button is visible, the first submission asks the user to confirm
            // that forms and uploads are done; confirming sets canFileSend and re-enters.
            if (v.findViewById(R.id.look_det).getVisibility() == View.VISIBLE && !canFileSend) {
                CommonUtils.showDialog("提示",
                        "请确认您已经填写流程文件和资料上传，如已经填写请点击确定提交。",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                canFileSend = true;
                                submitData();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
            } else {
                // A press while a request is pending does nothing.
                if (!isSending){
                    isSending = true;
                    String url = getString(R.string.base_url) + getString(R.string.url_loan_approve_process);
                    Map<String, String> params = new HashMap<>();
                    params.put("orderId", getArguments().getString("orderId"));
                    params.put("type", ((GSCreditApprovalListActivity) context).getSubmitFlag());
                    params.put("mobileToken", mobileToken);
                    params.put("doFlag", applySuggest.getTag().toString());
                    params.put("consoleUserId", CommonUtils.readStringFromCache("consoleUserId"));
                    params.put("consoleUserRealName", CommonUtils.readStringFromCache("consoleUserRealName"));
                    // Advice fields are sent only while visible. "month" comes from the ll_sybero
                    // field when that row shows, else from the term field when its row shows, and
                    // is omitted otherwise.
                    if (v.findViewById(R.id.ll_advice_show).getVisibility() == View.VISIBLE) {
                        params.put("money", suggestMoney.getText().toString());
                        if (v.findViewById(R.id.ll_sybero).getVisibility() == View.VISIBLE) {
                            params.put("month", ((InputEdittext) v.findViewById(R.id.edit_sybero_using)).getText().toString());
                        } else if (v.findViewById(R.id.ll_show_term).getVisibility() == View.VISIBLE) {
                            params.put("month", suggestTerm.getText().toString());
                        }
                        params.put("rate", suggestRate.getText().toString());
                    }

                    // URL changes are sent only when the upload row is shown for this state.
                    if (updateDoc.getVisibility() == View.VISIBLE) {
                        params.put("insertUrls", insertUrls);
                        params.put("deleteUrls", deleteUrls);
                    }
                    params.put("remark", reason.getText().toString());
                    params.put("repayType", repayType);
                    params.put("loanType", loanType);
                    params.put("state", getArguments().getString("state"));
                    // The password is sent as the SecurityUtil.generateMD5 digest, and only when
                    // non-blank.
                    if (CommonUtils.isNotBlank(passWord)) {
                        params.put("autidPassword", SecurityUtil.generateMD5(passWord));
                    }

                    RequestManager.ExtendListener extListener = handleResponseSubmit(true);
                    RequestManager.addRequest(
                            new DataRequest(Request.Method.POST, url, params,
                                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                                    RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
                }

            }
        }

    }

    /**
     * Handles the approval reply; isSending is cleared on every path so the button works again.
     */
    private RequestManager.ExtendListener handleResponseSubmit(final boolean isSubmit) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                isSending = false;
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    // On success the host is told to finish through one of two methods, chosen by
                    // whether the submit flag is "1".
                    if (jObj.optBoolean("success", false)) {
                        CommonUtils.showToast("提交成功");
                        if ("1".equals(((GSCreditApprovalListActivity) context).getSubmitFlag())) {
                            ((GSCreditApprovalListActivity) context).setReslutFinish();
                        } else {
                            ((GSCreditApprovalListActivity) context).setReslutFinish2();
                        }

                    } else {
                        // The server's message is shown and the password cleared, so the next
                        // submission asks for it again.
                        ToastUtils.showToast(MainApplication.currActivity, jObj.optString("message"));
                        passWord = "";
                    }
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
     * Opens a picker over word; a pick replaces the reason text, and touching outside dismisses
     * the dialog.
     */
    private void showUsingWord() {

        SelectItemDialog.Builder selectDialog = new SelectItemDialog.Builder(MainApplication.currActivity);
        selectItemDialog = selectDialog.create(word, "常用原因", -1, new SelectItemDialog.Builder.DialogSelect() {

            @Override
            public void back(int position) {
                reason.setText("" + word[position]);
                selectItemDialog.cancel();
            }
        });
        selectItemDialog.show();
        selectItemDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Keeps the context for the casts to GSCreditApprovalListActivity. onCreateView reads it,
     * which works because onAttach runs before onCreateView in the fragment lifecycle.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Fills the spinner from stringsValue, starts it on the last entry and then attaches the
     * listener.
     */
    public void initSpinnerData(String[] stringsValue, Spinner spinner, AdapterView.OnItemSelectedListener onItemClickListener) {
        SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(MainApplication.currActivity, stringsValue, true);
        spinner.setAdapter(spinnerSimpleAdapter);
        spinner.setSelection(stringsValue.length - 1);
        spinner.setOnItemSelectedListener(onItemClickListener);
    }

    public Boolean getData(Spinner spinner) {
        return spinner.getAdapter().getCount() != spinner.getSelectedItemPosition();
    }

    /**
     * Result code 10 is checked before any request code, so any screen returning 10 updates
     * ershenImg and the count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 10) {
            ershenImg = (ArrayList<String>) data.getSerializableExtra("ershen");
            imgCount.setText(data.getStringExtra("imgCount"));
        } else if (requestCode == 9) {
            // Any exception here, such as a null intent or a non-numeric "imgCount", is swallowed
            // and leaves the previous values in place.
            try {
                if (oldUrlLength > 0) {

                    imgUrlList = data.getStringExtra("jsonUpdate");
                    insertUrls = data.getStringExtra("insertUrls");
                    deleteUrls = data.getStringExtra("deleteUrls");
                    int deleteNum = 0;
                    if (deleteUrls != null && deleteUrls.length() > 0) {
                        String[] strUrl = deleteUrls.split("[,]");
                        deleteNum = strUrl.length;
                    }
                    // The new count is the existing URLs plus the screen's count minus the deleted
                    // URLs. Example: oldUrlLength 3, "imgCount" "2" and deleteUrls "a,b" give 3 +
                    // 2 - 2 = 3.
                    int number = oldUrlLength + Integer.valueOf(data.getStringExtra("imgCount")) - deleteNum;
                    imgCount.setText("" + number);
                } else {
                    // With no existing URLs, the screen's own count is shown directly.
                    imgUrlList = data.getStringExtra("jsonUpdate");
                    insertUrls = data.getStringExtra("insertUrls");
                    deleteUrls = data.getStringExtra("deleteUrls");
                    imgCount.setText(data.getStringExtra("imgCount"));
                }
            } catch (Exception e) {

            }

        } else if (110 == requestCode) {
            // Only a confirmed edit replaces the editable templates that the next edit screen
            // receives.
            if (Activity.RESULT_OK == resultCode) {
                beanCanChangeList = (ArrayList<LoanCustomerFatherBean>) data.getSerializableExtra("data");
            }
        } else if (128 == requestCode) {
            // A confirmed lookup updates the flag and date and redraws the label; the next tap
            // then picks its URL from the new flag.
            if (Activity.RESULT_OK == resultCode) {
                shixinInfo = data.getStringExtra("valueDate");
                searchData = data.getStringExtra("termData");
                changeCreditFindView();
            }
        }
    }

    /**
     * Opens the read-only template screen with beanCanSeeList and the material JSON captured when
     * the history loaded, without expecting a result.
     */
    private void initCheckData(final String jsonArrayImage) {
        v.findViewById(R.id.tv_show_last_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainApplication.currActivity, LoanWorkSpaceSaveAndWatchInfoActivity.class);
                intent.putExtra("data", (Serializable) beanCanSeeList);
                intent.putExtra("canEditor", false);
                intent.putExtra("id", getArguments().getString("orderId"));
                intent.putExtra("type", ((GSCreditApprovalListActivity) context).getSubmitFlag());
                intent.putExtra("needCustomerInfo", LoanCantacts.HAS_CUSTOMER);
                intent.putExtra("imgs", jsonArrayImage);
                intent.putExtra("state", getArguments().getString("now_state"));
                // Mirrors the template button: in an editable step whose now_state allows customer
                // edits, customer info is left out here because that screen handles it.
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
