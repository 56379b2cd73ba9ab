/*
 * Runs the loan application form: applicant and spouse details, loan choices, family members, four
 * asset tables and a guarantee widget. From these it builds either a JSON object for caching or a
 * CreditLoanBean for the request. onCreateView reads the arguments and wires every view. It then
 * fetches the applicant's details from the server, or, when the "charge" argument is "true",
 * rebuilds the whole form from cached JSON. Each table row is a TabLineRow or TabMutlpiRow kept in
 * a matching list; add dialogs append rows and edit dialogs rewrite the row held in currentView.
 * getBaseData checks fields in a fixed order and returns null at the first failure, so
 * getSubmitData and getCreditLoanBean then return null too.
 */
package com.sybero.bsd.ui.fragments.loanfour;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.IDCard;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.LlLoanGuaranteeInfo;
import com.sybero.bsd.widget.TabLineRow;
import com.sybero.bsd.widget.TabMutlpiRow;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.dialog.AddAssetsCashBottomDialog;
import com.sybero.bsd.widget.dialog.AddAssetsHouseBottomDialog;
import com.sybero.bsd.widget.dialog.AddAssetsLandBottomDialog;
import com.sybero.bsd.widget.dialog.AddAssetsOtherBottomDialog;
import com.sybero.bsd.widget.dialog.AddFamilyMemberDialog;
import com.sybero.bsd.widget.model.LoanFamilyBean;
import com.sybero.bsd.widget.model.ReturnLandBean;
import com.sybero.bsd.widget.model.loanModel.AssetInfo;
import com.sybero.bsd.widget.model.loanModel.BorrowInfo;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.bsd.widget.model.loanModel.EnsureInfo;
import com.sybero.bsd.widget.model.loanModel.LoanPersonBaseBean;
import com.sybero.bsd.widget.model.loanModel.PersonAccountInfo;
import com.sybero.bsd.widget.view.CitySelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请信息页面
 */

public class LoanApplyFormLeftFragment extends BaseFragment implements View.OnClickListener {

    /**
     * initSpinnerData fills every spinner here. The last array entry is a prompt and starts out
     * selected, and getData(Spinner) is the check that decides whether a real entry has been
     * chosen before a value is read.
     */
    private Spinner spCustomer;
    private Spinner spMarriage;
    private Spinner spHouse;
    private Spinner spWifeWork;
    private Spinner spSex;
    private Spinner spLoanType;
    private Spinner spLoanBackMoney;

    /**
     * The spouse fields sit inside llWifeAdd. getBaseData reads them only while that section is
     * visible, and the marriage spinner's listener controls that visibility.
     */
    private EditText editWifeName;
    private EditText editWifeIdCard;
    private EditText editWifePhone;
    private EditText editWifeOther;
    private EditText editWifePrice;
    private EditText editName;
    private EditText editAge;
    private EditText editIdCard;
    private EditText editSpOther;
    private EditText editPhone;
    private EditText editAreaMoblie;
    private EditText editAreaCld;
    /**
     * initLoanData fills the amount, use and term from dataCreditValues, and nothing here writes
     * them back. The values sent for these keys are the ones already in dataCreditValues, not
     * whatever these views show.
     */
    private TextView editGetLoanMoney;
    private TextView editGetLoanMoneyUsingPlace;
    private EditText editLoanTypeOther;

    /**
     * Shows the "loanMonth" value of dataCreditValues; optString turns a missing key into empty
     * text.
     */
    private TextView editLoanAata;

    //家庭
    private AddAssetsCashBottomDialog addAssetsCashBottomDialog;
    /**
     * onCreateView creates each asset dialog once, and onClick recreates one only if it is null.
     * The same instance serves both adding (setEditor(false)) and editing (setEditor(true)). Its
     * doConfirm callback uses the isEditor flag to choose between appending a row and rewriting
     * currentView.
     */
    private AddAssetsHouseBottomDialog addAssetsHouseBottomDialog;
    private AddAssetsLandBottomDialog addAssetsLandBottomDialog;
    private AddAssetsOtherBottomDialog addAssetsOtherBottomDialog;

    /**
     * Shared add/edit dialog for the family table. It follows the same create-or-change split as
     * the asset dialogs, but passes a LoanFamilyBean with five values.
     */
    private AddFamilyMemberDialog addFamilyMemberDialog;

    /**
     * Region picker view inside mDialog. It is found once when mDialog is first built and is then
     * shared by the registered-address and residence-address pickers.
     */
    private CitySelectDialog citySelectDialog;

    /**
     * Add buttons for the four asset tables. Each table's placeholder row opens the same add
     * dialog as its button.
     */
    private TextView addImg;
    private TextView addHouseImg;
    private TextView addCashImg;
    private TextView addOtherImg;

    /**
     * Tables that display the rows. Every row added here is also added to the matching list field,
     * and the collectors read those lists rather than the tables, so the two must change together.
     */
    private TableLayout landTable;

    private TableLayout familyTable;

    private TableLayout houseTable;

    private TableLayout cashTable;

    private TableLayout otherTable;

    /**
     * Placeholder rows shown while a table has no entries. createXRow hides them, and a row's
     * delete callback shows them again once its list is empty.
     */
    private TableRow landTabShowRow;

    private TableRow houseTabShowRow;

    private TableRow cashTabShowRow;

    private TableRow otherTabShowRow;

    /**
     * Holds the values of the family row being created. After a row click it holds the values read
     * back from that row for the edit dialog.
     */
    private LoanFamilyBean loanFamilyBean;

    /**
     * Same role as loanFamilyBean for the four asset tables. It holds either the confirmed values
     * of a new row or the values read from the clicked row.
     */
    private ReturnLandBean returnData;


    /**
     * Loan order values parsed from the "data" argument. initLoanData reads it, and getLoanData
     * writes the spinner choices into it, so at submit time it holds the argument's keys plus the
     * latest choices. Both output methods start from it.
     */
    private JSONObject dataCreditValues;

    /**
     * Spouse section. Its visibility follows the marriage spinner (positions 1 and 2 show it) and
     * decides whether getBaseData reads the spouse fields at all.
     */
    private LinearLayout llWifeAdd;

    /**
     * The Choose views show the picked region as province, city and county, each separated by two
     * tabs. getBaseData treats any non-empty text there as a chosen region. The Write fields hold
     * the street address and must not be empty.
     */
    private TextView tvRegChoose;
    private EditText edtRegWrite;
    private TextView tvLocalChoose;
    private EditText edtLocalWrite;

    /**
     * Single picker dialog shared by chooseRegAddress and chooseLocalAddress. Each of them
     * installs its own listener before showing it, so the method that opened it last decides which
     * set of fields a pick fills.
     */
    private Dialog mDialog;

    /**
     * Names and codes of the registered region. They are set by chooseRegAddress or by the restore
     * methods and copied into the bean by getBaseData. They start as empty strings, not null.
     */
    private String regProName = "";
    private String regProCode = "";
    private String regCityName = "";
    private String regCityCode = "";
    private String regCountryName = "";
    private String regCountryCode = "";
    /**
     * Residence-region counterpart of the reg fields, set by chooseLocalAddress, initFamilyAtFrist
     * or initFamilyAgain.
     */
    private String localProName = "";
    private String localProCode = "";
    private String localCityName = "";
    private String localCityCode = "";
    private String localCountryName = "";
    private String localCountryCode = "";


    // 提醒窗口
    private Dialog loading;
    /**
     * Row last clicked in any of the five tables. changeHouseView, changeLandView, changeCashView,
     * changeOtherView and changeFamilyView all write into it, so a row click must set it before an
     * edit dialog is confirmed.
     */
    private View currentView;
    /**
     * Tags passed to the asset dialogs. The land dialog's doConfirm acts only on "1", and rows of
     * every table are tagged with LAND_ADD.
     */
    private static String LAND_ADD = "1";
    private static String HOUSE_ADD = "2";
    private static String CASH_ADD = "3";
    private static String OTHER_ADD = "4";
    /**
     * Guarantee widget. On submit it supplies the ensureInfo array and the borrowInfo object; when
     * restoring it is refilled by initGuaranteeBase and initBusinessBase.
     */
    private LlLoanGuaranteeInfo llLoanGuaranteeInfo;
    private LinearLayout llAddGuarantee;
    /**
     * Rows in display order. getFamily, getLand, getHouse, getCrash and getOther walk these lists,
     * so a row is submitted only while it is in its list.
     */
    private List<TabMutlpiRow> listFamily;
    private List<TabLineRow> listLand;
    private List<TabLineRow> listHouse;
    private List<TabLineRow> listCash;
    private List<TabLineRow> listOther;
    /**
     * Person id, set only when restoring from the cache. When it is non-empty getBaseData copies
     * it into the bean; otherwise the bean's id is left unset.
     */
    private String myPersonId;
    /**
     * Order id taken from the "id" argument. It is written into both the cached JSON and the
     * request bean.
     */
    private String id;
    public final String TAG = LogUtils.makeLogTag(LoanApplyFormLeftFragment.class);
    private View v;

    /**
     * Validation modes for getData(EditText, int). Any other value, such as OTHER, only requires
     * non-empty text.
     */
    private static int ID_CARD = 0;
    private static int MOBLIE = 1;
    private static int PHONE = 2;
    private static int OTHER = -1;
    /**
     * Position 5 of stringLoans reveals the free-text loan type field. Both arrays end with a
     * prompt entry. initAssetsBase restores choices by matching saved text against these entries,
     * so the texts must match what was saved earlier.
     */
    private String[] stringLoans = {"商户保证", "商户联保", "农户保证", "农户联保", "再就业小额担保贷款", "其他", "请选择贷款种类"};
    private String[] repayLoans = {"等额本息还款", "等额本金还款", "按月结息到期一次性还本", "请选择还款方式"};

