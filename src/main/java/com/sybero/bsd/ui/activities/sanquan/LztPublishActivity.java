/*
 * Collects a land listing from the user and posts it to the server as a form. Tapping the location
 * field opens a three-level region picker whose callback stores names and numeric codes. Tapping
 * the area, type, deadline or direction field opens a single-choice list whose callback stores the
 * chosen index and shows its label. Reset clears the shown choices and indices, while publish
 * checks the fields in a fixed order before sending indices, codes and typed text as a POST and
 * showing a success dialog once the response handler reports success. Fields and click handlers
 * are wired by ButterKnife.bind in onCreate, which must run before any of them is used.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.view.SQCitySelectDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LztPublishActivity extends AppCompatActivity {
    /**
     * Log tag, also passed to RequestManager.addRequest as the tag of the publish request.
     */
    private static final String TAG = LogUtils.makeLogTag(LztPublishActivity.class);

    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;

    @BindArray(R.array.array_location)
    String[] locationArray;
    @BindArray(R.array.array_land_area)
    String[] landAreaArray;
    @BindArray(R.array.array_land_type)
    String[] landTypeArray;
    @BindArray(R.array.array_lzt_deadline)
    String[] deadlineArray;
    @BindArray(R.array.array_lzt_direction)
    String[] directionArray;
    /**
     * urlHost and urlPublish are joined in onBtnPublishClicked to form the POST address.
     */
    @BindString(R.string.base_url)
    String urlHost;
    @BindString(R.string.url_lzt_publish)
    String urlPublish;

    @BindView(R.id.sp_location)
    TextView spLocation;
    @BindView(R.id.sp_location_detail)
    EditText spLocationDetail;
    @BindView(R.id.sp_land_area)
    TextView spLandArea;
    @BindView(R.id.sp_land_type)
    TextView spLandType;
    @BindView(R.id.sp_deadline)
    TextView spDeadline;
    @BindView(R.id.edt_price)
    EditText edtPrice;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.sp_direction)
    TextView spDirection;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_publish)
    Button btnPublish;

    private Dialog mDialog;
    private SelectItemDialog.Builder dialogBuild;
    private SelectItemDialog selectItemDialog;
    private SQCitySelectDialog citySelectDialog;
    /**
     * Region names and codes from the last complete pick in the location dialog; they are written
     * only when every part of the pick is present, and reset does not clear them.
     */
    private String provinceL, cityL, countryL;
    private String provinceCode, cityCode, countryCode;
    /**
     * Selected index into each option array, or -1 when nothing is chosen; each one also
     * preselects the row when its dialog opens and is sent one-based on publish.
     */
    private int currentPLandArea = -1;
    private int currentPLandType = -1;
    private int currentPDeadLine = -1;
    private int currentPDirection = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzt_publish);
        ButterKnife.bind(this);
        btnBackPress.setText(R.string.sq_liuzhuanting);
        tvSubtitle.setText(R.string.sq_lzt_publish_title);

        // Name and phone are prefilled from the cache; the name is then made read-only and given
        // the normal text color.
        edtName.setText(CommonUtils.readStringFromCache("userRealName"));
        edtPhone.setText(CommonUtils.readStringFromCache("mobile"));
        edtName.setEnabled(false);
        edtName.setTextColor(getResources().getColor(R.color.cl_text));

        // Runs the reset handler through its bound click listener, so the choice fields start
        // empty and the indices start at -1; this depends on ButterKnife.bind above having
        // attached that listener.
        btnReset.performClick();
    }

    @OnClick(R.id.sp_location)
    public void onLocationClick() {
        // A new dialog and picker are built on every tap, so no earlier picker state carries over.
        mDialog = new Dialog(this, R.style.SelectDialogStyle);
        mDialog.setContentView(R.layout.add_selectcity_dialog_sanquan);
        LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        mparams.setMargins(0, 50, 10, 0);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        citySelectDialog = (SQCitySelectDialog) mDialog
                .findViewById(R.id.cityselect_linerlayout);
        citySelectDialog.setOnRefreshSelectClick(new SQCitySelectDialog.OnDetailClick() {
            @Override
            public void onclick(String cityLevel1, String cityLevel2, String cityLevel3, String code) {
                // The dialog closes before the checks, so an incomplete pick closes it without
                // changing any field.
                mDialog.dismiss();
                // The third level may be empty but not null, while the first two levels and the
                // code must be non-blank.
                if (CommonUtils.isBlank(cityLevel1)
                        || CommonUtils.isBlank(cityLevel2)
                        || cityLevel3 == null
                        || CommonUtils.isBlank(code))
                    return;
                spLocation.setText(cityLevel1 + cityLevel2 + cityLevel3);

                // Province and city codes are derived from the county code
                int loCodeInt = Integer.valueOf(code);
                // Integer division drops low digits: for code "110105", 110105 / 10000 = 11 gives
                // provinceCode "110000", and 110105 / 100 = 1101 gives cityCode "110100", while
                // countryCode keeps the code as given.
                provinceCode = loCodeInt / 10000 + "0000";
                cityCode = loCodeInt / 100 + "00";
                countryCode = code;
                provinceL = cityLevel1;
                cityL = cityLevel2;
                countryL = cityLevel3;
            }
        });
        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
        }
    }

    @OnClick({R.id.sp_land_area, R.id.sp_land_type, R.id.sp_deadline, R.id.sp_direction})
    public void onSelectClick(final View view) {
        // A new builder on each tap; the clicked view's id picks which option array, stored index
        // and label this dialog works on.
        dialogBuild = new SelectItemDialog.Builder(LztPublishActivity.this);
        switch (view.getId()) {
            case R.id.sp_land_area:
                // The current index preselects a row; the callback stores the new index, closes
                // the dialog and shows that entry's label. The three cases below follow the same
                // pattern.
                selectItemDialog = dialogBuild.create(landAreaArray, "请选择面积", currentPLandArea, new SelectItemDialog.Builder.DialogSelect() {
                    @Override
                    public void back(int index) {
                        currentPLandArea = index;
                        selectItemDialog.dismiss();
                        spLandArea.setText(landAreaArray[index] + "");
                    }
                });
                break;
            case R.id.sp_land_type:
                selectItemDialog = dialogBuild.create(landTypeArray, "请选择地块性质", currentPLandType, new SelectItemDialog.Builder.DialogSelect() {
                    @Override
                    public void back(int index) {
                        currentPLandType = index;
                        selectItemDialog.dismiss();
                        spLandType.setText(landTypeArray[index] + "");
                    }
                });
                break;
            case R.id.sp_deadline:
                selectItemDialog = dialogBuild.create(deadlineArray, "请选择期限", currentPDeadLine, new SelectItemDialog.Builder.DialogSelect() {
                    @Override
                    public void back(int index) {
                        currentPDeadLine = index;
                        selectItemDialog.dismiss();
                        spDeadline.setText(deadlineArray[index] + "");
                    }
                });
                break;
            case R.id.sp_direction:
                selectItemDialog = dialogBuild.create(directionArray, "请选择方向", currentPDirection, new SelectItemDialog.Builder.DialogSelect() {
                    @Override
                    public void back(int index) {
                        currentPDirection = index;
                        selectItemDialog.dismiss();
                        spDirection.setText(directionArray[index] + "");
                    }
                });
                break;
        }
        // Each of the four ids bound to this handler has a case above, so selectItemDialog is
        // always assigned by this point.
        selectItemDialog.show();
    }

    @OnClick(R.id.btn_back_press)
    public void onBtnBackPressClicked() {
        finish();
    }

    @OnClick(R.id.btn_reset)
    public void onBtnResetClicked() {
        // Clears the shown choices, the price and the four indices; location detail, name, phone
        // and the stored region names and codes stay as they are.
        spLocation.setText("");
        spLandArea.setText("");
        spLandType.setText("");
        spDeadline.setText("");
        edtPrice.setText("");
        spDirection.setText("");

        currentPLandArea = -1;
        currentPLandType = -1;
        currentPDeadLine = -1;
        currentPDirection = -1;
    }

    @OnClick(R.id.btn_publish)
    public void onBtnPublishClicked() {
        // Checks run in screen order and stop at the first empty field, which gets its own toast.
        // The choice fields only get text from a pick, so passing every check means each index is
        // at least 0 and the region codes are set.
        if (spLocationDetail.length() <= 0 || spLocation.length() <= 0) {
            ToastUtils.showShortToast(R.string.err_sq_location_null);
        } else if (spLandArea.length() <= 0) {
            ToastUtils.showShortToast(R.string.err_sq_land_area_null);
        } else if (spLandType.length() <= 0) {
            ToastUtils.showShortToast(R.string.err_sq_land_type_null);
        } else if (spDeadline.length() <= 0) {
            ToastUtils.showShortToast(R.string.err_sq_deadline_null);
        } else {
            // Price is trimmed before the empty check and sent trimmed, so input of only spaces
            // counts as empty.
            String price = edtPrice.getText().toString().trim();
            if (TextUtils.isEmpty(price)) {
                ToastUtils.showShortToast(R.string.err_sq_price_null);
            } else if (spDirection.length() <= 0) {
                ToastUtils.showShortToast(R.string.err_sq_direction_null);
            } else {

                Map<String, String> params = new HashMap<>();
                // Indices are sent one-based: the first option, index 0, is sent as "1".
                params.put("landType", String.valueOf(currentPLandType + 1));
                params.put("landArea", String.valueOf(currentPLandArea + 1));
                params.put("address", spLocationDetail.getText().toString());
                params.put("provinceName", provinceL);
                params.put("cityName", cityL);
                params.put("countryName", countryL);
                params.put("provinceId", provinceCode);
                params.put("cityId", cityCode);
                params.put("countryId", countryCode);
                params.put("price", price);
                params.put("direction", String.valueOf(currentPDirection + 1));
                params.put("issuer", CommonUtils.formatNull(edtName.getText().toString()));
                params.put("tel", CommonUtils.formatNull(edtPhone.getText().toString()));
                params.put("deadline", String.valueOf(currentPDeadLine + 1));

                // Both the JSON response handler and the error handler report to publishListener;
                // the JSON handler is given TOAST as its alert type.
                DataRequest dataRequest = new DataRequest(Request.Method.POST, urlHost + urlPublish, params,
                        RequestManager.getJsonResponseHandler(publishListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(this, publishListener), false);
                RequestManager.addRequest(dataRequest, TAG, true, false);
            }
        }
    }


    /**
     * On success the response is parsed for changeId, but the value is not kept. A parse failure
     * only prints the stack trace, and the success dialog is shown in either case. onFailed does
     * nothing.
     */
    private RequestManager.ExtendListener publishListener = new AbstractResponseListener(this) {
        @Override
        protected void onSuccess(String response) {
            try {
                new JSONObject(response).getString("changeId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LztPublishActivity.this.showDialog();
        }

        @Override
        protected void onFailed(int code) {
        }
    };

    /**
     * Shows the confirmation dialog with the publish-success text.
     */
    private void showDialog() {
        ToolUtils.showSuccessConfirmDialog(this, getString(R.string.sq_publish_success));
    }

}
