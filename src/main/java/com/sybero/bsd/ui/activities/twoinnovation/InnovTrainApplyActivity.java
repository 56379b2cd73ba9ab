/*
 * Lets the signed-in user apply for one training, identified by the "id" intent extra. On create
 * it posts a detail query, and the reply fills in the title, the cached real name and the
 * per-person price. Typing a head count then recomputes the total cost as the user types.
 * Submitting posts the count and cost with fields copied from the loaded detail, and a successful
 * reply opens a dialog that can't be cancelled, offering to pay or leave. Both requests share
 * mProcessing and the loading view, so only one runs at a time, and each reply must reach
 * finishDataLoad to free the other.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnovTrainApplyActivity extends BaseActivity {
    /**
     * Both URLs are built only when a non-empty id arrives; without one they stay null and no
     * request is ever made.
     */
    private String mSubmitUrl;
    private String mDetailUrl;
    private View mLoadingView;
    private String mTrainId;
    /**
     * Set when a request is queued and cleared in finishDataLoad; while it is true,
     * startGetTrainDetail and applyTrain return without doing anything.
     */
    private boolean mProcessing;
    private TextView mResetTv;
    private TextView mSubmitTv;
    private EditText mCountEt;
    /**
     * Holds the computed total as String.valueOf of a double, e.g. 3 people at 100.0 gives
     * "300.0", and this exact text is sent as payPrice.
     */
    private TextView mCostEt;
    private String mUserName;
    /**
     * Detail reply kept for the submit step, which copies trainCode and trainName from it; it
     * stays null until a detail reply with success true arrives, and submit refuses to send before
     * then.
     */
    private JSONObject mJsonDetail;
    /**
     * Per-person price from trainPrice; optDouble yields NaN when the field is missing, and that
     * NaN then appears in every cost computed from it.
     */
    private double mPerCost;

    public static final String TAG = LogUtils.makeLogTag(InnovTrainApplyActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innov_train_apply);

        // initView must run first because initData and initEvent both use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        // Records this screen as the application's current activity each time it comes to the
        // front.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        mLoadingView = findViewById(R.id.loading_circle);
        mCountEt = (EditText) findViewById(R.id.count_et);
        mCostEt = (TextView) findViewById(R.id.cost_et);

        mResetTv = (TextView) findViewById(R.id.reset_tv);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);
        mCountEt.requestFocus();
    }

    private void initData() {
        mTrainId = getIntent().getStringExtra("id");
        if (mTrainId != null && mTrainId.length() > 0) {
            mDetailUrl = getString(R.string.base_url) + getString(R.string.url_query_train_innov);
            mSubmitUrl = getString(R.string.base_url) + getString(R.string.url_add_apply_train_innov);
            startGetTrainDetail();
        }
    }

    private void initEvent() {
        // Back goes through exitActivity so the soft keyboard opened for the count field is hidden
        // before finishing.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        mCountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the cost on every edit; text that Long.parseLong cannot read, such as
                // a number beyond the long range, is caught and leaves the cost as it was.
                try {
                    if (!s.toString().isEmpty()) {
                        long ct = 0;
                        // With a leading zero and more than one character only the first digit is
                        // parsed, so "07" yields 0, falls below 1 and the form is reset.
                        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                            ct = Long.parseLong(s.subSequence(0, 1).toString());
                        } else {
                            ct = Long.parseLong(s.toString());
                        }
                        // the number of people is limited to 1..15
                        if (ct > 15 || ct < 1) {
                            ToastUtils.showShortToast(R.string.ti_train_people_count_limit_msg);
                            // Writing "15" fires this listener again, which parses 15 and takes
                            // the in-range branch; the cost is also set directly here, e.g. 15
                            // times 20.0 gives "300.0".
                            if (ct > 15) {
                                mCountEt.setText("15");
                                mCountEt.setSelection(2);
                                mCostEt.setText(String.valueOf(15 * mPerCost));
                            } else
                                resetTable();
                        } else if (ct <= 15 && ct >= 1) {
                            mCostEt.setText(String.valueOf(ct * mPerCost));
                        }
                    } else mCostEt.setText("");
                } catch (NumberFormatException err) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mResetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTable();
            }
        });
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                String count = mCountEt.getText().toString();
                String cost = mCostEt.getText().toString();
                // Each empty field shows the same toast and returns early, so needCount is always
                // 2 at the final check, which in effect only requires that the detail and user
                // name have loaded.
                int needCount = 0;
                if (null != count && !count.isEmpty()) {
                    params.put("personNum", count);
                    needCount++;
                } else {
                    ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                    return;
                }
                if (null != cost && !cost.isEmpty()) {
                    params.put("payPrice", cost);
                    needCount++;
                } else {
                    ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                    return;
                }

                if (needCount == 2 && mJsonDetail != null && mUserName != null) {
                    applyTrain(params);
                    // The refresh flag is cached as soon as applyTrain returns, before any reply,
                    // including when applyTrain skipped because another request was in flight.
                    CommonUtils.saveStringToCache("needRefreshTrain", "true");
                } else {
                    ToastUtils.showShortToast(R.string.ti_please_fill_all_info);
                }
            }
        });


    }

    private void startGetTrainDetail() {
        // Shows the spinner and sets mProcessing before queuing; the reply comes back through a
        // TrainApplyExtendListener with code GET_APPLY_DETAIL.
        if (!mProcessing) {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", mTrainId);
            RequestManager.ExtendListener listener = new TrainApplyExtendListener(TrainApplyExtendListener.GET_APPLY_DETAIL, false);
            DataRequest dataRequest = new DataRequest(Request.Method.POST, mDetailUrl, params,
                    RequestManager.getJsonResponseHandler(listener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, listener), true);
            RequestManager.addRequest(dataRequest, TAG);
        }
    }

    /**
     * Called on every reply path of the listener; without it mProcessing would stay true and block
     * both requests for the rest of the screen's life.
     */
    private void finishDataLoad() {
        mLoadingView.setVisibility(View.GONE);
        mProcessing = false;
    }

    private void setUpTable(JSONObject jObj) {
        // Clears count and cost first so a cost computed with an earlier price is not left on
        // screen.
        resetTable();
        if (jObj != null) {
            mJsonDetail = jObj;
            // The name comes from the "cache" shared preferences with "" as default, so after a
            // successful detail load mUserName is never null.
            mUserName = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE).getString("userRealName", "");
            mPerCost = mJsonDetail.optDouble("trainPrice");
            ((TextView) findViewById(R.id.train_name_title_tv))
                    .setText(mJsonDetail.optString("trainName") + getResources().getString(R.string.ti_train_application_title));
            ((TextView) findViewById(R.id.user_name_et)).setText(mUserName);
        }
    }

    private void resetTable() {
        mCountEt.setText("");
        mCostEt.setText("");
    }

    private void applyTrain(Map<String, String> params) {
        if (!mProcessing) {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;
            // Adds the training's code and name from the loaded detail, the applicant name and a
            // fixed isPay of "2" to the count and cost that the submit handler already put in
            // params.
            params.put("trainCode", mJsonDetail.optString("trainCode"));
            params.put("trainName", mJsonDetail.optString("trainName"));
            params.put("applyName", mUserName);
            params.put("isPay", "2");
            RequestManager.ExtendListener listener = new TrainApplyExtendListener(TrainApplyExtendListener.UPDATE_APPLY, false);
            DataRequest dataRequest = new DataRequest(Request.Method.POST, mSubmitUrl, params,
                    RequestManager.getJsonResponseHandler(listener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, listener), true);
            RequestManager.addRequest(dataRequest, TAG);
        }
    }

    private void showAppliedDialog(final JSONObject jObj) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(InnovTrainApplyActivity.this)
                .inflate(R.layout.dialog_ti_confirm_msg, null);
        // The dialog is shown before its window content is replaced, since AlertDialog installs
        // its own layout when first shown and would cover a view set earlier.
        final Dialog dialog = new AlertDialog.Builder(InnovTrainApplyActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // Not cancelable, so back and outside taps are ignored and the user must pick one of the
        // buttons.
        dialog.setCancelable(false);
        TextView dMsgTv = (TextView) layout.findViewById(R.id.dialog_msg_tv);
        dMsgTv.setText(getResources().getString(R.string.ti_train_sign_up_msg));
        TextView cancelTv = (TextView) layout.findViewById(R.id.dialog_cancel_btn);
        TextView goPayTv = (TextView) layout.findViewById(R.id.dialog_go_pay_btn);
        // The close view and the cancel button behave the same way: they dismiss the dialog and
        // leave the screen.
        layout.findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitActivity();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitActivity();
            }
        });
        goPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The pay screen receives the id from the reply's data object, not the training
                // id, and this screen finishes so that back skips the form.
                Intent intent = new Intent(InnovTrainApplyActivity.this, InnovTrainPayActivity.class);
                intent.putExtra("id", jObj.optString("id"));
                startActivity(intent);
                InnovTrainApplyActivity.this.finish();
            }
        });
    }

    private void exitActivity() {
        // Hides any open soft keyboard using the decor view's window token before finishing.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
    }

    /**
     * Routes a reply by the request code given at construction: GET_APPLY_DETAIL fills the form
     * and UPDATE_APPLY opens the applied dialog.
     */
    private class TrainApplyExtendListener implements RequestManager.ExtendListener {
        private static final int GET_APPLY_DETAIL = 1;
        private static final int UPDATE_APPLY = 2;

        private int mRequestCode;
        private boolean mClear;

        public TrainApplyExtendListener(int requestCode, boolean clear) {
            super();
            mRequestCode = requestCode;
            mClear = clear;
        }

        @Override
        public boolean onJsonResponse(JSONObject jObj) {
            // A null reply only frees the loading state; a reply whose success is false or absent
            // shows a data-error toast before freeing it.
            if (jObj == null) {
                LogUtils.LOGD(TAG, "Skip update adapter data!");
                finishDataLoad();
            } else {
                if (jObj.optBoolean("success", false)) {
                    switch (mRequestCode) {
                        case GET_APPLY_DETAIL:
                            setUpTable(jObj);
                            break;
                        case UPDATE_APPLY:
                            showAppliedDialog(jObj.optJSONObject("data"));
                            break;
                    }
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                finishDataLoad();
            }
            return true;
        }

        @Override
        public boolean onJsonArrayResponse(JSONArray jArray) {
            return false;
        }

        @Override
        public boolean onError(VolleyError error) {
            // Frees the loading state first; a NetworkError also closes the screen, while other
            // errors leave it open.
            finishDataLoad();
            if (error instanceof NetworkError) {
                InnovTrainApplyActivity.this.finish();
            }
            return false;
        }
    }
}