    /**
     * Requires the arguments "id", "data" (a JSON object string) and "charge" ("true" or "false"),
     * plus "cache" when charge is "true". A missing "charge" throws at the equals call. Unparsable
     * "data" leaves dataCreditValues null, and initLoanData then dereferences it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 定义fragment的ui
        v = inflater.inflate(R.layout.fragment_loan_apply_form_left, container, false);

        id = getArguments().getString("id");
        try {
            // Must run before initLoanBase, because initLoanData reads dataCreditValues straight
            // away.
            dataCreditValues = new JSONObject(getArguments().getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The lists are created before any init call, because restoring cached rows through
        // createLandRow and the other row builders adds to them.
        listFamily = new ArrayList<>();
        listLand = new ArrayList<>();
        listHouse = new ArrayList<>();
        listCash = new ArrayList<>();
        listOther = new ArrayList<>();

        // Order matters here. initBaseInfo and initLoanBase find their views and fill the
        // spinners. initView finds the tables and placeholder rows that initListern wires and the
        // restore step fills. The dialogs exist before any cached row is rebuilt.
        initBaseInfo();
        initLoanBase();
        initView();
        initListern();
        initGuarantee();
        initAddLandAssetsDialog();
        initAddHouseAssetsDialog();
        initAddCashAssetsDialog();
        initAddOtherAssetsDialog();
        initAddFamilyAssetsDialog();

        // The server fetch runs only for a fresh form (charge "false") whose loan data has no
        // consoleUserId. optString returns an empty string for a missing key, so in practice the
        // length test decides.
        if (getArguments().getString("charge").equals("false")) {
            if (dataCreditValues.optString("consoleUserId") == null || dataCreditValues.optString("consoleUserId").length() == 0) {
                initUsing();
            }
        }

        // Restores a previously cached form. All restore steps share one try, so the first
        // exception silently skips every later step, while sections restored before it stay
        // filled.
        if (getArguments().getString("charge").equals("true")) {
            JSONObject jsonObjectLocal = null;
            try {
                // If "cache" cannot be parsed, jsonObjectLocal stays null. The following try
                // blocks swallow the resulting exception and leave the form as initialised.
                jsonObjectLocal = new JSONObject(getArguments().getString("cache"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                initPersonBase(jsonObjectLocal.optJSONObject("loanOrderApplyPerson"));
                initFamilyAgain(jsonObjectLocal.optJSONObject("loanOrderApplyPerson"));
                initAssetsBase(jsonObjectLocal);
                initRoomBase(jsonObjectLocal.optJSONArray("landAssetInfo"));
                initHouseBase(jsonObjectLocal.optJSONArray("houseAssetInfo"));
                initMoneyBase(jsonObjectLocal.optJSONArray("depositAssetInfo"));
                initOtherBase(jsonObjectLocal.optJSONArray("otherAssetInfo"));
                // Family rows come from the personAccountInfo array nested inside
                // loanOrderApplyPerson, not from a top-level key.
                initFamilyBase(jsonObjectLocal.optJSONObject("loanOrderApplyPerson").optJSONArray("personAccountInfo"));
                initGuaranteeBase(jsonObjectLocal, jsonObjectLocal.optJSONArray("ensureInfo"));
                initBusinessBase(jsonObjectLocal.optJSONObject("borrowInfo"));
            } catch (Exception e) {

            }
            try {
                // Kept so that getBaseData sends the existing person id back with the next submit.
                myPersonId = jsonObjectLocal.optJSONObject("loanOrderApplyPerson").optString("id");
            } catch (Exception e) {
            }

        }
        // The ID-card watcher is attached only after the initial and cached values are in place,
        // so those values do not recompute sex and age. Text set later, such as by the server
        // response in handleResponse, does trigger it.
        addEditEvent();
        // Name, phone and ID number stay editable only for a logged-in user whose cached userType
        // is "2". Otherwise they keep the values filled from the cache, the restore or the server.
        if (MainApplication.isLogin() && CommonUtils.readStringFromCache("userType").equals("2")) {
            editPhone.setEnabled(true);
            editName.setEnabled(true);
            editIdCard.setEnabled(true);
        } else {
            editPhone.setEnabled(false);
            editName.setEnabled(false);
            editIdCard.setEnabled(false);
        }

        return v;
    }

    /**
     * Sex cannot be picked by hand; it follows the ID number. Every text change re-checks the
     * whole input. Once IDCard.verify accepts it, the sex position is taken from getGendar and the
     * age text from getAge. getGendar's result is used directly as a position, so 0 means 女 and 1
     * means 男 in the sex spinner's order.
     */
    private void addEditEvent() {
        spSex.setEnabled(false);
        spSex.setClickable(false);
        editIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String input = charSequence.toString();
                IDCard card = new IDCard();
                if (card.verify(input)) {
                    spSex.setSelection(IDCard.getGendar(input));
                    editAge.setText(IDCard.getAge(input));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化
     */
    private void initUsing() {
        // Blocking loading dialog. It cannot be cancelled, and returning true consumes the first
        // press of the back key. Every callback in handleResponse cancels it, so it closes on
        // success, on an array body and on a network error.
        loading = DialogUtils.createLoadingDialog(MainApplication.currActivity, "加载中...");
        loading.setCancelable(false);
        loading.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        loading.show();
        // POSTs personType "1" to the person-detail endpoint. The JSON reply goes to the listener
        // from handleResponse, errors go to the default handler with the same listener, and the
        // request is queued under TAG.
        String URL = getString(R.string.base_url) + getString(R.string.url_loan_loanPersonDetail);
        Map<String, String> params = new HashMap<String, String>();
        params.put("personType", "1");

        RequestManager.ExtendListener extListener = handleResponse();
        DataRequest request = new DataRequest(Request.Method.POST, URL, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
        RequestManager.addRequest(request, TAG);

    }

    /**
     * 返回基本信息
     *
     * @return
     */
    private RequestManager.ExtendListener handleResponse() {
        // Handles the reply to initUsing. A null body is only logged. A body whose "success" is
        // true fills the personal fields, the address fields (from the register and live keys) and
        // the family table from "data". Any other body shows the data_error toast.
        RequestManager.ExtendListener listener = new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Cancelled first so the dialog closes even if the filling below throws.
                loading.cancel();

                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    JSONObject jsonObject = jObj.optJSONObject("data");
                    try {
                        initPersonBase(jsonObject.optJSONObject("loanOrderApplyPerson"));
                        initFamilyAtFrist(jsonObject.optJSONObject("loanOrderApplyPerson"));
                        try {
                            // isNewCustomer "false" selects 老客户. "true", any other value, or an
                            // exception selects 新客户, replacing what initPersonBase set from
                            // customerType.
                            if (jsonObject.optJSONObject("loanOrderApplyPerson").optString("isNewCustomer").equals("true"))
                                spCustomer.setSelection(0);
                            else if (jsonObject.optJSONObject("loanOrderApplyPerson").optString("isNewCustomer").equals("false"))
                                spCustomer.setSelection(1);
                            else
                                spCustomer.setSelection(0);
                        } catch (Exception e) {
                            spCustomer.setSelection(0);
                        }
                    } catch (Exception e) {

                    }
                    // Family rows load in their own try, so a failure while filling the personal
                    // or address fields does not skip them.
                    try {
                        initFamilyBase(jsonObject.optJSONObject("loanOrderApplyPerson").optJSONArray("personAccountInfo"));
                    } catch (Exception e) {

                    }
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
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
        return listener;
    }


    /**
     * 初始化监听事件
     */
    private void initListern() {
        // Needs initView to run first, because the add buttons are looked up there; the family add
        // button is looked up directly here.
        addImg.setOnClickListener(this);
        addHouseImg.setOnClickListener(this);
        addCashImg.setOnClickListener(this);
        addOtherImg.setOnClickListener(this);
        v.findViewById(R.id.add_family).setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        addImg = (TextView) v.findViewById(R.id.add_img);
        landTable = (TableLayout) v.findViewById(R.id.land_table);

        addHouseImg = (TextView) v.findViewById(R.id.add_house_img);
        houseTable = (TableLayout) v.findViewById(R.id.house_table);

        addCashImg = (TextView) v.findViewById(R.id.add_cash_img);
        cashTable = (TableLayout) v.findViewById(R.id.cash_table);

        addOtherImg = (TextView) v.findViewById(R.id.add_other_img);
        otherTable = (TableLayout) v.findViewById(R.id.other_table);

        familyTable = (TableLayout) v.findViewById(R.id.family_table);
        // The family placeholder behaves like the add_family button. It takes focus, creates the
        // dialog if it is still null, and opens it in add mode.
        v.findViewById(R.id.ll_now_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                if (addFamilyMemberDialog == null) {
                    initAddFamilyAssetsDialog();
                }
                showFamilyAssetsDialog(OTHER_ADD);
            }
        });

        // The placeholder rows get the fragment's own click handler, which opens the same add
        // dialog as the table's add button.
        landTabShowRow = (TableRow) v.findViewById(R.id.land_show_row);
        houseTabShowRow = (TableRow) v.findViewById(R.id.house_show_row);
        cashTabShowRow = (TableRow) v.findViewById(R.id.cash_show_row);
        otherTabShowRow = (TableRow) v.findViewById(R.id.other_show_row);
        landTabShowRow.setOnClickListener(this);
        houseTabShowRow.setOnClickListener(this);
        cashTabShowRow.setOnClickListener(this);
        otherTabShowRow.setOnClickListener(this);

    }

    /**
     * 分组监听事件
     */
    @Override
    public void onClick(View v) {
        // The clicked view takes focus first. Each add button and its placeholder row then open
        // the same dialog in add mode, and the dialog is created here only if it is still null.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        switch (v.getId()) {
            case R.id.add_img:
                if (addAssetsLandBottomDialog == null) {
                    initAddLandAssetsDialog();
                }
                showLandAssetsDialog(LAND_ADD);
                break;
            case R.id.add_family:
                if (addFamilyMemberDialog == null) {
                    initAddFamilyAssetsDialog();
                }
                showFamilyAssetsDialog(OTHER_ADD);
                break;
            case R.id.land_show_row:
                if (addAssetsLandBottomDialog == null) {
                    initAddLandAssetsDialog();
                }
                showLandAssetsDialog(LAND_ADD);
                break;
            case R.id.add_house_img:
                if (addAssetsHouseBottomDialog == null) {
                    initAddHouseAssetsDialog();
                }
                showHouseAssetsDialog(HOUSE_ADD);
                break;
            case R.id.house_show_row:
                if (addAssetsHouseBottomDialog == null) {
                    initAddHouseAssetsDialog();
                }
                showHouseAssetsDialog(HOUSE_ADD);
                break;
            case R.id.add_cash_img:
                if (addAssetsCashBottomDialog == null) {
                    initAddCashAssetsDialog();
                }
                showCashAssetsDialog(CASH_ADD);
                break;
            case R.id.cash_show_row:
                if (addAssetsCashBottomDialog == null) {
                    initAddCashAssetsDialog();
                }
                showCashAssetsDialog(CASH_ADD);
                break;
            case R.id.add_other_img:
                if (addAssetsOtherBottomDialog == null) {
                    initAddOtherAssetsDialog();
                }
                showOtherAssetsDialog(OTHER_ADD);
                break;
            case R.id.other_show_row:
                if (addAssetsOtherBottomDialog == null) {
                    initAddOtherAssetsDialog();
                }
                showOtherAssetsDialog(OTHER_ADD);
                break;
        }
    }

