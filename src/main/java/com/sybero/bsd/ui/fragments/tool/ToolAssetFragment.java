/*
 * Runs a deposit interest calculator screen. The user picks a currency, then a business variety
 * (first currency only), then a deposit type. Each completed choice posts a rate request, and the
 * first rate returned fills the rate field. Rate requests need a product id per currency; these
 * are fetched at start and on each currency tap, and stored from the product list by deposit type.
 * When an id is still missing, a retry listener refetches, giving up after three responses. The
 * count button checks the inputs and computes simple interest from amount, rate and a day count
 * taken from the type's preset term or the entered term.
 */
package com.sybero.bsd.ui.fragments.tool;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.view.CommonBaseLinelayout;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolAssetFragment extends BaseFragment {

    /**
     * Index into currencyArray. Index 0 is the first currency, which selects the RMB type arrays,
     * RMBProductId and the breed field; any other index uses the OTHER arrays and id.
     */
    private int currentPCurrency = 0;
    /**
     * Index into breedArray, or -1 when none is chosen; getRate sends subType only when it is not
     * -1.
     */
    private int currentPBread = -1;
    /**
     * Index into the active typeArray. It starts at 0, so the first RMB type shows at start, and
     * becomes -1 after reset or a currency change. getRate and checkSubmit stop while the type
     * field is blank, so the -1 is never used as an index there.
     */
    private int currentPType = 0;

    @BindView(R.id.currency)
    CommonBaseLinelayout currency;
    @BindView(R.id.money)
    CommonBaseLinelayout money;
    @BindView(R.id.breed)
    CommonBaseLinelayout breed;
    @BindView(R.id.type)
    CommonBaseLinelayout type;
    @BindView(R.id.limit)
    CommonBaseLinelayout limit;
    @BindView(R.id.rate)
    CommonBaseLinelayout rate;
    @BindView(R.id.reset)
    Button reset;
    @BindView(R.id.count)
    Button count;
    @BindView(R.id.accrual)
    CommonBaseLinelayout accrual;
    @BindView(R.id.total_money)
    CommonBaseLinelayout totalMoney;
    /**
     * Preset term in days for the chosen type, parsed from typeArrayNum; 0 means the count falls
     * back to the term entered in limit.
     */
    private int days;
    /**
     * Filled from the product-list response for deposit types "1" and "2". Each stays null until a
     * response carries it, and while the current currency's id is null getRate takes its retry
     * path.
     */
    private String RMBProductId;
    private String OTHERProductId;
    /**
     * Set only when getRate has no product id. Each later product-id response, success or
     * failure, calls it until it is cleared.
     */
    private OnProductIdReceived listener;
    @BindArray(R.array.array_tool_asset_currency)
    String[] currencyArray;
    @BindArray(R.array.array_tool_asset_currency_value)
    String[] currencyArrayValue;
    @BindArray(R.array.array_tool_asset_bread)
    String[] breedArray;
    @BindArray(R.array.array_tool_asset_type_rmb)
    String[] typeArrayRMB;
    @BindArray(R.array.array_tool_asset_type_other)
    String[] typeArrayOther;
    @BindArray(R.array.array_tool_asset_type_rmb_value)
    String[] typeArrayRMBValue;
    @BindArray(R.array.array_tool_asset_type_other_value)
    String[] typeArrayOtherValue;
    @BindArray(R.array.array_tool_asset_type_rmb_num)
    String[] typeArrayRMBNum;
    @BindArray(R.array.array_tool_asset_type_other_num)
    String[] typeArrayOtherNum;
    /**
     * Active arrays for the chosen currency, swapped each time the type dialog opens. The three
     * are parallel and indexed by currentPType: label, request term name and day count.
     */
    String[] typeArray;
    String[] typeArrayValue;
    String[] typeArrayNum;
    /**
     * A new builder is made on each dialog tap; selectItemDialog holds the last dialog so its own
     * callback can dismiss it.
     */
    SelectItemDialog.Builder builder;
    /**
     * Shown while a rate request runs; finishUpload closes it on any response from either request.
     */
    Dialog loadingDialog;
    Unbinder unbinder;
    SelectItemDialog selectItemDialog;

    private final String TAG = ToolAssetFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_assest, container, false);
        // Binding must come before the field use below; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The amount is capped at 10,000,000 with two decimals and the term at 2000 with no
        // decimals. Rate and the two result fields are turned off for input and are filled only by
        // the rate response and the count button.
        money.setMax(10000000.00);
        money.setDecLen(2);
        limit.setMax(2000.0);
        limit.setDecLen(0);
        rate.setIsEnable(false);
        accrual.setIsEnable(false);
        totalMoney.setIsEnable(false);
        // Starts on currency index 0 with its label fixed, and loads the RMB type arrays so the
        // first type label can be shown.
        currency.setText("人民币");
        currency.setNotEdit();
        typeArray = typeArrayRMB;
        typeArrayValue = typeArrayRMBValue;
        typeArrayNum = typeArrayRMBNum;
        type.setText(typeArray[currentPType]);
        // Fetches the product ids early so a later getRate usually finds them already set.
        getProductId();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and the click listeners attached at bind time.
        unbinder.unbind();
    }

    @OnClick({R.id.currency, R.id.breed, R.id.type})
    public void onViewClicked(View view) {
        // Each case assigns selectItemDialog, which is shown once after the switch.
        builder = new SelectItemDialog.Builder(getActivity());
        switch (view.getId()) {
            case R.id.currency:
                // Refreshes the product ids each time the currency dialog opens, so the id for the
                // chosen currency is likely set by the time getRate runs.
                getProductId();
                selectItemDialog = builder.create(currencyArray, "请选择币种", currentPCurrency, new SelectItemDialog.Builder.DialogSelect() {
                    @Override
                    public void back(int position) {
                        selectItemDialog.dismiss();
                        currentPCurrency = position;
                        currency.setText(currencyArray[currentPCurrency]);
                        // Only the first currency uses a breed. For other currencies the breed is
                        // hidden, cleared and reset to -1, so neither getRate nor checkSubmit
                        // requires it and no subType is sent.
                        if (currentPCurrency != 0) {
                            breed.setVisibility(View.GONE);
                            breed.setText("");
                            currentPBread = -1;
                        } else {
                            breed.setVisibility(View.VISIBLE);
                        }
                        // Type arrays differ by currency, so the old type index is dropped. With
                        // type blank, this getRate call returns at once; the rate is next fetched
                        // after a type is chosen.
                        type.setText("");
                        currentPType = -1;
                        getRate(currentPCurrency == 0 ? RMBProductId : OTHERProductId);
                    }
                });
                break;
            case R.id.breed:
                if (CommonUtils.isBlank(currency.getText())) {
                    ToastUtils.showShortToast("请先选择币种！");
                    return;
                }
                selectItemDialog = builder.create(breedArray, "请选择业务品种", currentPBread, new SelectItemDialog.Builder.DialogSelect() {
                    @Override
                    public void back(int position) {
                        selectItemDialog.dismiss();
                        currentPBread = position;
                        breed.setText(breedArray[currentPBread]);
                        // Refetches the rate for the new breed; this returns early while the type
                        // is still blank.
                        getRate(currentPCurrency == 0 ? RMBProductId : OTHERProductId);
                    }
                });
                break;
            case R.id.type:
                if (CommonUtils.isBlank(currency.getText())) {
                    ToastUtils.showShortToast("请先选择币种！");
                    return;
                }
                // Picks the arrays for the current currency before the dialog opens, so the index
                // returned by the callback matches the arrays that getRate and the count read.
                typeArray = currentPCurrency == 0 ? typeArrayRMB : typeArrayOther;
                typeArrayValue = currentPCurrency == 0 ? typeArrayRMBValue : typeArrayOtherValue;
                typeArrayNum = currentPCurrency == 0 ? typeArrayRMBNum : typeArrayOtherNum;
                selectItemDialog = builder.create(typeArray, "请选择存款类型", currentPType, new SelectItemDialog.Builder.DialogSelect() {
                    @Override
                    public void back(int position) {
                        selectItemDialog.dismiss();
                        currentPType = position;
                        type.setText(typeArray[currentPType]);
                        // A num entry of "90" sets days to 90. An empty entry sets 0, so the count
                        // then reads the term field. An unparsable entry leaves days at its
                        // earlier value.
                        String typeNum = typeArrayNum[currentPType];
                        try {
                            days = typeNum != null && typeNum.length() > 0 ? Integer.parseInt(typeNum) : 0;
                        } catch (NumberFormatException e) {
                        }
                        // Only demand / notice deposits take a user-entered term
                        if (typeArray[currentPType].contains("活期") || typeArray[currentPType].contains("通知")) {
                            limit.setVisibility(View.VISIBLE);
                        } else {
                            // Other types carry a preset term, so the entered term is cleared and
                            // hidden; this also drops it from checkSubmit's visible-term check.
                            limit.setText("");
                            limit.setVisibility(View.GONE);
                        }
                        getRate(currentPCurrency == 0 ? RMBProductId : OTHERProductId);
                        // Results from the previous type are cleared so an old interest figure is
                        // not shown beside the new rate.
                        accrual.setText("");
                        totalMoney.setText("");
                    }
                });
                break;
        }
        // Shared by all three cases; the breed and type cases have already returned when the
        // currency is blank.
        selectItemDialog.show();
    }

    @OnClick({R.id.reset, R.id.count})
    public void onValueClicked(View view) {
        switch (view.getId()) {
            case R.id.reset:
                // Currency and its index are kept. The breed and type indexes go to -1, so getRate
                // stays idle until both are chosen again.
                money.setText("");
                breed.setText("");
                type.setText("");
                limit.setText("");
                currentPBread = -1;
                currentPType = -1;
                rate.setText("");
                accrual.setText("");
                totalMoney.setText("");
                break;
            case R.id.count:
                // checkSubmit returns true when a field is missing, after showing its prompt, so
                // the calculation runs only in the else branch.
                if (checkSubmit()) {

                } else {
                    double resultAccrual;
                    try {
                        // Output always has two fixed decimals; for example, 37.5 prints as 37.50.
                        DecimalFormat df = new DecimalFormat("#0.00");
                        double finalRate;
                        // An unparsable amount or rate throws NumberFormatException, caught below,
                        // which leaves the result fields unchanged.
                        double moneyVal = Double.parseDouble(money.getText().toString());
                        double ratePercentVal = Double.parseDouble(rate.getText().toString());
                        // Annual percentage rate to daily rate on a 360-day year
                        finalRate = ratePercentVal / 100;
                        finalRate = finalRate / 360;
                        // A preset term takes priority. When days is 0 the entered term is used,
                        // and a blank or unparsable entry gives 0 days and therefore zero
                        // interest.
                        int dayCount = days;
                        if (dayCount == 0) {
                            try {
                                dayCount = Integer.parseInt(limit.getText().toString());
                            } catch (NullPointerException | NumberFormatException e) {
                                dayCount = 0;
                            }
                        }
                        // Simple interest: an amount of 10000 at 1.5% for 90 days gives 10000 × 90
                        // × 0.015 / 360 = 37.50, for a total of 10037.50.
                        resultAccrual = dayCount * finalRate * moneyVal;
                        accrual.setText(df.format(resultAccrual));
                        totalMoney.setText(df.format(moneyVal + resultAccrual));
                    } catch (NumberFormatException e) {

                    }
                }
                break;
        }
    }

    /**
     * Checks the inputs in screen order and shows a toast for the first one missing; returns true
     * on a missing field, false when all are present. Breed is required only for the first
     * currency, the term only while its field is visible, and a blank rate means no rate was
     * found.
     */
    private boolean checkSubmit() {
        if (CommonUtils.isBlank(currency.getText())) {
            ToastUtils.showShortToast("请选择币种");
            return true;
        } else if (CommonUtils.isBlank(money.getText())) {
            ToastUtils.showShortToast("请输入存款金额");
            return true;
        } else if (currentPCurrency == 0 && CommonUtils.isBlank(breed.getText())) {
            ToastUtils.showShortToast("请选择品种");
            return true;
        } else if (CommonUtils.isBlank(type.getText())) {
            ToastUtils.showShortToast("请选择存款种类");
            return true;
        } else if (CommonUtils.isBlank(limit.getText()) && (limit.getVisibility() == View.VISIBLE)) {
            ToastUtils.showShortToast("请输入存款期限");
            return true;
        } else if (CommonUtils.isBlank(rate.getText())) {
            ToastUtils.showShortToast("未找到对应利率，无法计算");
            return true;
        }
        return false;
    }

    private void getRate(String productId) {
        // Needs currency, type and, for the first currency, breed; otherwise it returns silently,
        // so each selection callback can call it before the form is complete.
        if (CommonUtils.isBlank(currency.getText()) || CommonUtils.isBlank(type.getText())
                || (currentPCurrency == 0 && CommonUtils.isBlank(breed.getText()))) {
            return;
        }
        if (productId == null) {
            // Retry fetching the product ids, giving up after three responses
            listener = new OnProductIdReceived() {
                @Override
                public void onReceived() {
                    // Counts every product-id response while the listener is set, including
                    // responses to requests started elsewhere. Once the current currency's id
                    // appears, the listener is cleared before getRate runs again, so that call
                    // takes the request path.
                    counts++;
                    String id = currentPCurrency == 0 ? RMBProductId : OTHERProductId;
                    if (id != null) {
                        counts = 0;
                        listener = null;
                        getRate(id);
                    } else if (counts < 3) {
                        getProductId();
                    } else {
                        counts = 0;
                        listener = null;
                        ToastUtils.showShortToast("未找到对应利率");
                    }
                }
            };
            // Starts the first refetch; the rate request is sent only from the listener.
            getProductId();
            return;
        }
        // The dialog stays open until finishUpload runs on a response.
        loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在计算中，请稍候...");
        loadingDialog.show();
        HashMap<String, String> params = new HashMap<>();
        String mUrl = getString(R.string.base_url) + getString(R.string.url_deporate);
        params.put("productId", productId);
        // Optional fields are left out when their resource value is empty or no breed is chosen.
        // currentPType is a valid index here because the type field is not blank.
        if (typeArrayValue[currentPType].length() > 0) {
            params.put("termName", typeArrayValue[currentPType]);
        }
        if (currentPBread != -1) {
            params.put("subType", breedArray[currentPBread]);
        }
        if (currencyArrayValue[currentPCurrency].length() > 0) {
            params.put("type", currencyArrayValue[currentPCurrency]);
        }
        RequestManager.ExtendListener extListener = getRateListener();
        DataRequest jsonRequest = new DataRequest(Request.Method.POST, mUrl, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);
        // Queued under TAG, the tag shared by both request kinds.
        RequestManager.addRequest(jsonRequest, TAG);
    }

    /**
     * Posts an empty parameter map; the listener stores the ids and then wakes any waiting retry
     * listener.
     */
    private void getProductId() {
        HashMap<String, String> params = new HashMap<>();
        String mUrl = getString(R.string.base_url) + getString(R.string.url_depo_get_product);
        RequestManager.ExtendListener extListener = getProductIdListener();
        DataRequest jsonRequest = new DataRequest(Request.Method.POST, mUrl, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(getActivity(), extListener), true);
        RequestManager.addRequest(jsonRequest, TAG);
    }

    private RequestManager.ExtendListener getProductIdListener() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Closes the loading dialog if one is showing, even though this request does not
                // open one.
                finishUpload();
                if (jObj != null && jObj.optBoolean("success", false)) {
                    // A success reply with a nonzero responseCode shows a dialog. Codes 25, 26 and
                    // 27 map to their own messages; 3 and any other code map to the unknown-error
                    // text.
                    if (jObj.optInt("responseCode", 0) != 0) {
                        int errorId = R.string.unknown_error;
                        switch (jObj.optInt("responseCode")) {
                            case 3:
                                errorId = R.string.unknown_error;
                                break;
                            case 25:
                                errorId = R.string.out_time;
                                break;
                            case 26:
                                errorId = R.string.not_vip;
                                break;
                            case 27:
                                errorId = R.string.vip_two_hour;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                    } else {
                        JSONArray array = jObj.optJSONArray("depoProduct");
                        // Entries with depositType "1" set RMBProductId and "2" set
                        // OTHERProductId. A later entry of the same type overwrites an earlier
                        // one, and an id missing from the reply keeps its previous value.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                if ("1".equals(obj.optString("depositType"))) {
                                    RMBProductId = obj.optString("id");
                                } else if ("2".equals(obj.optString("depositType"))) {
                                    OTHERProductId = obj.optString("id");
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showShortToast("系统正忙，请稍候再试");
                }
                // Runs after the ids are stored so the retry listener can see them. It also runs
                // after error replies, so every response counts toward the retry limit.
                if (listener != null) {
                    listener.onReceived();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                finishUpload();
                if (listener != null) {
                    listener.onReceived();
                }
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Network and server errors also advance the retry listener, so a failing endpoint
                // ends the retry after three responses.
                finishUpload();
                if (listener != null) {
                    listener.onReceived();
                }
                return false;
            }
        };
    }

    private RequestManager.ExtendListener getRateListener() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                finishUpload();
                if (jObj != null && jObj.optBoolean("success", false)) {
                    if (jObj.optInt("responseCode", 0) != 0) {
                        int errorId = R.string.unknown_error;
                        switch (jObj.optInt("responseCode")) {
                            case 3:
                                errorId = R.string.unknown_error;
                                break;
                            case 25:
                                errorId = R.string.out_time;
                                break;
                            case 26:
                                errorId = R.string.not_vip;
                                break;
                            case 27:
                                errorId = R.string.vip_two_hour;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
                    } else {
                        // Only the rate of the first element is used, passed through
                        // CommonUtils.formatNull.
                        JSONArray array = jObj.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            JSONObject jsonObject = array.optJSONObject(0);
                            rate.setText(CommonUtils.formatNull(jsonObject.optString("rate")));
                            // Returning here means the clear below runs only when no rate was
                            // found.
                            return true;
                        }
                    }
                } else {
                    ToastUtils.showShortToast("系统正忙，请稍候再试");
                }
                // Any reply without a rate clears the field, so checkSubmit blocks the count until
                // a later lookup succeeds.
                rate.setText("");
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                finishUpload();
                // Array replies and errors also clear the rate.
                rate.setText("");
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                finishUpload();
                rate.setText("");
                return false;
            }
        };
    }

    /**
     * Shared by both listeners; the isShowing check makes a response after dismissal, or before
     * any rate request, do nothing.
     */
    private void finishUpload() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Counts product-id responses seen by the retry listener; it is reset when the retry ends.
     */
    private int counts = 0;

    /**
     * Called by the product-id listener after each response while getRate's retry listener is set.
     */
    interface OnProductIdReceived {
        void onReceived();
    }
}
