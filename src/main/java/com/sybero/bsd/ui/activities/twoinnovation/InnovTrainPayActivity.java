/*
 * Shows the fee for a training application and marks it paid. onCreate wires the views, then
 * initData reads the "id" extra and, only when it is non-empty, builds the query and update URLs
 * and posts a detail request. The detail response fills the labels through setUpTable and
 * preselects the first payment option. Tapping the amount button posts the same id with isPay=1,
 * and success opens PayResultActivity and closes this screen. Both requests share mProcessing and
 * the loading view, so only one can be in flight, and TrainApplyExtendListener releases them
 * through finishDataLoad.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.PayResultActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训费用支付
 * 需要传入：("id")-培训申请id
 */
public class InnovTrainPayActivity extends BaseActivity implements View.OnClickListener {

    // Debugging
    public static final String TAG = LogUtils.makeLogTag(InnovTrainPayActivity.class);

    /**
     * Shows the amount once details arrive and sends the update request when tapped.
     */
    private TextView mApplyTv;
    /**
     * The two payment choices are toggled as a pair in onClick, so exactly one is selected after
     * setUpTable runs.
     */
    private View mZhifubaoChooseTv;
    private View mYinhangkaChooseTv;

    /**
     * Set before a request is queued and cleared only in finishDataLoad; while it is true, further
     * detail loads or pay taps are ignored.
     */
    private boolean mProcessing;
    private View mLoadingView;
    private String mDetailUrl;
    private String mUpdateDetailUrl;
    /**
     * Null or empty when the launcher omits the extra; then no URL is built and nothing is
     * requested.
     */
    private String mTrainId;
    private JSONObject mJsonDetail;
    private String mUserName;
    private double mTotalCost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innov_train_pay);
        initView();
        initData();
    }


    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Keeps the two choices mutually exclusive; this listener is attached only to those two
        // views, so any other id falls to default.
        switch (v.getId()) {
            case R.id.zhifubao_choose_iv: {
                mZhifubaoChooseTv.setSelected(true);
                mYinhangkaChooseTv.setSelected(false);
                break;
            }
            case R.id.yinhangka_choose_iv: {
                mZhifubaoChooseTv.setSelected(false);
                mYinhangkaChooseTv.setSelected(true);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        mLoadingView = findViewById(R.id.loading_circle);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mApplyTv = (TextView) this.findViewById(R.id.train_pay_tv);
        mApplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only guard is mProcessing, so a tap while the detail request is running is
                // dropped.
                updateTrainDetail();
            }
        });

        mZhifubaoChooseTv = findViewById(R.id.zhifubao_choose_iv);
        mZhifubaoChooseTv.setOnClickListener(this);
        mYinhangkaChooseTv = findViewById(R.id.yinhangka_choose_iv);
        mYinhangkaChooseTv.setOnClickListener(this);
    }

    /**
     * 配置请求URL并获取培训详情。
     */
    private void initData() {
        mTrainId = getIntent().getStringExtra("id");
        // Without an id both URLs stay null and the screen is left empty.
        if (mTrainId != null && mTrainId.length() > 0) {
            mDetailUrl = getString(R.string.base_url) + getString(R.string.url_query_apply_train_innov);
            mUpdateDetailUrl = getString(R.string.base_url) + getString(R.string.url_update_apply_train_innov);
            startGetTrainDetail();
        }
    }

    /**
     * 获取培训申请详情。
     */
    private void startGetTrainDetail() {
        // The flag is set before queueing, so a second call before the response arrives returns
        // without doing anything.
        if (!mProcessing) {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;

            Map<String, String> params = new HashMap<String, String>();
            params.put("id", mTrainId);
            // GET_APPLY_DETAIL tells the shared listener to render a successful response with
            // setUpTable rather than navigate away.
            RequestManager.ExtendListener extListener = new TrainApplyExtendListener(TrainApplyExtendListener.GET_APPLY_DETAIL, false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST,
                            mDetailUrl, params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(this, extListener), true),
                    TAG);
        }
    }

    /**
     * 更新申请状态。
     */
    private void updateTrainDetail() {
        if (!mProcessing) {
            mLoadingView.setVisibility(View.VISIBLE);
            mProcessing = true;

            Map<String, String> params = new HashMap<String, String>();
            params.put("id", mTrainId);
            // isPay=1 is the only field added beyond the detail request; a success response leads
            // to PayResultActivity.
            params.put("isPay", "1");
            RequestManager.ExtendListener extListener = new TrainApplyExtendListener(TrainApplyExtendListener.UPDATE_APPLY, false);
            RequestManager.addRequest(new DataRequest(Request.Method.POST,
                            mUpdateDetailUrl, params,
                            RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                            RequestManager.getDefaultErrorHandler(this, extListener), true),
                    TAG);
        }
    }

    /**
     * 结束加载状态。
     */
    private void finishDataLoad() {
        // The listener calls this on every path (null body, success, failure and error), so the
        // loading circle and the mProcessing guard are released each time.
        mLoadingView.setVisibility(View.GONE);
        mProcessing = false;
    }

    /**
     * 配置培训信息内容UI
     *
     * @param jObj 需要参考数据的集合
     */
    private void setUpTable(JSONObject jObj) {
        if (jObj != null) {
            mJsonDetail = jObj;
            // The name comes from the userRealName entry of the "cache" shared preferences,
            // defaulting to empty, not from the response.
            mUserName = MainApplication.getContext().getSharedPreferences("cache",
                    Context.MODE_PRIVATE).getString("userRealName","");
            ((TextView) findViewById(R.id.train_name_title_tv)).setText(mJsonDetail.optString("trainName"));
            ((TextView) findViewById(R.id.project_type_tv)).setText(translateTrainType(mJsonDetail.optInt("trainType")));
            ((TextView) findViewById(R.id.user_name_tv)).setText(mUserName);
            ((TextView) findViewById(R.id.count_tv)).setText(mJsonDetail.optString("personNum"));
            // payPrice is read as a string and parsed, so "120" becomes 120.0 and the button reads
            // the confirm text followed by ￥120.0.
            mTotalCost = Double.parseDouble(mJsonDetail.optString("payPrice"));
            mApplyTv.setText(getResources().getString(R.string.ti_pay_confirm_action) + "￥" + mTotalCost);
            // Simulates a tap so onClick selects the first payment option by default.
            mZhifubaoChooseTv.performClick();
        }
    }

    /**
     * One listener class serves both requests; mRequestCode decides whether a successful response
     * renders the table or moves to the result screen.
     */
    private class TrainApplyExtendListener implements RequestManager.ExtendListener {

        private static final int GET_APPLY_DETAIL = 1;
        private static final int UPDATE_APPLY = 2;

        private int mRequestCode;
        private boolean mClear;

        public TrainApplyExtendListener(int requestCode, boolean clear) {
            mRequestCode = requestCode;
            mClear = clear;
        }

        @Override
        public boolean onJsonResponse(JSONObject jObj) {
            // A null body only releases the loading state, with no alert shown.
            if (jObj == null) {
                LogUtils.LOGD(TAG, "Skip update adapter data!");
                finishDataLoad();
            } else {
                // A missing success flag counts as false, so it produces the data_error toast.
                if (jObj.optBoolean("success", false)) {
                    if (mRequestCode == GET_APPLY_DETAIL) {
                        setUpTable(jObj);
                    } else {
                        /* 更新成功后， 跳转到支付结果页面*/
                        Intent intent = new Intent(InnovTrainPayActivity.this, PayResultActivity.class);
                        startActivity(intent);
                        // Closing here removes the paid form from the back stack, so leaving the
                        // result page does not return to it.
                        finish();
                    }
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                // Runs on both outcomes, even after finish(), so the guard is cleared either way.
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
            finishDataLoad();
            // Only network errors close the screen; other errors leave it open once the loading
            // state is cleared.
            if (error instanceof NetworkError) {
                finish();
            }
            return false;
        }
    }

    /**
     * 转化参培人员类型
     *
     * @param participantType 参培人员类型，1或2
     */
    private String translateParticipantType(int participantType) {
        // Values other than 1 or 2 keep the empty default.
        String result = "";
        switch (participantType) {
            case 1: {
                result = getResources().getString(R.string.ti_participant_type_data1);
                break;
            }
            case 2: {
                result = getResources().getString(R.string.ti_participant_type_data2);
                break;
            }

        }

        return result;
    }

    /**
     * 转化培训项目类型
     *
     * @param trainType 培训项目类型，1至5
     */
    private String translateTrainType(int trainType) {
        // A trainType outside 1 to 5, including the 0 that optInt returns for a missing key,
        // yields an empty label.
        String result = "";
        switch (trainType) {
            case 1: {
                result = getResources().getString(R.string.ti_train_type_data1);
                break;
            }
            case 2: {
                result = getResources().getString(R.string.ti_train_type_data2);
                break;
            }
            case 3: {
                result = getResources().getString(R.string.ti_train_type_data3);
                break;
            }
            case 4: {
                result = getResources().getString(R.string.ti_train_type_data4);
                break;
            }
            case 5: {
                result = getResources().getString(R.string.ti_train_type_data5);
                break;
            }

        }

        return result;
    }

}
