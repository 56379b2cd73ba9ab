/*
 * A form screen with three choice spinners filled from string arrays and four text fields. The
 * submit button posts a request and shows the result in a dialog. The request is tagged with TAG
 * so onDestroy can cancel whatever is still pending. Replies go through an
 * AbstractResponseListener whose onSuccess opens a dialog that closes the screen once confirmed.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;

import java.util.HashMap;
import java.util.Map;

public class GzGuzhiActivity extends AppCompatActivity {
    /**
     * The same tag goes to addRequest and cancelRequest, tying this screen's requests to its
     * lifetime.
     */
    public static final String TAG = LogUtils.makeLogTag(GzGuzhiActivity.class);
    @BindView(R.id.btn_back_press)
    TextView btnBackPress;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.sp_location)
    Spinner spLocation;
    @BindView(R.id.sp_land_area)
    Spinner spLandArea;
    @BindView(R.id.sp_land_type)
    Spinner spLandType;
    @BindView(R.id.edt_land_quality)
    EditText edtLandQuality;
    @BindView(R.id.edt_yearly_value)
    EditText edtYearlyValue;
    @BindView(R.id.edt_nearest_distance_to_city)
    EditText edtNearestDistanceToCity;
    @BindView(R.id.edt_current_status)
    EditText edtCurrentStatus;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gz_guzhi);
        ButterKnife.bind(this);

        // The back-button TextView also carries the screen title.
        btnBackPress.setText(R.string.sq_guzhi);
        tvSubtitle.setText(R.string.sq_guzhi_apply);

        // Each spinner gets a SpinnerSimpleAdapter over a string-array resource and starts on its
        // first entry.
        spLocation.setAdapter(new SpinnerSimpleAdapter(this, getResources().getStringArray(R.array.array_location), false));
        spLocation.setSelection(0);
        spLandArea.setAdapter(new SpinnerSimpleAdapter(this, getResources().getStringArray(R.array.array_land_area), false));
        spLandArea.setSelection(0);
        spLandType.setAdapter(new SpinnerSimpleAdapter(this, getResources().getStringArray(R.array.array_land_type), false));
        spLandType.setSelection(0);
    }

    @OnClick(R.id.btn_back_press)
    public void onBtnBackPressClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests added under TAG before the activity is torn down.
        RequestManager.cancelRequest(TAG);
        super.onDestroy();
    }

    @OnClick(R.id.btn_submit)
    public void onBtnSubmitClicked() {
        Map<String, String> params = new HashMap<>();
        // submitListener goes to both the JSON handler and the default error handler.
        DataRequest request = new DataRequest(Request.Method.POST, "", params,
                RequestManager.getJsonResponseHandler(submitListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, submitListener), false);

        RequestManager.addRequest(request, TAG);
    }

    /**
     * Created with the activity as context so an authentication failure can open the login screen.
     */
    private RequestManager.ExtendListener submitListener = new AbstractResponseListener(this) {
        @Override
        protected void onSuccess(String data) {
            showDialog(data);
        }

        @Override
        protected void onFailed(int code) {

        }
    };

    /**
     * The returned data string is put into the message with String.format. The dialog cannot be
     * cancelled, so its button, which dismisses it and finishes the activity, is the only way out.
     */
    private void showDialog(String data) {
        new AlertDialog.Builder(this)
                .setMessage(String.format("评估结果：%s万", data))
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