    /**
     * 显示房产弹窗
     */
    private void showHouseAssetsDialog(String tag) {
        // Add mode. It clears the previous entry, loads the spinner data for the tag and turns
        // editing off, so doConfirm appends a new row.
        addAssetsHouseBottomDialog.cleanData();
        addAssetsHouseBottomDialog.initSpinnerData(tag);
        addAssetsHouseBottomDialog.setEditor(false);
        addAssetsHouseBottomDialog.show();
        addAssetsHouseBottomDialog.resetFocuse();
    }

    /**
     * 初始化房产
     */
    private void initAddHouseAssetsDialog() {
        // Uses AddAssetsLandBottomDialog's listener interface. doConfirm rewrites currentView when
        // isEditor is true and otherwise appends a row; cancel just dismisses.
        addAssetsHouseBottomDialog = new AddAssetsHouseBottomDialog(MainApplication.currActivity);
        addAssetsHouseBottomDialog.intiDialog();
        addAssetsHouseBottomDialog.setClicklistener(new AddAssetsLandBottomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(ReturnLandBean data, String tag, boolean isEditor) {
                if (isEditor) {
                    changeHouseView(data);
                } else {
                    createHouseRow(data);
                }
            }

            @Override
            public void doCancel() {
                addAssetsHouseBottomDialog.dismiss();
            }
        });
    }

    /**
     * 创建土地房产行
     */
    private void createHouseRow(ReturnLandBean data) {
        // Dismisses the dialog and keeps data in returnData. It then builds a TabLineRow whose
        // delete callback and click handler both capture that row. initHouseBase also calls it
        // when restoring cached rows.
        if (addAssetsHouseBottomDialog != null) {
            addAssetsHouseBottomDialog.dismiss();
        }
        returnData = data;
        final TabLineRow tabLineRow = new TabLineRow(MainApplication.currActivity);
        tabLineRow.setDelete(new TabLineRow.OnDeleteInterface() {
            @Override
            public void onDelete() {
                // Removes the row from the list as well as the table, so getHouse stops collecting
                // it. The placeholder reappears once no house rows remain.
                listHouse.remove(tabLineRow);
                houseTable.removeView(tabLineRow);
                if (listHouse.size() == 0) {
                    houseTabShowRow.setVisibility(View.VISIBLE);
                }
            }
        });
        tabLineRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the clicked row in currentView and rebuilds returnData from the row's
                // four TextViews. These are reached through child 0 (a LinearLayout), its child 0
                // (a TableRow) and that row's children 0 to 3. If TabLineRow's layout changes,
                // these casts throw ClassCastException.
                currentView = v;
                currentView.getTag().toString();
                returnData = new ReturnLandBean();
                returnData.setOne("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(0)).getText().toString());
                returnData.setTwo("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(1)).getText().toString());
                returnData.setThree("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(2)).getText().toString());
                returnData.setFour("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(3)).getText().toString());
                showAssetsHouseDialog(returnData, currentView, LAND_ADD);
            }
        });
        // Column order is name, description, number, price. This matches houseDatas in getHouse
        // and the key order in initHouseBase.
        tabLineRow.setValue(returnData.getOne(), returnData.getTwo(), returnData.getThree(), returnData.getFour());
        tabLineRow.setTag(LAND_ADD);
        houseTable.addView(tabLineRow);
        listHouse.add(tabLineRow);
        houseTabShowRow.setVisibility(View.GONE);
    }


    /**
     * 修改房产数据
     *
     * @param returnData
     */
    private void showAssetsHouseDialog(ReturnLandBean returnData, View currentView, String tag) {
        // Edit mode. setEditor(true) makes doConfirm call changeHouseView, which writes into
        // currentView. editorDialog receives the row's current values and the tag.
        addAssetsHouseBottomDialog.cleanData();
        addAssetsHouseBottomDialog.setEditor(true);
        addAssetsHouseBottomDialog.editorDialog(returnData, tag);
        addAssetsHouseBottomDialog.show();
    }

    /**
     * 改变房产显示
     *
     * @param data
     */
    private void changeHouseView(ReturnLandBean data) {
        // Writes the confirmed values into the same four TextViews the click handler read, in the
        // same order. The row object and its list entry are unchanged, so getHouse picks up the
        // edit.
        addAssetsHouseBottomDialog.dismiss();
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(0)).setText(data.getOne());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(1)).setText(data.getTwo());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(2)).setText(data.getThree());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(3)).setText(data.getFour());
    }


    /**
     * 显示土地
     */
    private void showLandAssetsDialog(String tag) {
        // Land counterpart of showHouseAssetsDialog. It clears, loads the spinner data for the
        // tag, turns editing off, shows the dialog and resets its focus.
        addAssetsLandBottomDialog.cleanData();
        addAssetsLandBottomDialog.initSpinnerData(tag);
        addAssetsLandBottomDialog.setEditor(false);
        addAssetsLandBottomDialog.show();
        addAssetsLandBottomDialog.resetFocuse();
    }

    /**
     * 初始化土地
     */
    private void initAddLandAssetsDialog() {
        // Builds the land dialog. Unlike the other asset dialogs, its confirm callback also checks
        // the tag.
        addAssetsLandBottomDialog = new AddAssetsLandBottomDialog(MainApplication.currActivity);
        addAssetsLandBottomDialog.intiDialog();
        addAssetsLandBottomDialog.setClicklistener(new AddAssetsLandBottomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(ReturnLandBean data, String tag, boolean isEditor) {
                // Only tag "1" is handled. Confirming with any other tag leaves the dialog open
                // and the table unchanged, because only the create and change paths dismiss it.
                switch (tag) {
                    case "1":
                        if (isEditor) {
                            changeLandView(data);
                        } else {
                            createLandRow(data);
                        }
                        break;
                }
            }

            @Override
            public void doCancel() {
                addAssetsLandBottomDialog.dismiss();
            }
        });
    }

    /**
     * 改变土地显示
     *
     * @param data
     */
    private void changeLandView(ReturnLandBean data) {
        // Writes into the row stored in currentView through the same child path the click handler
        // reads. The null check lets it run even if the dialog was never created.
        if (addAssetsLandBottomDialog != null) {
            addAssetsLandBottomDialog.dismiss();
        }
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(0)).setText(data.getOne());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(1)).setText(data.getTwo());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(2)).setText(data.getThree());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(3)).setText(data.getFour());
    }

    /**
     * 创建土地行
     *
     * @param data
     */
    private void createLandRow(ReturnLandBean data) {
        // Also used by initRoomBase to rebuild cached land rows. The null check allows calls
        // before the dialog exists. Each call appends a row, adds it to listLand and hides the
        // placeholder.
        if (addAssetsLandBottomDialog != null) {
            addAssetsLandBottomDialog.dismiss();
        }
        returnData = data;
        final TabLineRow tabLineRow = new TabLineRow(MainApplication.currActivity);
        tabLineRow.setDelete(new TabLineRow.OnDeleteInterface() {
            @Override
            public void onDelete() {
                listLand.remove(tabLineRow);
                landTable.removeView(tabLineRow);
                if (listLand.size() == 0) {
                    landTabShowRow.setVisibility(View.VISIBLE);
                }
            }
        });
        tabLineRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentView = v;
                currentView.getTag().toString();
                returnData = new ReturnLandBean();
                returnData.setOne("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(0)).getText().toString());
                returnData.setTwo("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(1)).getText().toString());
                returnData.setThree("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(2)).getText().toString());
                returnData.setFour("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(3)).getText().toString());
                showAssetsLandDialog(returnData, currentView, LAND_ADD);
            }
        });
        // Columns are name, number, deadline, price, the same order as landDatas and initRoomBase.
        tabLineRow.setValue(returnData.getOne(), returnData.getTwo(), returnData.getThree(), returnData.getFour());
        tabLineRow.setTag(LAND_ADD);
        landTable.addView(tabLineRow);
        listLand.add(tabLineRow);
        landTabShowRow.setVisibility(View.GONE);
    }


    /**
     * 修改土地数据
     *
     * @param returnData
     */
    private void showAssetsLandDialog(ReturnLandBean returnData, View view, String tag) {
        // Edit mode for a land row. doConfirm will call changeLandView, which updates currentView
        // in place.
        addAssetsLandBottomDialog.cleanData();
        addAssetsLandBottomDialog.setEditor(true);
        addAssetsLandBottomDialog.editorDialog(returnData, tag);
        addAssetsLandBottomDialog.show();
    }

    /**
     * 显示现金资产弹窗
     */
    private void showCashAssetsDialog(String tag) {
        // Cash counterpart of showHouseAssetsDialog, opening the dialog in add mode for the tag.
        addAssetsCashBottomDialog.cleanData();
        addAssetsCashBottomDialog.initSpinnerData(tag);
        addAssetsCashBottomDialog.setEditor(false);
        addAssetsCashBottomDialog.show();
        addAssetsCashBottomDialog.resetFocuse();
    }

    /**
     * 初始化现金资产
     */
    private void initAddCashAssetsDialog() {
        // doConfirm either rewrites the clicked cash row or appends a new one, depending on
        // isEditor.
        addAssetsCashBottomDialog = new AddAssetsCashBottomDialog(MainApplication.currActivity);
        addAssetsCashBottomDialog.intiDialog();
        addAssetsCashBottomDialog.setClicklistener(new AddAssetsLandBottomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(ReturnLandBean data, String tag, boolean isEditor) {
                if (isEditor) {
                    changeCashView(data);
                } else {
                    createCashRow(data);
                }
            }

            @Override
            public void doCancel() {
                addAssetsCashBottomDialog.dismiss();
            }
        });
    }

    /**
     * 创建现金行
     *
     * @param data
     */
    private void createCashRow(ReturnLandBean data) {
        // Same row building as createHouseRow, but for the cash table and listCash. initMoneyBase
        // also uses it for cached rows.
        if (addAssetsCashBottomDialog != null) {
            addAssetsCashBottomDialog.dismiss();
        }
        returnData = data;
        final TabLineRow tabLineRow = new TabLineRow(MainApplication.currActivity);
        tabLineRow.setDelete(new TabLineRow.OnDeleteInterface() {
            @Override
            public void onDelete() {
                listCash.remove(tabLineRow);
                cashTable.removeView(tabLineRow);
                if (listCash.size() == 0) {
                    cashTabShowRow.setVisibility(View.VISIBLE);
                }
            }
        });
        tabLineRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentView = v;
                currentView.getTag().toString();
                returnData = new ReturnLandBean();
                returnData.setOne("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(0)).getText().toString());
                returnData.setTwo("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(1)).getText().toString());
                returnData.setThree("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(2)).getText().toString());
                returnData.setFour("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(3)).getText().toString());
                showAssetsCashDialog(returnData, currentView, LAND_ADD);
            }
        });
        // Columns are name, deadline, description, bank, the same order as crashDatas and
        // initMoneyBase.
        tabLineRow.setValue(returnData.getOne(), returnData.getTwo(), returnData.getThree(), returnData.getFour());
        tabLineRow.setTag(LAND_ADD);
        cashTable.addView(tabLineRow);
        listCash.add(tabLineRow);
        cashTabShowRow.setVisibility(View.GONE);
    }


    /**
     * 修改现金数据
     *
     * @param returnData
     */
    private void showAssetsCashDialog(ReturnLandBean returnData, View currentView, String tag) {
        // Edit mode for a cash row; confirming goes to changeCashView.
        addAssetsCashBottomDialog.cleanData();
        addAssetsCashBottomDialog.setEditor(true);
        addAssetsCashBottomDialog.editorDialog(returnData, tag);
        addAssetsCashBottomDialog.show();
    }

    /**
     * 改变现金显示
     *
     * @param data
     */
    private void changeCashView(ReturnLandBean data) {
        // Copies the four confirmed values into currentView's TextViews in column order.
        addAssetsCashBottomDialog.dismiss();
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(0)).setText(data.getOne());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(1)).setText(data.getTwo());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(2)).setText(data.getThree());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(3)).setText(data.getFour());
    }

    /**
     * 显示其它资产弹窗
     */
    private void showOtherAssetsDialog(String tag) {
        // Add mode for other assets, prepared the same way as the other asset dialogs.
        addAssetsOtherBottomDialog.cleanData();
        addAssetsOtherBottomDialog.initSpinnerData(tag);
        addAssetsOtherBottomDialog.setEditor(false);
        addAssetsOtherBottomDialog.show();
        addAssetsOtherBottomDialog.resetFocuse();
    }

    /**
     * 初始化其它资产
     */
    private void initAddOtherAssetsDialog() {
        // doConfirm either rewrites the clicked row or appends a new one to the other-assets
        // table.
        addAssetsOtherBottomDialog = new AddAssetsOtherBottomDialog(MainApplication.currActivity);
        addAssetsOtherBottomDialog.intiDialog();
        addAssetsOtherBottomDialog.setClicklistener(new AddAssetsLandBottomDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(ReturnLandBean data, String tag, boolean isEditor) {
                if (isEditor) {
                    changeOtherView(data);
                } else {
                    createOtherRow(data);
                }
            }

            @Override
            public void doCancel() {
                addAssetsOtherBottomDialog.dismiss();
            }
        });
    }

    /**
     * 创建其它行
     *
     * @param data
     */
    private void createOtherRow(ReturnLandBean data) {
        // Builds and registers a row in the other-assets table and listOther. initOtherBase also
        // uses it for cached rows.
        if (addAssetsOtherBottomDialog != null) {
            addAssetsOtherBottomDialog.dismiss();
        }
        returnData = data;
        final TabLineRow tabLineRow = new TabLineRow(MainApplication.currActivity);
        tabLineRow.setDelete(new TabLineRow.OnDeleteInterface() {
            @Override
            public void onDelete() {
                listOther.remove(tabLineRow);
                otherTable.removeView(tabLineRow);
                if (listOther.size() == 0) {
                    otherTabShowRow.setVisibility(View.VISIBLE);
                }
            }
        });
        tabLineRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentView = v;
                currentView.getTag().toString();
                returnData = new ReturnLandBean();
                returnData.setOne("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(0)).getText().toString());
                returnData.setTwo("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(1)).getText().toString());
                returnData.setThree("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(2)).getText().toString());
                returnData.setFour("" + ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                        .getChildAt(0))).getChildAt(0)).getChildAt(3)).getText().toString());
                showAssetsOtherDialog(returnData, currentView, LAND_ADD);
            }
        });
        // Columns are name, description, number, price, the same order as otherDatas and
        // initOtherBase.
        tabLineRow.setValue(returnData.getOne(), returnData.getTwo(), returnData.getThree(), returnData.getFour());
        tabLineRow.setTag(LAND_ADD);
        otherTable.addView(tabLineRow);
        listOther.add(tabLineRow);
        otherTabShowRow.setVisibility(View.GONE);
    }


    /**
     * 修改其它数据
     *
     * @param returnData
     */
    private void showAssetsOtherDialog(ReturnLandBean returnData, View currentView, String tag) {
        // Edit mode for an other-assets row; confirming goes to changeOtherView.
        addAssetsOtherBottomDialog.cleanData();
        addAssetsOtherBottomDialog.setEditor(true);
        addAssetsOtherBottomDialog.editorDialog(returnData, tag);
        addAssetsOtherBottomDialog.show();
    }

    /**
     * 改变其它显示
     *
     * @param data
     */
    private void changeOtherView(ReturnLandBean data) {
        // Copies the confirmed values into the row stored in currentView.
        addAssetsOtherBottomDialog.dismiss();
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(0)).setText(data.getOne());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(1)).setText(data.getTwo());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(2)).setText(data.getThree());
        ((TextView) ((TableRow) (((LinearLayout) ((TabLineRow) currentView)
                .getChildAt(0))).getChildAt(0)).getChildAt(3)).setText(data.getFour());
    }

    /**
     * 显示家庭成员弹窗
     */
    private void showFamilyAssetsDialog(String tag) {
        // The family dialog gets no spinner setup. It is cleared, put in add mode, shown, and has
        // its focus reset.
        addFamilyMemberDialog.cleanData();
        addFamilyMemberDialog.setEditor(false);
        addFamilyMemberDialog.show();
        addFamilyMemberDialog.resetFocuse();
    }

    /**
     * 初始化家庭成员
     */
    private void initAddFamilyAssetsDialog() {
        // doConfirm either rewrites the clicked family row or appends a new one, depending on
        // isEditor.
        addFamilyMemberDialog = new AddFamilyMemberDialog(MainApplication.currActivity);
        addFamilyMemberDialog.intiDialog();
        addFamilyMemberDialog.setClicklistener(new AddFamilyMemberDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(LoanFamilyBean data, String tag, boolean isEditor) {

                if (isEditor) {
                    changeFamilyView(data);
                } else {
                    createFamilyRow(data);
                }
            }

            @Override
            public void doCancel() {
                addFamilyMemberDialog.dismiss();
            }
        });
    }


    /**
     * 创建家庭行
     *
     * @param data
     */
    private void createFamilyRow(LoanFamilyBean data) {
        // Uses a TabMutlpiRow with five columns found by id (tv_one to tv_five) rather than by
        // child position. The ll_now_show view plays the placeholder role. initFamilyBase also
        // calls it for server and cached data.
        if (addFamilyMemberDialog != null) {
            addFamilyMemberDialog.dismiss();
        }
        loanFamilyBean = data;
        final TabMutlpiRow tabLineRow = new TabMutlpiRow(MainApplication.currActivity);
        tabLineRow.setDelete(new TabLineRow.OnDeleteInterface() {
            @Override
            public void onDelete() {
                familyTable.removeView(tabLineRow);
                listFamily.remove(tabLineRow);
                if (listFamily.size() == 0) {
                    v.findViewById(R.id.ll_now_show).setVisibility(View.VISIBLE);
                }
            }
        });
        tabLineRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentView = v;
                // Rebuilds loanFamilyBean from the clicked row's five TextViews for the edit
                // dialog.
                loanFamilyBean = new LoanFamilyBean();
                loanFamilyBean.setOne("" + ((TextView) currentView.findViewById(R.id.tv_one)).getText().toString());
                loanFamilyBean.setTwo("" + ((TextView) currentView.findViewById(R.id.tv_two)).getText().toString());
                loanFamilyBean.setThree("" + ((TextView) currentView.findViewById(R.id.tv_third)).getText().toString());
                loanFamilyBean.setFour("" + ((TextView) currentView.findViewById(R.id.tv_four)).getText().toString());
                loanFamilyBean.setFive("" + ((TextView) currentView.findViewById(R.id.tv_five)).getText().toString());
                showFamilyDialog(loanFamilyBean, currentView, LAND_ADD);
            }
        });
        // Column order is name, relation, education, job, ID number. This matches familyDatas in
        // getFamily and initFamilyBase.
        tabLineRow.setValue(loanFamilyBean.getOne(), loanFamilyBean.getTwo(), loanFamilyBean.getThree(), loanFamilyBean.getFour(), loanFamilyBean.getFive());
        tabLineRow.setTag(LAND_ADD);
        v.findViewById(R.id.ll_now_show).setVisibility(View.GONE);
        listFamily.add(tabLineRow);
        familyTable.addView(tabLineRow);
    }

    /**
     * 修改家庭数据
     *
     * @param returnData
     */
    private void showFamilyDialog(LoanFamilyBean returnData, View currentView, String tag) {
        // Edit mode for a family row; confirming goes to changeFamilyView, which writes into
        // currentView.
        addFamilyMemberDialog.cleanData();
        addFamilyMemberDialog.setEditor(true);
        addFamilyMemberDialog.editorDialog(returnData, tag);
        addFamilyMemberDialog.show();
    }

    /**
     * 改变家庭显示
     *
     * @param data
     */
    private void changeFamilyView(LoanFamilyBean data) {
        // Writes the five confirmed values into the clicked row by id. The same TabMutlpiRow stays
        // in listFamily, so getFamily sees the change.
        addFamilyMemberDialog.dismiss();
        ((TextView) currentView.findViewById(R.id.tv_one)).setText(data.getOne());
        ((TextView) currentView.findViewById(R.id.tv_two)).setText(data.getTwo());
        ((TextView) currentView.findViewById(R.id.tv_third)).setText(data.getThree());
        ((TextView) currentView.findViewById(R.id.tv_four)).setText(data.getFour());
        ((TextView) currentView.findViewById(R.id.tv_five)).setText(data.getFive());
    }


    /**
     * 初始化借款信息
     */
    private void initLoanBase() {
        // Finds the loan views, fills the two spinners, then copies amount, use, term and product
        // name from dataCreditValues. This is why dataCreditValues must already be parsed.
        spLoanType = (Spinner) v.findViewById(R.id.sp_loan_type);
        editLoanTypeOther = (EditText) v.findViewById(R.id.edit_loan_type_other);

        editGetLoanMoney = (TextView) v.findViewById(R.id.edit_get_loan_money);

        editGetLoanMoneyUsingPlace = (TextView) v.findViewById(R.id.edit_get_loan_money_using_place);

        editLoanAata = (TextView) v.findViewById(R.id.edit_loan_data);

        spLoanBackMoney = (Spinner) v.findViewById(R.id.sp_loan_back_money);

        initLoanSpinner();

        initLoanData();
    }

    /**
     * 初始化下拉框
     */
    private void initLoanSpinner() {
        // The repayment spinner gets no listener. On the loan-type spinner, position 5 shows the
        // free-text field and any other position, including the prompt, hides it.
        initSpinnerData(repayLoans, spLoanBackMoney, null);
        initSpinnerData(stringLoans, spLoanType, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 5) {
                    editLoanTypeOther.setVisibility(View.VISIBLE);
                } else {
                    editLoanTypeOther.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 初始化借款信息
     */
    private void initLoanData() {
        // optString returns an empty string for missing keys, so absent values show as empty text
        // rather than failing.
        editGetLoanMoney.setText(dataCreditValues.optString("loanMoney"));
        editGetLoanMoneyUsingPlace.setText(dataCreditValues.optString("loanUseway"));
        editLoanAata.setText(dataCreditValues.optString("loanMonth"));
        ((TextView) v.findViewById(R.id.tv_product_name)).setText(dataCreditValues.optString("productName"));
    }

    /**
     * 获取借款数据
     *
     * @throws JSONException
     */
    private String getLoanData(Boolean tag) throws JSONException {
        // Returns the string "true" when both spinner checks pass, and null after a toast
        // otherwise. It writes the chosen spinner texts and, when filled, the free-text
        // description into dataCreditValues.
        String string = null;

        if (getData(spLoanBackMoney)) {
            dataCreditValues.put("loanType", spLoanBackMoney.getSelectedItem().toString());
            if (getData(editLoanTypeOther, OTHER)) {
                dataCreditValues.put("loanTypeDesc", editLoanTypeOther.getText().toString());
            }
            if (getData(spLoanType)) {
                dataCreditValues.put("repayType", spLoanType.getSelectedItem().toString());
                string = "true";
            } else {
                ToastUtils.showToast(MainApplication.currActivity, "请选择还款方式");
            }
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请选择贷款种类");
        }
        return string;
    }

    /**
     * 获取借款数据
     *
     * @throws JSONException
     */
    private void getLoanData() throws JSONException {
        // Writes the current loan choices into dataCreditValues, which getSubmitData and
        // getCreditLoanBean then read. A spinner left on its prompt keeps any earlier value for
        // that key.
        if (getData(spLoanType)) {
            dataCreditValues.put("loanType", spLoanType.getSelectedItem().toString());
        }
        // Written on every call, even when the field is hidden or empty, so an earlier description
        // is overwritten.
        dataCreditValues.put("loanTypeDesc", editLoanTypeOther.getText().toString());
        if (getData(spLoanBackMoney)) {
            dataCreditValues.put("repayType", spLoanBackMoney.getSelectedItem().toString());
        }
    }

    /**
     * 基本信息类初始化
     */
    private void initBaseInfo() {
        // Finds the personal and spouse views and wires the two region pickers. It then fills the
        // spinners before initBaseData, so the cached sex position applies to a loaded spinner.
        editName = (EditText) v.findViewById(R.id.edit_name);

        spSex = (Spinner) v.findViewById(R.id.sp_sex);

        editAge = (EditText) v.findViewById(R.id.edit_age);

        editIdCard = (EditText) v.findViewById(R.id.edit_id_card);

        spCustomer = (Spinner) v.findViewById(R.id.sp_customer);

        spMarriage = (Spinner) v.findViewById(R.id.sp_marriage);

        spHouse = (Spinner) v.findViewById(R.id.sp_house);

        editSpOther = (EditText) v.findViewById(R.id.edit_sp_other);

        editPhone = (EditText) v.findViewById(R.id.edit_phone);

        editAreaMoblie = (EditText) v.findViewById(R.id.edit_area_moblie);

        editAreaCld = (EditText) v.findViewById(R.id.edit_area_cld);
        //配偶
        llWifeAdd = (LinearLayout) v.findViewById(R.id.ll_wife_add);

        editWifeName = (EditText) v.findViewById(R.id.edit_wife_name);

        editWifeIdCard = (EditText) v.findViewById(R.id.edit_wife_id_card);

        editWifePhone = (EditText) v.findViewById(R.id.edit_wife_phone);

        spWifeWork = (Spinner) v.findViewById(R.id.sp_wife_work);

        editWifeOther = (EditText) v.findViewById(R.id.edit_wife_other);

        editWifePrice = (EditText) v.findViewById(R.id.edit_wife_price);

        tvRegChoose = (TextView) v.findViewById(R.id.tv_reg_choose);
        edtRegWrite = (EditText) v.findViewById(R.id.edt_reg_write);
        tvRegChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRegAddress();
            }
        });

        tvLocalChoose = (TextView) v.findViewById(R.id.tv_local_choose);
        edtLocalWrite = (EditText) v.findViewById(R.id.edt_local_write);
        tvLocalChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLocalAddress();
            }
        });
        // initSpinner must come first, because initBaseData selects a sex position on spSex.
        initSpinner();
        initBaseData();
    }

    /**
     * The dialog and picker are created on first use and then reused. The listener is set again on
     * every call, so a pick fills the registered-region fields even if the residence picker opened
     * the dialog last.
     */
    private void chooseRegAddress() {
        if (mDialog == null) {
            mDialog = new Dialog(MainApplication.currActivity, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog.findViewById(R.id.cityselect_linerlayout);
        }
        citySelectDialog.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {
            @Override
            public void onclick(String province, String city, String county, String code) {
                // All four values blank means nothing was picked. The dialog just closes and the
                // previous choice stays.
                if (CommonUtils.isBlank(province) && CommonUtils.isBlank(city) && CommonUtils.isBlank(county) && CommonUtils.isBlank(code)) {
                    mDialog.dismiss();
                } else {
                    tvRegChoose.setText(province + "\t\t" + city + "\t\t" + county);
                    regProName = province;
                    regCityName = city;
                    regCountryName = county;
                    // Derives the codes from a six-digit county code by integer division. For
                    // "123456": province is 123456 / 10000 = 12, giving "120000"; city is 123456 /
                    // 100 = 1234, giving "123400"; county stays "123456". A non-numeric code makes
                    // Integer.valueOf throw NumberFormatException.
                    int addressCode = Integer.valueOf(code);
                    regProCode = (addressCode / 10000) + "0000";
                    regCityCode = (addressCode / 100) + "00";
                    regCountryCode = code;
                    // When the city-level number (123400 in the example) appears in
                    // Constants.CITY_CODE, the county code is used as the city code and the county
                    // code is cleared. The result is city "123456" and county "".
                    int regTry = (addressCode / 100) * 100;
                    for (int i = 0; i < Constants.CITY_CODE.length; i++) {
                        if (regTry == Constants.CITY_CODE[i]) {
                            regCityCode = regCountryCode;
                            regCountryCode = "";
                            break;
                        }

                    }
                    mDialog.dismiss();
                }
            }
        });
        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);

        }
    }

    /**
     * Same flow and code derivation as chooseRegAddress, but it fills the residence-region fields
     * and text.
     */
    private void chooseLocalAddress() {
        if (mDialog == null) {
            mDialog = new Dialog(MainApplication.currActivity, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog.findViewById(R.id.cityselect_linerlayout);
        }
        citySelectDialog.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {
            @Override
            public void onclick(String province, String city, String county, String code) {
                if (CommonUtils.isBlank(province) && CommonUtils.isBlank(city) && CommonUtils.isBlank(county) && CommonUtils.isBlank(code)) {
                    mDialog.dismiss();
                } else {
                    tvLocalChoose.setText(province + "\t\t" + city + "\t\t" + county);
                    localProName = province;
                    localCityName = city;
                    localCountryName = county;
                    int addressCode = Integer.valueOf(code);
                    localProCode = (addressCode / 10000) + "0000";
                    localCityCode = (addressCode / 100) + "00";
                    localCountryCode = code;
                    int regTry = (addressCode / 100) * 100;
                    for (int i = 0; i < Constants.CITY_CODE.length; i++) {
                        if (regTry == Constants.CITY_CODE[i]) {
                            localCityCode = localCountryCode;
                            localCountryCode = "";
                            break;
                        }

                    }
                    mDialog.dismiss();
                }
            }
        });
        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Prefills from the cached account only when idCertified is "1". Sex "0" selects 女 and any
     * other value selects 男, and the age is derived from the cached ID number. This runs before
     * the ID-card watcher exists.
     */
    private void initBaseData() {
        if (CommonUtils.readStringFromCache("idCertified").equals("1")) {
            editName.setText(CommonUtils.readStringFromCache("userRealName"));
            if (CommonUtils.readStringFromCache("sex").equals("0")) {
                spSex.setSelection(0);
            } else {
                spSex.setSelection(1);
            }
            editIdCard.setText(CommonUtils.readStringFromCache("idNo"));

            editAreaMoblie.setText(CommonUtils.readStringFromCache("telephone"));

            editPhone.setText(CommonUtils.readStringFromCache("mobile"));

            editAge.setText(IDCard.getAge(CommonUtils.readStringFromCache("idNo")));
        }
    }

    /**
     * 初始化spinner
     */
    private void initSpinner() {
        // Every array ends with its prompt entry. The listener positions below refer to these
        // orders.
        String[] strings = {"女", "男", "请选择性别"};
        initSpinnerData(strings, spSex, null);

        String[] string = {"新客户", "老客户", "请选择客户类型"};
        initSpinnerData(string, spCustomer, null);

        String[] stringMarrige = {"未婚", "已婚有子女", "已婚无子女", "离异", "丧偶", "请选择婚姻状况"};
        initSpinnerData(stringMarrige, spMarriage, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 and 2 are the two married entries; every other entry, including the
                // prompt, hides the spouse section.
                if (position == 1 || position == 2) {
                    llWifeAdd.setVisibility(View.VISIBLE);
                } else {
                    llWifeAdd.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // This housing list is repeated in initPersonBase, which matches saved text against it, so
        // both copies need the same entries in the same order.
        String[] stringhouse = {"自有", "租赁", "按揭", "经营场所", "与亲属共住", "其他", "请选择住房情况"};
        initSpinnerData(stringhouse, spHouse, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 5) {
                    editSpOther.setVisibility(View.VISIBLE);
                } else {
                    editSpOther.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] stringWork = {"共同经营", "其他", "请选择职业"};
        initSpinnerData(stringWork, spWifeWork, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    editWifeOther.setVisibility(View.VISIBLE);
                } else {
                    editWifeOther.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * 加载下拉框数据
     *
     * @param stringsValue
     * @param spinner
     */
    public void initSpinnerData(String[] stringsValue, Spinner spinner, AdapterView.OnItemSelectedListener onItemClickListener) {
        // The adapter is built on MainApplication.currActivity. The selection moves to the last
        // entry, the prompt, before the listener is set. Passing null clears any previous
        // listener.
        SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(MainApplication.currActivity, stringsValue, true);
        spinner.setAdapter(spinnerSimpleAdapter);
        spinner.setSelection(stringsValue.length - 1);
        spinner.setOnItemSelectedListener(onItemClickListener);
    }


    /**
     * ID_CARD, MOBLIE and PHONE defer to their validators and do not test for empty text
     * themselves. Any other type only needs non-empty text. A null Editable gives false.
     */
    public Boolean getData(EditText editText, int type) {
        Boolean aBoolean;
        if (editText.getText() != null) {
            String text = editText.getText().toString();
            if (type == ID_CARD) {
                IDCard idCard = new IDCard();
                if (idCard.verify(text)) {
                    aBoolean = true;
                } else {
                    aBoolean = false;
                }
            } else if (type == MOBLIE) {
                if (CheckPhoneUtils.isCellPhone(text)) {
                    aBoolean = true;
                } else {
                    aBoolean = false;
                }
            } else if (type == PHONE) {
                // Fixed numbers must also be exactly 7 or 8 characters. For example, "1234567" can
                // pass, but an 11-character number with an area prefix fails this length test.
                if (CheckPhoneUtils.isFixedPhone(text) && (text.length() == 7 || text.length() == 8)) {
                    aBoolean = true;
                } else {
                    aBoolean = false;
                }
            } else if (text.length() == 0) {
                aBoolean = false;
            } else {
                aBoolean = true;
            }
        } else {
            aBoolean = false;
        }
        return aBoolean;
    }

    /**
     * Returns false only when the selected position equals the count the spinner's adapter
     * reports.
     */
    public Boolean getData(Spinner spinner) {
        return spinner.getAdapter().getCount() != spinner.getSelectedItemPosition();
    }

    /**
     * 获得基本信息中的各个类的模型的基本信息
     *
     * @return
     */
    public LoanPersonBaseBean getBaseData() {
        // Checks fields from top to bottom. At the first failure it shows a toast naming the field
        // and returns null, so the user sees one message at a time. A bean comes back only when
        // every required field passes.
        LoanPersonBaseBean loanPersonBaseBean = new LoanPersonBaseBean();

        // A null or empty id means a new person, so no id is set.
        if (myPersonId != null && myPersonId.length() > 0) {
            loanPersonBaseBean.setId(myPersonId);
        }
        if (getData(editName, OTHER)) {
            loanPersonBaseBean.setName(editName.getText().toString());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请输入姓名");
            return null;
        }
        if (getData(spSex)) {
            // Gender is the selected item id as text. Restoring maps "0" and "1" back to positions
            // 0 and 1.
            loanPersonBaseBean.setGender("" + spSex.getSelectedItemId());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请选择性别");
            return null;
        }
        if (getData(editAge, OTHER)) {
            loanPersonBaseBean.setAge(editAge.getText().toString());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请输入年龄");
            return null;
        }

        if (getData(editIdCard, ID_CARD)) {
            loanPersonBaseBean.setIdNo(editIdCard.getText().toString());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请输入正确的身份证");
            return null;
        }

        if (getData(spCustomer)) {
            loanPersonBaseBean.setCustomerType(spCustomer.getSelectedItem().toString());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请选择客户类型");
            return null;
        }
        if (getData(spMarriage)) {
            // Sent as the selected item id plus one, and initPersonBase selects maritalStatus
            // minus one. For example, position 2 (已婚无子女) is sent as "3" and restored to position
            // 2, as long as item ids equal positions.
            loanPersonBaseBean.setMaritalStatus("" + (spMarriage.getSelectedItemId() + 1));
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请选择婚姻状况");
            return null;
        }
        // Spouse fields are read only while the section is visible. Name, income, job and job
        // description are taken as typed. ID and phone are optional, but each must validate when
        // filled.
        if (llWifeAdd.getVisibility() == View.VISIBLE) {
            loanPersonBaseBean.setSpouseName(editWifeName.getText().toString());
            if (editWifeIdCard.getText().length() != 0) {
                if (getData(editWifeIdCard, ID_CARD)) {
                    loanPersonBaseBean.setSpouseIdNo(editWifeIdCard.getText().toString());
                } else {
                    ToastUtils.showToast(MainApplication.currActivity, "请输入正确的配偶身份证");
                    return null;
                }
            }
            if (editWifePhone.getText().length() != 0) {
                if (getData(editWifePhone, MOBLIE)) {
                    loanPersonBaseBean.setSpouseTel(editWifePhone.getText().toString());
                } else {
                    ToastUtils.showToast(MainApplication.currActivity, "请输入正确的配偶手机号码");
                    return null;
                }
            }
            loanPersonBaseBean.setMonIncome(editWifePrice.getText().toString());

            if (getData(spWifeWork)) {
                loanPersonBaseBean.setSpousePost(spWifeWork.getSelectedItem().toString());
            }
            loanPersonBaseBean.setSpousePostDesc(editWifeOther.getText().toString());

        }
        // A housing choice is required. When its free-text field is visible, that text is required
        // as well.
        if (getData(spHouse)) {
            loanPersonBaseBean.setRente(spHouse.getSelectedItem().toString());

            if (editSpOther.getVisibility() == View.VISIBLE) {
                if (getData(editSpOther, OTHER)) {
                    loanPersonBaseBean.setRenteDesc(editSpOther.getText().toString());
                } else {
                    ToastUtils.showToast(MainApplication.currActivity, "请输入住房情况");
                    return null;
                }
            }
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请选择住房情况");
            return null;
        }
        if (getData(editPhone, MOBLIE)) {
            loanPersonBaseBean.setMobile(editPhone.getText().toString());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请输入正确的手机");
            return null;
        }
        // The fixed phone is copied without validation and may be empty.
        loanPersonBaseBean.setFixPhone(editAreaMoblie.getText().toString());
        if (getData(editAreaCld, OTHER)) {
            loanPersonBaseBean.setLiveYear(editAreaCld.getText().toString());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请输入本地居住年限");
            return null;
        }
        if (getData(edtRegWrite, OTHER)) {
            loanPersonBaseBean.setRegAddress(edtRegWrite.getText().toString());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请输入户籍地址");
            return null;
        }
        // The region names and codes come from the fields set by the picker or the restore
        // methods. The displayed text only decides whether a region counts as chosen.
        if (tvRegChoose.getText() != null && tvRegChoose.getText().length() != 0) {
            loanPersonBaseBean.setRegProvName(regProName);
            loanPersonBaseBean.setRegProv(regProCode);
            loanPersonBaseBean.setRegCityName(regCityName);
            loanPersonBaseBean.setRegCity(regCityCode);
            loanPersonBaseBean.setRegCountryName(regCountryName);
            loanPersonBaseBean.setRegCountry(regCountryCode);
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请选择户籍地区");
            return null;
        }

        if (getData(edtLocalWrite, OTHER)) {
            loanPersonBaseBean.setFamilyAddress(edtLocalWrite.getText().toString());
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请输入居住地址");
            return null;
        }

        if (tvLocalChoose.getText() != null && tvLocalChoose.getText().length() != 0) {
            loanPersonBaseBean.setFamilyProvName(localProName);
            loanPersonBaseBean.setFamilyProv(localProCode);
            loanPersonBaseBean.setFamilyCityName(localCityName);
            loanPersonBaseBean.setFamilyCity(localCityCode);
            loanPersonBaseBean.setFamilyCountryName(localCountryName);
            loanPersonBaseBean.setFamilyCountry(localCountryCode);
        } else {
            ToastUtils.showToast(MainApplication.currActivity, "请选择居住地区");
            return null;
        }
        return loanPersonBaseBean;
    }

    /**
     * 页面回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only finds the widget; it is filled later by initGuaranteeBase and initBusinessBase when
     * restoring.
     */
    private void initGuarantee() {
        llLoanGuaranteeInfo = (LlLoanGuaranteeInfo) v.findViewById(R.id.add_guarantee);
    }

    /**
     * 获取家庭数据
     *
     * @return
     */
    private final String[] familyDatas = new String[]{"name", "relation", "education", "job", "idNo"};

    /**
     * Collects one JSON object per family row, in display order. The keys name, relation,
     * education, job and idNo follow the columns passed to setValue in createFamilyRow.
     */
    private JSONArray getFamily() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        for (int i = 0; i < listFamily.size(); i++) {
            json = listFamily.get(i).getValue(familyDatas);
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * 获取家里土地数据
     *
     * @return
     */
    private final String[] landDatas = new String[]{"assetName", "assetNumber", "deadline", "assetPrice"};

    /**
     * Each land row becomes an object keyed by landDatas in column order, with assetType added to
     * mark the asset kind. An empty list gives an empty array.
     */
    private JSONArray getLand() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        for (int i = 0; i < listLand.size(); i++) {
            json = listLand.get(i).getValue(landDatas);
            try {
                json.put("assetType", "土地资产");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * 获取家里房产数据
     *
     * @return
     */
    private final String[] houseDatas = new String[]{"assetName", "assetDesc", "assetNumber", "assetPrice"};

    /**
     * Like getLand, but for house rows, using houseDatas (name, description, number, price) and
     * its own assetType text.
     */
    private JSONArray getHouse() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        for (int i = 0; i < listHouse.size(); i++) {
            json = listHouse.get(i).getValue(houseDatas);
            try {
                json.put("assetType", "房屋资产");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * 获取家里现金数据
     *
     * @return
     */
    private final String[] crashDatas = new String[]{"assetName", "deadline", "assetDesc", "bankDesc"};

    /**
     * Cash rows use crashDatas (name, deadline, description, bank) in the column order set by
     * createCashRow and initMoneyBase.
     */
    private JSONArray getCrash() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        for (int i = 0; i < listCash.size(); i++) {
            json = listCash.get(i).getValue(crashDatas);
            try {
                json.put("assetType", "现金资产");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * 获取家里其他数据
     *
     * @return
     */
    private final String[] otherDatas = new String[]{"assetName", "assetDesc", "assetNumber", "assetPrice"};

    /**
     * Other-asset rows use otherDatas, which has the same key order as houseDatas, plus their own
     * assetType text.
     */
    private JSONArray getOther() {
        JSONArray jsonArray = new JSONArray();
        JSONObject json;
        for (int i = 0; i < listOther.size(); i++) {
            json = listOther.get(i).getValue(otherDatas);
            try {
                json.put("assetType", "其他资产");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * 缓存时数据
     */
    public JSONObject getSubmitData() throws JSONException {
        // Builds the cache form from a copy of dataCreditValues taken after getLoanData. The
        // person bean is serialised by Gson, and each table and guarantee part is stored as a JSON
        // string value, not a nested object. It returns null whenever getBaseData does.
        Map<String, String> params = new HashMap<String, String>();
        LoanPersonBaseBean personData = getBaseData();
        if (personData == null) {
            return null;
        } else {
            getLoanData();
            // The toString round trip gives a separate object, so the keys added below do not go
            // into dataCreditValues.
            JSONObject jsonObject = new JSONObject(dataCreditValues.toString());
            jsonObject.put("id", id);
            // Each slash directly before a double quote is dropped, leaving the quote.
            jsonObject.put("loanOrderApplyPerson", new Gson().toJson(personData).replace("/\"", "\""));
            jsonObject.put("personAccountInfo", getFamily().toString());
            jsonObject.put("landAssetInfo", getLand().toString());
            jsonObject.put("houseAssetInfo", getHouse().toString());
            jsonObject.put("depositAssetInfo", getCrash().toString());
            jsonObject.put("otherAssetInfo", getOther().toString());
            jsonObject.put("ensureInfo", llLoanGuaranteeInfo.getEnsureInfo().toString());
            jsonObject.put("borrowInfo", llLoanGuaranteeInfo.getBorrowInfo().toString());
            return jsonObject;
        }
    }


    /**
     * 网络请求时数据
     */
    public CreditLoanBean getCreditLoanBean() throws JSONException {
        // Maps dataCreditValues onto CreditLoanBean with Gson, after getLoanData has written the
        // spinner choices. It then sets the person, family, guarantee and asset parts from beans
        // converted from the same arrays the cache form uses. It returns null whenever getBaseData
        // does.
        LoanPersonBaseBean personData = getBaseData();
        if (personData == null) {
            return null;
        } else {
            Gson gson = new Gson();
            getLoanData();

            // Only keys that match CreditLoanBean's fields carry over; the lists and the person
            // are replaced just below.
            CreditLoanBean creditLoanBean = gson.fromJson(dataCreditValues.toString(), CreditLoanBean.class);

            creditLoanBean.setLoanOrderApplyPerson(personData);
            creditLoanBean.setId(id);

            JSONArray jsonArray = getFamily();
            List<PersonAccountInfo> listPerson = new ArrayList<>();
            PersonAccountInfo personAccountInfo;
            JSONObject jsonObjectPersonAccount;
            for (int i = 0; i < jsonArray.length(); i++) {
                personAccountInfo = new PersonAccountInfo();
                jsonObjectPersonAccount = jsonArray.optJSONObject(i);
                personAccountInfo.setName(jsonObjectPersonAccount.optString("name"));
                personAccountInfo.setRelation(jsonObjectPersonAccount.optString("relation"));
                personAccountInfo.setIdNo(jsonObjectPersonAccount.optString("idNo"));
                personAccountInfo.setEducation(jsonObjectPersonAccount.optString("education"));
                personAccountInfo.setJob(jsonObjectPersonAccount.optString("job"));
                listPerson.add(personAccountInfo);
            }
            creditLoanBean.setPersonAccountInfo(listPerson);


            jsonArray = llLoanGuaranteeInfo.getEnsureInfo();
            List<EnsureInfo> listEnsureInfo = new ArrayList<>();
            EnsureInfo ensureInfo = null;
            JSONObject ensureInfoJson = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                ensureInfo = new EnsureInfo();
                ensureInfoJson = jsonArray.optJSONObject(i);
                ensureInfo.setName(ensureInfoJson.optString("name"));
                ensureInfo.setCardNo(ensureInfoJson.optString("cardNo"));
                ensureInfo.setCardType(ensureInfoJson.optString("cardType"));
                ensureInfo.setWorkUnit(ensureInfoJson.optString("workUnit"));
                listEnsureInfo.add(ensureInfo);
            }
            creditLoanBean.setEnsureInfo(listEnsureInfo);

            // Each asset kind copies only its own keys. Land sets name, number, price and
            // deadline. House sets name, number, price and description. Cash sets name, bank,
            // description and deadline. Other sets name, description, number and price. The
            // assetType text is not copied.
            jsonArray = getLand();
            List<AssetInfo> listAssetInfo = new ArrayList<>();
            AssetInfo assetInfo = null;
            JSONObject assetInfoJson = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                assetInfo = new AssetInfo();
                assetInfoJson = jsonArray.optJSONObject(i);
                assetInfo.setAssetName(assetInfoJson.optString("assetName"));
                assetInfo.setAssetNumber(assetInfoJson.optString("assetNumber"));
                assetInfo.setAssetPrice(assetInfoJson.optString("assetPrice"));
                assetInfo.setDeadline(assetInfoJson.optString("deadline"));
                listAssetInfo.add(assetInfo);
            }
            creditLoanBean.setLandAssetInfo(listAssetInfo);

            jsonArray = getHouse();

            List<AssetInfo> listAsset2Info = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                assetInfo = new AssetInfo();
                assetInfoJson = jsonArray.optJSONObject(i);
                assetInfo.setAssetName(assetInfoJson.optString("assetName"));
                assetInfo.setAssetNumber(assetInfoJson.optString("assetNumber"));
                assetInfo.setAssetPrice(assetInfoJson.optString("assetPrice"));
                assetInfo.setAssetDesc(assetInfoJson.optString("assetDesc"));
                listAsset2Info.add(assetInfo);
            }
            creditLoanBean.setHouseAssetInfo(listAsset2Info);

            jsonArray = getCrash();

            List<AssetInfo> listAsset3Info = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                assetInfo = new AssetInfo();
                assetInfoJson = jsonArray.optJSONObject(i);
                assetInfo.setAssetName(assetInfoJson.optString("assetName"));
                assetInfo.setBankDesc(assetInfoJson.optString("bankDesc"));
                assetInfo.setAssetDesc(assetInfoJson.optString("assetDesc"));
                assetInfo.setDeadline(assetInfoJson.optString("deadline"));
                listAsset3Info.add(assetInfo);
            }
            creditLoanBean.setDepositAssetInfo(listAsset3Info);

            jsonArray = getOther();

            List<AssetInfo> listAsset4Info = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                assetInfo = new AssetInfo();
                assetInfoJson = jsonArray.optJSONObject(i);
                assetInfo.setAssetName(assetInfoJson.optString("assetName"));
                assetInfo.setAssetDesc(assetInfoJson.optString("assetDesc"));
                assetInfo.setAssetNumber(assetInfoJson.optString("assetNumber"));
                assetInfo.setAssetPrice(assetInfoJson.optString("assetPrice"));
                listAsset4Info.add(assetInfo);
            }
            creditLoanBean.setOtherAssetInfo(listAsset4Info);

            BorrowInfo info = new BorrowInfo();
            JSONObject jsonObjectGuarantee = llLoanGuaranteeInfo.getBorrowInfo();
            // The guarantee type fields are set on the loan bean itself, while the planting and
            // business fields go into a separate BorrowInfo.
            creditLoanBean.setEnsureFirstType(jsonObjectGuarantee.optString("ensureFirstType"));
            creditLoanBean.setEnsureTypeB(jsonObjectGuarantee.optString("ensureTypeB"));
            creditLoanBean.setEnsureTypeD(jsonObjectGuarantee.optString("ensureTypeD"));
            creditLoanBean.setEnsureTypeDescZ(jsonObjectGuarantee.optString("ensureTypeDescZ"));
            creditLoanBean.setEnsureTypeDescD(jsonObjectGuarantee.optString("ensureTypeDescD"));
            creditLoanBean.setEnsureTypeZ(jsonObjectGuarantee.optString("ensureTypeZ"));
            info.setPlantLabor(jsonObjectGuarantee.optString("plantLabor"));
            info.setPlantProject(jsonObjectGuarantee.optString("plantProject"));
            info.setPlantRate(jsonObjectGuarantee.optString("plantRate"));
            info.setPlantSize(jsonObjectGuarantee.optString("plantSize"));
            info.setPlantYear(jsonObjectGuarantee.optString("plantYear"));
            info.setManageAddress(jsonObjectGuarantee.optString("manageAddress"));
            info.setManageProject(jsonObjectGuarantee.optString("manageProject"));
            info.setManageRate(jsonObjectGuarantee.optString("manageRate"));
            info.setManageYear(jsonObjectGuarantee.optString("manageYear"));
            info.setOtherProject(jsonObjectGuarantee.optString("otherProject"));
            creditLoanBean.setBorrowInfo(info);

            return creditLoanBean;
        }
    }

    //////////////////////////////////////////////////////////////修改//////////////////////////////////////////////////////////////////////////

    private void initPersonBase(JSONObject jsonObject) {
        // Fills the personal and spouse fields from a saved person object. A value that matches no
        // option leaves its spinner where it was.
        editName.setText(jsonObject.optString("name"));
        if (jsonObject.optString("gender").equals("1")) {
            spSex.setSelection(1);
        } else if (jsonObject.optString("gender").equals("0")) {
            spSex.setSelection(0);
        }
        editAge.setText(jsonObject.optString("age"));
        editIdCard.setText(jsonObject.optString("idNo"));

        if (jsonObject.optString("customerType").equals("新客户")) {
            spCustomer.setSelection(0);
        } else if (jsonObject.optString("customerType").equals("老客户")) {
            spCustomer.setSelection(1);
        }
        try {
            // optInt gives 0 for a missing or non-numeric value, and that case is skipped.
            // Otherwise the position is the value minus one; for example, "2" selects position 1,
            // 已婚有子女.
            if (jsonObject.optInt("maritalStatus") != 0) {
                int i = jsonObject.optInt("maritalStatus") - 1;
                spMarriage.setSelection(i);
            }
        } catch (Exception e) {
        }

        // Matches the saved housing text against a copy of the spinner's list. If the same text
        // appeared twice, the last match would win.
        String[] strings = {"自有", "租赁", "按揭", "经营场所", "与亲属共住", "其他", "请选择住房情况"};
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(jsonObject.optString("rente"))) {
                spHouse.setSelection(i);
            }
        }

        // Shows the housing text field whenever a description exists, whatever the spinner choice.
        if (jsonObject.optString("renteDesc").length() > 0) {
            editSpOther.setVisibility(View.VISIBLE);
            editSpOther.setText(jsonObject.optString("renteDesc"));
        }

        editPhone.setText(jsonObject.optString("mobile"));
        editAreaMoblie.setText(jsonObject.optString("fixPhone"));
        editAreaCld.setText(jsonObject.optString("liveYear"));

        editWifeName.setText(jsonObject.optString("spouseName"));
        editWifeIdCard.setText(jsonObject.optString("spouseIdNo"));

        editWifePhone.setText(jsonObject.optString("spouseTel"));

        // Only the two known job texts are mapped. The description is filled and shown only for
        // "其他".
        if (jsonObject.optString("spousePost").equals("其他")) {
            spWifeWork.setSelection(1);

            if (jsonObject.optString("spousePostDesc").length() > 0) {
                editWifeOther.setVisibility(View.VISIBLE);
                editWifeOther.setText(jsonObject.optString("spousePostDesc"));
            }
        } else if (jsonObject.optString("spousePost").equals("共同经营")) {
            spWifeWork.setSelection(0);
        }

        editWifePrice.setText(jsonObject.optString("monIncome"));
    }

    /**
     * Reads the server's register and live keys into the registered and residence region state and
     * address fields. The region names are joined by two tabs, as the picker does. optString never
     * returns null, so missing keys give empty parts.
     */
    private void initFamilyAtFrist(JSONObject jsonObject) {

        try {
            regProName = jsonObject.optString("registerProvName");
            regProCode = jsonObject.optString("registerProvince");
            regCityName = jsonObject.optString("registerCityName");
            regCityCode = jsonObject.optString("registerCity");
            regCountryName = jsonObject.optString("registerCountryName");
            regCountryCode = jsonObject.optString("registerCountry");
            edtRegWrite.setText(jsonObject.optString("registerAddress"));
            tvRegChoose.setText(regProName + "\t\t" + regCityName + "\t\t" + regCountryName);
        } catch (Exception e) {
        }

        try {
            localProName = jsonObject.optString("liveProvName");
            localProCode = jsonObject.optString("liveProv");
            localCityName = jsonObject.optString("liveCityName");
            localCityCode = jsonObject.optString("liveCity");
            localCountryName = jsonObject.optString("liveCountryName");
            localCountryCode = jsonObject.optString("liveCountry");
            edtLocalWrite.setText(jsonObject.optString("liveAddress"));
            tvLocalChoose.setText(localProName + "\t\t" + localCityName + "\t\t" + localCountryName);
        } catch (Exception e) {
        }


    }

    /**
     * Counterpart of initFamilyAtFrist for the cached form, reading the family and reg keys
     * instead.
     */
    private void initFamilyAgain(JSONObject jsonObject) {
        try {
            localProName = jsonObject.optString("familyProvName");
            localProCode = jsonObject.optString("familyProvince");
            localCityName = jsonObject.optString("familyCityName");
            localCityCode = jsonObject.optString("familyCity");
            localCountryName = jsonObject.optString("familyCountryName");
            localCountryCode = jsonObject.optString("familyCountry");
            edtLocalWrite.setText(jsonObject.optString("familyAddress"));
            tvLocalChoose.setText(localProName + "\t\t" + localCityName + "\t\t" + localCountryName);
        } catch (Exception e) {
        }

        try {
            regProName = jsonObject.optString("regProvName");
            regProCode = jsonObject.optString("regProvince");
            regCityName = jsonObject.optString("regCityName");
            regCityCode = jsonObject.optString("regCity");
            regCountryName = jsonObject.optString("regCountryName");
            regCountryCode = jsonObject.optString("regCountry");
            edtRegWrite.setText(jsonObject.optString("regAddress"));
            tvRegChoose.setText(regProName + "\t\t" + regCityName + "\t\t" + regCountryName);
        } catch (Exception e) {
        }

    }

    private void initAssetsBase(JSONObject loanOrderData) {
        // Matches the saved loanType and repayType texts against the two arrays; no match leaves
        // the spinner on its prompt. A non-empty loanTypeDesc is restored and shown whatever the
        // loan type.
        for (int i = 0; i < stringLoans.length; i++) {
            if (stringLoans[i].equals(loanOrderData.optString("loanType"))) {
                spLoanType.setSelection(i);
            }
        }

        if (loanOrderData.optString("loanTypeDesc").length() > 0) {
            editLoanTypeOther.setText(loanOrderData.optString("loanTypeDesc"));
            editLoanTypeOther.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < repayLoans.length; i++) {
            if (repayLoans[i].equals(loanOrderData.optString("repayType"))) {
                spLoanBackMoney.setSelection(i);
            }
        }
    }

    /**
     * Rebuilds land rows through createLandRow, so restored rows get the same delete and edit
     * handling as new ones. A null array adds nothing. The key order matches landDatas.
     */
    private void initRoomBase(JSONArray dataJson) {
        if (dataJson != null) {
            JSONObject jsonObject;
            ReturnLandBean returnLandBean;
            for (int i = 0; i < dataJson.length(); i++) {
                returnLandBean = new ReturnLandBean();
                jsonObject = dataJson.optJSONObject(i);
                returnLandBean.setOne(jsonObject.optString("assetName"));
                returnLandBean.setTwo(jsonObject.optString("assetNumber"));
                returnLandBean.setThree(jsonObject.optString("deadline"));
                returnLandBean.setFour(jsonObject.optString("assetPrice"));
                createLandRow(returnLandBean);
            }
        }
    }

    /**
     * Rebuilds house rows through createHouseRow with keys in houseDatas order; a null array adds
     * nothing.
     */
    private void initHouseBase(JSONArray dataJson) {
        if (dataJson != null) {
            JSONObject jsonObject;
            ReturnLandBean returnLandBean;
            for (int i = 0; i < dataJson.length(); i++) {
                returnLandBean = new ReturnLandBean();
                jsonObject = dataJson.optJSONObject(i);
                returnLandBean.setOne(jsonObject.optString("assetName"));
                returnLandBean.setTwo(jsonObject.optString("assetDesc"));
                returnLandBean.setThree(jsonObject.optString("assetNumber"));
                returnLandBean.setFour(jsonObject.optString("assetPrice"));
                createHouseRow(returnLandBean);
            }
        }
    }

    /**
     * Rebuilds cash rows through createCashRow with keys in crashDatas order.
     */
    private void initMoneyBase(JSONArray dataJson) {
        if (dataJson != null) {
            JSONObject jsonObject;
            ReturnLandBean returnLandBean;
            for (int i = 0; i < dataJson.length(); i++) {
                returnLandBean = new ReturnLandBean();
                jsonObject = dataJson.optJSONObject(i);
                returnLandBean.setOne(jsonObject.optString("assetName"));
                returnLandBean.setTwo(jsonObject.optString("deadline"));
                returnLandBean.setThree(jsonObject.optString("assetDesc"));
                returnLandBean.setFour(jsonObject.optString("bankDesc"));
                createCashRow(returnLandBean);
            }
        }
    }

    /**
     * Rebuilds other-asset rows through createOtherRow with keys in otherDatas order.
     */
    private void initOtherBase(JSONArray dataJson) {
        if (dataJson != null) {
            JSONObject jsonObject;
            ReturnLandBean returnLandBean;
            for (int i = 0; i < dataJson.length(); i++) {
                returnLandBean = new ReturnLandBean();
                jsonObject = dataJson.optJSONObject(i);
                returnLandBean.setOne(jsonObject.optString("assetName"));
                returnLandBean.setTwo(jsonObject.optString("assetDesc"));
                returnLandBean.setThree(jsonObject.optString("assetNumber"));
                returnLandBean.setFour(jsonObject.optString("assetPrice"));
                createOtherRow(returnLandBean);
            }
        }
    }

    /**
     * Used for both server data and the cache. Each entry appends a row, and nothing is cleared
     * first.
     */
    private void initFamilyBase(JSONArray personAccountInfo) {
        if (personAccountInfo != null) {
            JSONObject jsonObject;
            LoanFamilyBean returnLandBean;
            for (int i = 0; i < personAccountInfo.length(); i++) {
                returnLandBean = new LoanFamilyBean();
                jsonObject = personAccountInfo.optJSONObject(i);

                returnLandBean.setOne(jsonObject.optString("name"));
                returnLandBean.setTwo(jsonObject.optString("relation"));
                returnLandBean.setThree(jsonObject.optString("education"));
                returnLandBean.setFour(jsonObject.optString("job"));
                returnLandBean.setFive(jsonObject.optString("idNo"));
                createFamilyRow(returnLandBean);
            }
        }
    }

    /**
     * Passes the whole cached object to the widget for its check boxes and the ensureInfo array
     * for its guarantor table.
     */
    private void initGuaranteeBase(JSONObject jsonObject, JSONArray jsonArray) {
        llLoanGuaranteeInfo.inPutCheckBox(jsonObject);
        llLoanGuaranteeInfo.inPutTable(jsonArray);
    }

    /**
     * Hands the cached borrowInfo object to the guarantee widget, which fills its business fields.
     */
    private void initBusinessBase(JSONObject jsonBusiness) {
        llLoanGuaranteeInfo.inPutData(jsonBusiness);
    }

}
