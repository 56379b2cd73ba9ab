/*
 * Shows one circulation listing passed in through the launching Intent and lets the user submit a
 * buy or transfer intention for it. onCreate binds the views, fills the read-only listing fields
 * through initDetailInfo, and relabels the form from the "direction" extra. onBtnApplyBuyClicked
 * checks name, phone and amount in that order, then posts them together with fields from the same
 * listing. addApplyBuyListener answers a successful post with a confirmation dialog.
 * mLztApplyBuyItem is the state both paths share, so it must be set before the apply button is
 * pressed.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, resource arrays and URL strings below are filled by ButterKnife.bind in onCreate, so none
 * of them may be read before that call.
 */
public class LztApplyBuyDetailActivity extends AppCompatActivity {
    private static final String TAG = LogUtils.makeLogTag(LztApplyBuyDetailActivity.class);
    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_location_detail)
    TextView tvLocationDetail;
    @BindView(R.id.tv_land_area)
    TextView tvLandArea;
    @BindView(R.id.tv_land_type)
    TextView tvLandType;
    @BindView(R.id.tv_dead_line)
    TextView tvDeadLine;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_contact_person)
    TextView tvContactPerson;
    @BindView(R.id.tv_contact_phone)
    TextView tvContactPhone;
    @BindView(R.id.edt_apply_buy_name)
    EditText edtApplyBuyName;
    @BindView(R.id.edt_apply_buy_name_title)
    TextView edtApplyBuyNameTitle;
    @BindView(R.id.edt_apply_buy_mobile_number)
    EditText edtApplyBuyMobileNumber;
    @BindView(R.id.edt_apply_buy_price)
    EditText edtApplyBuyPrice;
    @BindView(R.id.edt_apply_buy_price_title)
    TextView edtApplyBuyPriceTitle;
    @BindView(R.id.btn_apply_buy)
    Button btnApplyBuy;

    /**
     * These label arrays serve as lookup tables when initDetailInfo turns the listing's numeric
     * land area, land type and deadline codes into display text.
     */
    @BindArray(R.array.array_land_area)
    String[] landAreaArray;
    @BindArray(R.array.array_land_type)
    String[] landTypeArray;
    @BindArray(R.array.array_lzt_deadline)
    String[] deadlineArray;

    /**
     * Request URLs are built by appending a path string directly to urlHost, with no separator
     * added in between.
     */
    @BindString(R.string.base_url)
    String urlHost;
    @BindString(R.string.url_lzt_apply_detail)
    String urlApplyBuyDetail;
    @BindString(R.string.url_lzt_apply_add)
    String urlApplyBuyAdd;

    /**
     * Listing read from the "data" extra; initDetailInfo and the submit handler both read it, and
     * it stays null when that extra is absent.
     */
    private LztApplyBuyActivity.LztApplyBuyItem mLztApplyBuyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzt_apply_buy_detail);
        ButterKnife.bind(this);
        btnBackPress.setText(R.string.sq_liuzhuanting);
        tvSubtitle.setText(R.string.sq_lzt_apply);
        Intent intent = getIntent();
        if (intent != null) {
            // The listing is stored and the detail fields are filled only when a "data" extra is
            // present; otherwise those views keep their layout text.
            if (intent.hasExtra("data")) {
                mLztApplyBuyItem = intent.getParcelableExtra("data");
                initDetailInfo();
            }
        }
        // 1 = buy, otherwise transfer
        int direction = intent.getIntExtra("direction", 1);
        // The extra defaults to 1 when absent, so the buy labels show; any other value switches
        // all three labels to the transfer wording.
        edtApplyBuyNameTitle.setText(direction == 1 ? "申购人" : "出让人");
        edtApplyBuyPriceTitle.setText(direction == 1 ? "申购意向金额" : "出让意向金额");
        btnApplyBuy.setText(direction == 1 ? "申购" : "出让");

    }

    private void initDetailInfo() {
        // Province, city and county names are joined with no separator, and each is passed through
        // CommonUtils.formatNull first.
        tvLocation.setText(CommonUtils.formatNull(mLztApplyBuyItem.getProvinceName()) +
                CommonUtils.formatNull(mLztApplyBuyItem.getCityName()) +
                CommonUtils.formatNull(mLztApplyBuyItem.getCountryName()));
        tvLocationDetail.setText(CommonUtils.formatNull(mLztApplyBuyItem.getAddress()));
        // Each numeric code on the listing is turned into display text by looking it up in the
        // matching resource array.
        tvLandArea.setText(ToolUtils.getTextById(landAreaArray, mLztApplyBuyItem.getLandArea()));
        tvLandType.setText(ToolUtils.getTextById(landTypeArray, mLztApplyBuyItem.getLandType()));
        tvDeadLine.setText(ToolUtils.getTextById(deadlineArray, mLztApplyBuyItem.getDeadline()));
        tvPrice.setText(mLztApplyBuyItem.getPrice());
        // The applicant's name and phone are prefilled from the cached "userRealName" and "mobile"
        // values; both stay editable and are checked again on submit.
        edtApplyBuyName.setText(CommonUtils.readStringFromCache("userRealName"));
        edtApplyBuyMobileNumber.setText(CommonUtils.readStringFromCache("mobile"));
        tvContactPerson.setText(mLztApplyBuyItem.getIssuer());
        tvContactPhone.setText(mLztApplyBuyItem.getTel());

        // The issuer name and phone come from the listing and are disabled so they show as fixed
        // values rather than form input.
        tvContactPerson.setEnabled(false);
        tvContactPhone.setEnabled(false);

    }

    @OnClick(R.id.btn_back_press)
    public void onBtnBackPressClicked() {
        finish();
    }

    /**
     * Validation stops at the first empty field, shows a toast for it and moves focus there; for
     * example, a filled name with a blank phone never reaches the amount check. Values are trimmed
     * first, so whitespace-only input counts as empty.
     */
    @OnClick(R.id.btn_apply_buy)
    public void onBtnApplyBuyClicked() {
        String applyBuyName = edtApplyBuyName.getText().toString().trim();
        if (TextUtils.isEmpty(applyBuyName)) {
            ToastUtils.showShortToast(R.string.err_sq_apply_buy_name_null);
            edtApplyBuyName.requestFocus();
        } else {
            String applyBuyMobileNumber = edtApplyBuyMobileNumber.getText().toString().trim();
            if (TextUtils.isEmpty(applyBuyMobileNumber)) {
                ToastUtils.showShortToast(R.string.err_sq_apply_buy_mobile_num_null);
                edtApplyBuyMobileNumber.requestFocus();
            } else {
                String applyBuyPrice = edtApplyBuyPrice.getText().toString().trim();
                if (TextUtils.isEmpty(applyBuyPrice)) {
                    ToastUtils.showShortToast(R.string.err_sq_apply_buy_price_null);
                    edtApplyBuyPrice.requestFocus();
                } else {
                    // changeId, landType and direction come from the listing, not from the form;
                    // direction is the listing's own value, independent of the "direction" extra
                    // used for the labels.
                    Map<String, String> params = new HashMap<>();
                    params.put("changeId", mLztApplyBuyItem.getChangeId());
                    params.put("landType", String.valueOf(mLztApplyBuyItem.getLandType()));
                    params.put("applyer", applyBuyName);
                    params.put("tel", applyBuyMobileNumber);
                    params.put("amount", applyBuyPrice);
                    params.put("direction", String.valueOf(mLztApplyBuyItem.getDirection()));
                    // The POST goes to urlHost plus the add path and is tagged with TAG; the JSON
                    // response handler routes to addApplyBuyListener and reports problems as
                    // toasts.
                    RequestManager.addRequest(new DataRequest(Request.Method.POST, urlHost + urlApplyBuyAdd, params, RequestManager.getJsonResponseHandler(addApplyBuyListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, addApplyBuyListener), false), TAG,true,false);
                }
            }
        }
    }

    /**
     * Every successful response reaches the dialog: a body that is not JSON or lacks "applyId"
     * only prints a stack trace before showDialog runs.
     */
    private RequestManager.ExtendListener addApplyBuyListener = new AbstractResponseListener(this) {
        @Override
        protected void onSuccess(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String applyId = jsonObject.getString("applyId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog shows the listing's changeId, not the applyId read from the response.
            showDialog(mLztApplyBuyItem.getChangeId());
        }

        @Override
        protected void onFailed(int code) {

        }
    };
    /**
     * A null or empty id falls back to the plain success message; otherwise the id is formatted
     * into the success-with-id string.
     */
    private void showDialog(String text) {
        ToolUtils.showSuccessConfirmDialog(this,TextUtils.isEmpty(text) ? getString(R.string.sq_apply_success) : getString(R.string.sq_apply_success_with_id, text));
    }
}
