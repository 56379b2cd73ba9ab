/*
 * Collects an application form with personal details plus land type, location and area, checks it,
 * and posts it to the server. onCreate binds the views and pre-fills the personal fields and both
 * spinners through setCacheInfo. Tapping submit runs onBtnSubmitClicked, which stops at the first
 * empty field with a toast; otherwise it builds the form parameters and queues a POST request. The
 * shared listener receives the reply: onSuccess reads applyId from the JSON and hands it to
 * showDialog, which shows a success dialog with or without that id.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.AbstractResponseListener;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.ui.activities.sanquan.ToolUtils;
import com.sybero.bsd.ui.activities.sanquan.CustomSpinner;
import com.sybero.bsd.widget.adapters.CustomSpinnerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QqApplyActivity extends AppCompatActivity {
    /**
     * Log tag, also passed as the request tag when the submit request is queued.
     */
    public static final String TAG = LogUtils.makeLogTag(QqApplyActivity.class);
    /**
     * These resource strings and arrays are filled in by ButterKnife.bind in onCreate. The two URL
     * strings are joined to form the submit endpoint, and the two arrays feed the spinners.
     */
    @BindString(R.string.base_url)
    String urlHost;
    @BindString(R.string.url_add_quequan)
    String urlAddQuequan;
    @BindArray(R.array.array_land_type)
    String[] landTypeArray;
    @BindArray(R.array.array_land_area)
    String[] landAreaArray;

    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_id_card)
    EditText edtIdCard;
    @BindView(R.id.edt_job)
    EditText edtJob;
    @BindView(R.id.edt_mobile_number)
    EditText edtMobileNumber;
    @BindView(R.id.edt_address)
    EditText edtAddress;
    @BindView(R.id.sp_land_type)
    CustomSpinner spLandType;
    @BindView(R.id.edt_location)
    EditText edtLocation;
    @BindView(R.id.sp_land_area)
    CustomSpinner spLandArea;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * One listener is handed to both the JSON response handler and the default error handler of
     * the submit request.
     */
    private RequestManager.ExtendListener listener = new AbstractResponseListener(this) {
        @Override
        protected void onSuccess(String data) {
            String applyId = null;
            try {
                JSONObject object = new JSONObject(data);
                // getString throws when applyId is absent or the data is not a JSON object.
                // applyId then stays null, and showDialog falls back to the message without an id.
                applyId = object.getString("applyId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showDialog(applyId);
        }

        @Override
        protected void onFailed(int code) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_apply);

        // Binding must happen before any view field is used, because the lines below and
        // setCacheInfo read those fields.
        ButterKnife.bind(this);

        btnBackPress.setText(R.string.sq_quequan);
        tvSubtitle.setText(R.string.sq_quequan_apply);
        setCacheInfo();
    }

    /**
     * Fills the personal fields from cached values under the keys shown and attaches adapters
     * built from the bound arrays to both spinners. The land location field is left empty.
     */
    private void setCacheInfo() {
        edtName.setText(CommonUtils.readStringFromCache("userRealName"));
        edtIdCard.setText(CommonUtils.readStringFromCache("idNo"));
        edtJob.setText(CommonUtils.readStringFromCache("job"));
        edtMobileNumber.setText(CommonUtils.readStringFromCache("mobile"));
        edtAddress.setText(CommonUtils.readStringFromCache("locAdd"));
        spLandType.setAdapter(new CustomSpinnerAdapter(spLandType, landTypeArray, ""));
        spLandArea.setAdapter(new CustomSpinnerAdapter(spLandArea, landAreaArray, ""));
    }

    @OnClick(R.id.btn_back_press)
    public void onBtnBackPressClicked() {
        finish();
    }

    @OnClick(R.id.btn_submit)
    public void onBtnSubmitClicked() {
        // Fields are checked in screen order, and the first empty one aborts the submit with its
        // own toast. Only job, address and land location also take focus. Values are trimmed, so a
        // field holding only spaces counts as empty.
        String applyer = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(applyer)) {
            ToastUtils.showShortToast(R.string.err_sq_name_null);
            return;
        }

        String applyNo = edtIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(applyNo)) {
            ToastUtils.showShortToast(R.string.err_sq_id_card_null);
            return;
        }

        String occupation = edtJob.getText().toString().trim();
        if (TextUtils.isEmpty(occupation)) {
            ToastUtils.showShortToast(R.string.err_sq_job_null);
            edtJob.requestFocus();
            return;
        }

        String tel = edtMobileNumber.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showShortToast(R.string.err_sq_mobile_num_null);
            return;
        }

        String homeAddress = edtAddress.getText().toString().trim();
        if (TextUtils.isEmpty(homeAddress)) {
            ToastUtils.showShortToast(R.string.err_sq_address_null);
            edtAddress.requestFocus();
            return;
        }

        // A negative selected position is treated as no land type chosen.
        if (spLandType.getSelectedItemPosition() < 0) {
            ToastUtils.showShortToast(R.string.err_sq_land_type_null);
            return;
        }

        String landAddress = edtLocation.getText().toString().trim();
        if (TextUtils.isEmpty(landAddress)) {
            ToastUtils.showShortToast(R.string.err_sq_location_null);
            edtLocation.requestFocus();
            return;
        }

        if (spLandArea.getSelectedItemPosition() < 0) {
            ToastUtils.showShortToast(R.string.err_sq_land_area_null);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("applyer", applyer);
        params.put("applyNo", applyNo);
        params.put("occupation", occupation);
        params.put("tel", tel);
        params.put("homeAddress", homeAddress);
        // Spinner positions are sent one-based: the first entry (position 0) is sent as "1" and
        // the third as "3". The same applies to landArea.
        params.put("landType", String.valueOf(spLandType.getSelectedItemPosition() + 1));
        params.put("landAddress", landAddress);
        params.put("landArea", String.valueOf(spLandArea.getSelectedItemPosition() + 1));

        // The request goes to the base URL plus the add path. Replies go to the JSON handler with
        // the TOAST alert type and errors go to the default error handler, and both report to
        // listener.
        DataRequest request = new DataRequest(Request.Method.POST, urlHost + urlAddQuequan, params,
                RequestManager.getJsonResponseHandler(listener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(QqApplyActivity.this, listener), false);
        RequestManager.addRequest(request, TAG, true, false);
    }

    private void showDialog(String applyId) {
        // A null or empty id picks the plain success text. Otherwise the id is formatted into the
        // sq_quequan_success_with_id string.
        ToolUtils.showSuccessConfirmDialog(this, TextUtils.isEmpty(applyId) ? getString(R.string.sq_quequan_success) : getString(R.string.sq_quequan_success_with_id, applyId));
    }

}
