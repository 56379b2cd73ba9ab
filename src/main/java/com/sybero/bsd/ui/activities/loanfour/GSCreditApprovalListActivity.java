/*
 * Runs the credit-approval screen for one loan order. It reads the order JSON from the "data"
 * intent extra and POSTs for the order's list of approval steps. It groups steps that follow each
 * other under the same non-blank group name into one header widget per group, and shows a detail
 * fragment for the chosen step in R.id.fl_fargment. Tapping a header step swaps in that step's
 * fragment with the same order arguments. The toolbar may also offer grabbing the order or handing
 * it to another approver; each is a POST whose success closes the screen. Public getters expose
 * order fields and the step list, and onActivityResult passes results on to every attached
 * fragment.
 */
package com.sybero.bsd.ui.activities.loanfour;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.loanfour.WorkLoanExaminationFatherStep;
import com.sybero.bsd.ui.fragments.loanfour.WorkLoanExaminationSignStep;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.MultPlTextView;
import com.sybero.bsd.widget.NoScrollViewPager;
import com.sybero.bsd.widget.adapters.FragmentViewStateAdapter;
import com.sybero.bsd.widget.dialog.ChangeLoanOlderDialog;
import com.sybero.bsd.widget.dialog.GetLoanDialog;
import com.sybero.bsd.widget.model.LoanStepMenuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信贷审批
 */

public class GSCreditApprovalListActivity extends AppCompatActivity {

    /**
     * Log tag, also used as the tag on every request queued through RequestManager.addRequest.
     */
    public static final String TAG = LogUtils.makeLogTag(GSCreditApprovalListActivity.class);
    /**
     * Result codes set by setReslutFinish (12) and setReslutFinish2 (13) before the screen closes.
     */
    public static int RESULT_FINISH = 12;
    public static int RESULT_FINISH2 = 13;

    /**
     * Parsed in initView; setupActionBar reads assignUserId from it and setMenuTabStep reads
     * haveApprove, so both rely on initView having run first.
     */
    private JSONObject creditApprovalData;
    /**
     * ordId and oldVersion go into the step request and into every fragment's arguments.
     * currentStep is the order's state string; it is compared with "40" and "50" and parsed as an
     * int. checkType holds the id of the step whose fragment is shown.
     */
    private String ordId, oldVersion, currentStep, loanName = "",
            checkType, submitFlag = "", loanRate = "", loanTerm = "";

    /**
     * Set to currentStep minus one and floored at zero; e.g. state "3" gives 2, and state "0"
     * gives -1, which is raised to 0.
     */
    private int stepVlaue;
    private String productName = "";
    private String loanMoney = "";
    private String loanRateType = "";
    private LinearLayout menuLine;
    /**
     * One header widget per step group, in the order they are added to menuLine, so the click
     * callback can clear all of them.
     */
    private ArrayList<MultPlTextView> listTextView;
    /**
     * All steps from the step-list response, in response order; index i here matches index i in
     * permissionList.
     */
    private ArrayList<LoanStepMenuEntity> menuData;
    private NoScrollViewPager noScrollViewPager;
    private List<Fragment> mFragList;
    private FragmentViewStateAdapter mViewPageAdapter;
    /**
     * One flag per step in the response, appended on each successful step response and never
     * cleared in this class.
     */
    private ArrayList<Boolean> permissionList = new ArrayList<>();
    private HorizontalScrollView horizontalScrollView;
    /**
     * Replaced by a new Handler each time a delayed scroll is posted.
     */
    private Handler handler;
    /**
     * Hidden in onCreate and shown only after the step list loads, with either the current-node or
     * the result label.
     */
    private TextView tvNowData;

    /**
     * Read from the "isGrabLoan" extra with a default of false.
     */
    private Boolean isGrabLoan;

    //点击顶部节点，切换显示对应节点的fragment
    MultPlTextView.CallBack multPlTextView = new MultPlTextView.CallBack() {
        // Handles a tap on a header step. It clears every group's highlight, then replaces the
        // fragment only for the step whose id matches. Its arguments mirror those built in
        // setMenuTabStep, minus checkPassword, approveFlag, haveApprove and isGrabLoan.
        @Override
        public void getSelectItem(String id, View v) {
            for (int i = 0; i < listTextView.size(); i++) {
                listTextView.get(i).clear();
            }
            for (int i = 0; i < menuData.size(); i++) {
                // Picking the step already shown (its id equals checkType) returns at once, so no
                // fragment transaction runs and later passes of the loop are skipped.
                if (menuData.get(i).getId().equals(id)) {
                    if (checkType.equals(id)) {
                        return;
                    }
                    // Recorded before the transaction so that a second tap on the same step hits
                    // the early return above.
                    checkType = id;
                    Bundle args = new Bundle();

                    args.putString("state", menuData.get(i).getFromState() + "");
                    args.putString("orderId", ordId);
                    args.putString("orderVersion", oldVersion);
                    args.putString("type", submitFlag);
                    args.putString("now_state", currentStep);
                    // idNo is the step's index in menuData, sent as a string; e.g. the fourth step
                    // sends "3".
                    args.putString("idNo", i + "");
                    // commonTips goes to the fragment as JSON from Gson, with each slash-quote
                    // pair replaced by a plain quote.
                    args.putString("commonTips", new Gson().toJson(menuData.get(i).getCommonTips()).replace("/\"", "\""));

                    // A flowType of 1 loads WorkLoanExaminationFatherStep and any other value
                    // loads WorkLoanExaminationSignStep; either replaces what is in the container.
                    if (menuData.get(i).getFlowType() == 1) {
                        WorkLoanExaminationFatherStep stepFragment = new WorkLoanExaminationFatherStep();
                        stepFragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fargment, stepFragment).commit();
                    } else {
                        WorkLoanExaminationSignStep groupFragment = new WorkLoanExaminationSignStep();
                        groupFragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fargment, groupFragment).commit();
                    }
                }
                // Sets the tapped view to green with white text on each pass of the loop, not only
                // on the pass where the id matches.
                v.setBackgroundResource(R.color.green);
                // getColor(int, Theme) exists only from API 23; older versions fall back to the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    ((TextView) v).setTextColor(getResources().getColor(android.R.color.white, getTheme()));
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(android.R.color.white));
                }
            }
        }
    };

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gs_credit_approval);
        // Gives the application-wide upImg map a fresh empty HashMap each time this screen is
        // created.
        MainApplication.upImg = new HashMap<>();
        tvNowData = (TextView) findViewById(R.id.tv_now_data);
        tvNowData.setVisibility(View.GONE);
        // submitFlag becomes the "type" parameter of the step request and the "type" argument of
        // every fragment.
        submitFlag = getIntent().getStringExtra("submitFlag");
        isGrabLoan = getIntent().getBooleanExtra("isGrabLoan", false);//是否是从抢单页面进入
        listTextView = new ArrayList<>();
        // initView must run before setupActionBar, which reads currentStep and creditApprovalData.
        // It must also run before getStepData, which sends ordId and oldVersion.
        initView();
        setupActionBar();
        getStepData();
    }

    /**
     * Index of the header tab last picked through onClickHeader; getLoanStepMenu uses it to index
     * menuData, so it works only after the step list has loaded.
     */
    private int currentPosition = 0;
    public int getCurrentPosition() {return currentPosition;}
    public LoanStepMenuEntity getLoanStepMenu() {return menuData.get(currentPosition);}
    public String getLoanName() {return loanName;}
    public String getSubmitFlag() {return submitFlag;}


    /**
     * Static, so all instances share it; each initView overwrites it with the latest order's
     * creditType.
     */
    private static String creditType = "";

    /**
     * Index of the last header group whose multPlTextViewInit call returned true. It sets the
     * scroll offset after the headers are built.
     */
    private int currentSelectStep = 0;

    @Override
    protected void onResume() {
        // Records this screen as the application's current activity on every resume.
        MainApplication.currActivity = this;
        super.onResume();
    }

    public String getCurrentStep() {
        return currentStep;
    }

    private void initView() {
        menuLine = (LinearLayout) findViewById(R.id.menu_lin);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hor_scro);
        //设置信贷审批的传递数据
        String aaa = getIntent().getStringExtra("data");
        try {
            // A parse failure is only printed. The optString reads below return an empty string
            // for any key the object lacks.
            creditApprovalData = new JSONObject(aaa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        currentStep = creditApprovalData.optString("state");
        productName = creditApprovalData.optString("productName");
        ordId = creditApprovalData.optString("id");//关联单号
        oldVersion = creditApprovalData.optString("orderVersion");//关联单号的版本号
        loanName = creditApprovalData.optString("applyUserName");
        loanMoney = creditApprovalData.optString("loanMoney");
        loanRate = creditApprovalData.optString("loanRate");//利率
        creditType = creditApprovalData.optString("creditType");
        String loanRateTypeLocal = creditApprovalData.optString("loanRateType");

        // A loanRateType of "1" shows the rate per mille; any other value, including an empty one,
        // shows it as a percent.
        if (loanRateTypeLocal != null && loanRateTypeLocal.equals("1")) {
            loanRateType = "‰";
        } else {
            loanRateType = "%";
        }

        loanTerm = creditApprovalData.optString("loanMonth");
        stepVlaue = Integer.parseInt(currentStep)-1;
        if (stepVlaue < 0) {
            stepVlaue = 0;
        }
    }



    public String getOrdId() {
        return ordId;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public String getCreditType() {
        return creditType;
    }

    public ArrayList<Boolean> getPermissionList() {
        return permissionList;
    }

    /**
     * Builds a click listener for tabs that are direct children of menuLine. It marks the tab
     * whose tag matches as selected, with the progress_do drawable on its right, and unmarks the
     * rest. It then scrolls to the tab, stores its index in currentPosition and moves
     * noScrollViewPager to that index.
     */
    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab that is already selected is ignored, so tapping it twice does nothing.
                if (v.isSelected()) {
                    return;
                }
                int selectPos = 0;
                final int count = menuLine.getChildCount();
                for (int i = 0; i < count; i++) {
                    View tab = menuLine.getChildAt(i);
                    // Tags are compared with ==, so they match only when they are the same object.
                    if (v.getTag() == tab.getTag()) {
                        tab.setSelected(true);
                        Drawable nav_up = getResources().getDrawable(R.drawable.progress_do);
                        // setCompoundDrawables draws nothing for a drawable without bounds, so the
                        // bounds are set to the drawable's minimum size first.
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        ((TextView) tab).setCompoundDrawables(null, null, nav_up, null);
                        selectPos = i;
                        final int ss = selectPos;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Offset is the first tab's width times the index, which assumes
                                // equal tab widths; e.g. 180 px wide at index 2 scrolls to 360 px.
                                int aa = menuLine.getChildAt(0).getWidth();
                                aa = aa * ss;
                                horizontalScrollView.smoothScrollTo(aa, 0);
                            }
                        };
                        handler = new Handler();
                        handler.postDelayed(runnable, 100);
                        currentPosition = i;
                    } else {
                        tab.setSelected(false);
                        ((TextView) tab).setCompoundDrawables(null, null, null, null);
                    }
                }
                noScrollViewPager.setCurrentItem(selectPos);
            }
        };
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("信贷审批");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The grab icon appears only when the screen was opened from grabbing and the
        // application's grab switch is on. Otherwise the reassign icon is considered.
        if(isGrabLoan && MainApplication.getGrabLoanOn()){//是抢单，并且抢单开关开着，就让抢单图片显示
            ImageView ivUserLogo = (ImageView) findViewById(R.id.iv_get_loan);
            ivUserLogo.setVisibility(View.VISIBLE);
            ivUserLogo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showGetLoan();
                }
            });
        }else{
            // The reassign icon appears only when the state is neither "50" nor "40" and the
            // cached userId equals the order's assignUserId. The cached permission string must
            // also contain "flow_loan_send_again".
            if(!currentStep.equals("50") && !currentStep.equals("40")
                    && creditApprovalData.optString("assignUserId").equals(CommonUtils.readStringFromCache("userId"))//是这个订单的审批人
                    && CommonUtils.readStringFromCache("permission").indexOf("flow_loan_send_again") >= 0 // 判断更换审批人的权限
            ){
                ImageView ivUserLogo = (ImageView) findViewById(R.id.iv_change_loan);
                ivUserLogo.setVisibility(View.VISIBLE);
                ivUserLogo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startGetOlderLoan();
                    }
                });
            }
        }
    }

    /**
     * First step of reassignment: POSTs the cached deptId to fetch candidate users. A successful
     * reply opens the choice dialog through changeOlderDialog.
     */
    public void startGetOlderLoan(){
        String url = getString(R.string.base_url)+getString(R.string.url_list_selectDeptPermissionUser);

        Map<String,String> params = new HashMap<String,String>();
        params.put("deptId", CommonUtils.readStringFromCache("deptId"));

        RequestManager.ExtendListener extendListener=handleGetLoanOlderResponse();

        RequestManager.addRequest(
                new DataRequest(Request.Method.POST,url, params
                        , RequestManager.getJsonResponseHandler(
                        extendListener, CommonUtils.ALERT_TYPE.TOAST)
                        , RequestManager.getDefaultErrorHandler(
                        this, extendListener), true), TAG);
    }

    /**
     * Opens the dialog only when "success" is true; a null reply is logged, and a reply without
     * success does nothing here.
     */
    private RequestManager.ExtendListener handleGetLoanOlderResponse(){
        RequestManager.ExtendListener extendListener=new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if(jObj.optBoolean("success", false)){
                        changeOlderDialog(jObj.optJSONArray("data"));
                    }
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
        return extendListener;
    }

    /**
     * Second step of reassignment: POSTs type "1", the order id, the cached department id and
     * name, and the chosen user's id and name.
     */
    public void changeGetOlderLoan(JSONObject loanObject){
        String url = getString(R.string.base_url)+getString(R.string.url_list_fina_assignLoanOrde);

        Map<String,String> params = new HashMap<String,String>();
        params.put("type","1");
        params.put("orderId",ordId);
        params.put("assignOrgId", CommonUtils.readStringFromCache("deptId"));
        params.put("assignOrgName", CommonUtils.readStringFromCache("deptName"));
        params.put("assignUserId", loanObject.optString("id"));
        params.put("assignUserName", loanObject.optString("name"));

        // The chosen name is captured so the success toast can show who received the order.
        RequestManager.ExtendListener extendListener=handlechangeGetLoanOlderResponse(loanObject.optString("name"));

        RequestManager.addRequest(
                new DataRequest(Request.Method.POST,url, params
                        , RequestManager.getJsonResponseHandler(
                        extendListener, CommonUtils.ALERT_TYPE.TOAST)
                        , RequestManager.getDefaultErrorHandler(
                        this, extendListener), true), TAG);
    }

    private RequestManager.ExtendListener handlechangeGetLoanOlderResponse(final String name){
        RequestManager.ExtendListener extendListener=new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    // On success, shows who took the order and closes the screen; on failure the
                    // screen stays open.
                    if(jObj.optBoolean("success", false)){
                        ToastUtils.showToast(GSCreditApprovalListActivity.this,"您成功把订单指派给:"+name);
                        finish();
                    }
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
        return extendListener;
    }

    /**
     * Fills the name array in the same order as jsonArray, so the index the dialog returns points
     * back to the same user object.
     */
    private void changeOlderDialog(final JSONArray jsonArray){
        String data[]=new String[jsonArray.length()];

        for(int i=0;i<jsonArray.length();i++){
            JSONObject jObject=jsonArray.optJSONObject(i);
            data[i]=jObject.optString("name");
        }

        ChangeLoanOlderDialog getLoanDialog=new ChangeLoanOlderDialog(this, new ChangeLoanOlderDialog.ChangeLoanId() {
            @Override
            public void chooseLoanOlderId(int id) {
                // id is the picked row's index in the names array, used to fetch the matching user
                // object.
                JSONObject jObj=jsonArray.optJSONObject(id);
                changeGetOlderLoan(jObj);
            }
        },data);
        getLoanDialog.create();
    }

    /**
     * Shows the grab confirmation dialog; its check button sends the grab request.
     */
    private void showGetLoan(){
        GetLoanDialog getLoanDialog=new GetLoanDialog(this);
        getLoanDialog.create();
        getLoanDialog.setCheckOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGetLoan();
            }
        });
    }

    public void startGetLoan(){
        String url = getString(R.string.base_url)+getString(R.string.url_customer_loan_order);

        Map<String,String> params = new HashMap<String,String>();
        // The grab request carries only the order id, under the key "grapLoanOrderId".
        params.put("grapLoanOrderId",ordId);

        RequestManager.ExtendListener extendListener=handleResponse();

        RequestManager.addRequest(
                new DataRequest(Request.Method.POST,url, params
                        , RequestManager.getJsonResponseHandler(
                        extendListener, CommonUtils.ALERT_TYPE.TOAST)
                        , RequestManager.getDefaultErrorHandler(
                        this, extendListener), true), TAG);
    }

    /**
     * Closes the screen whether or not the grab succeeded; only the toast differs. A null reply is
     * logged and leaves the screen open.
     */
    private RequestManager.ExtendListener handleResponse(){
        RequestManager.ExtendListener extendListener=new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if(jObj.optBoolean("success", false)){
                        finish();
                        CommonUtils.showToast("恭喜你！抢单成功！");
                    }else{
                        finish();
                        CommonUtils.showToast("很遗憾，此单已被他人接单！");
                    }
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
        return extendListener;
    }

    /**
     * Fetches the approval steps for this order and version; handleResponse(true) builds the
     * headers and the first fragment from the reply.
     */
    public void getStepData() {
        String url = getString(R.string.base_url) + getString(R.string.url_loan_state_List);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", submitFlag);
        params.put("orderId", ordId);
        params.put("orderVersion", oldVersion);

        RequestManager.ExtendListener extendListener = handleResponse(true);

        RequestManager.addRequest(
                new DataRequest(Request.Method.POST, url, params
                        , RequestManager.getJsonResponseHandler(
                        extendListener, CommonUtils.ALERT_TYPE.TOAST)
                        , RequestManager.getDefaultErrorHandler(
                        this, extendListener), true), TAG);
    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        RequestManager.ExtendListener extendListener = new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        // Permission flags are computed before setMenuTabStep so that
                        // permissionList is ready by the time fragments are created.
                        if (jObj.optBoolean("success", false)) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            String persiom = CommonUtils.readStringFromCache("permission");
                            for (int i = 0; i < jArray.length(); i++) {
                                String persiomStr = jArray.getJSONObject(i).optString("permission");//获取本节点的权限值
                                // contains() is a substring test; e.g. a cached string
                                // "a,flow_x,b" and a step permission "flow_x" give true.
                                permissionList.add(persiom.contains(persiomStr));//判断权限中是否包含本节点的权限
                            }
                            setMenuTabStep(jArray);
                            tvNowData.setVisibility(View.VISIBLE);//当前节点的赋值

                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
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
        return extendListener;
    }

    /**
     * Turns the step array into menuData, into header widgets (one per group) and into the first
     * fragment. It then schedules a scroll to the group flagged by multPlTextViewInit.
     */
    private void setMenuTabStep(JSONArray data) {
        // Counts the steps whose workState is "1", starting from -1, so it ends at that count
        // minus one; e.g. three such steps give 2, and none gives -1, reset to 0 below.
        int selectPosition = -1;//设置选中的索引的
        // An existing list is reused, so a second call appends to the steps already held.
        if (menuData == null) {
            menuData = new ArrayList<>();
        }
        LoanStepMenuEntity loanMenu;
        Gson gson = new Gson();
        mFragList = new ArrayList<>();//片段的封装

        List<LoanStepMenuEntity> addMapData = null;

        List<List<LoanStepMenuEntity>> mapList = new ArrayList<>();
        try {
            //一个模块一个模块往上面加
            for (int i = 0; i < data.length(); i++) {
                loanMenu = new LoanStepMenuEntity();
                loanMenu = gson.fromJson(String.valueOf(data.get(i)), LoanStepMenuEntity.class);
                menuData.add(loanMenu);

                // Steps join the open group when the previous step's group name equals theirs and
                // is not blank. Otherwise the open group is closed and a new one starts. E.g.
                // names A, A, B, blank, blank give groups [A, A], [B], [blank], [blank].
                if (i == 0 || addMapData == null || addMapData.size() == 0) {//数组为空或者第一次添加的
                    addMapData = new ArrayList<>();
                    addMapData.add(loanMenu);
                } else {
                    if (menuData.get(i - 1).getGroupName().equals(loanMenu.getGroupName()) && CommonUtils.isNotBlank(loanMenu.getGroupName())) {//名称相同的组
                        addMapData.add(loanMenu);
                    } else {//新的一组
                        mapList.add(addMapData);
                        addMapData = new ArrayList<>();
                        addMapData.add(loanMenu);

                        // When the last step starts a new group it is added here at once; the
                        // check after the loop then sees it is already the last entry.
                        if (i == data.length() - 1) {
                            mapList.add(addMapData);
                        }
                    }
                }

                if ("1".equals(loanMenu.getWorkState())) {//定义当前的位置 然后渐渐拉到当前位置
                    selectPosition++;
                } else if ("2".equals(loanMenu.getWorkState())) {
                }
            }
            if (selectPosition == -1) {
                selectPosition = 0;
            }

            //最后一组还没有加入时补上
            if (addMapData != null && addMapData.size() > 0
                    && (mapList.size() == 0 || mapList.get(mapList.size() - 1) != addMapData)) {
                // The != is a reference check against the last group added, so the open group is
                // added only if it was not added inside the loop.
                mapList.add(addMapData);
            }

            // The id of the step at selectPosition is handed to every header widget; a group whose
            // init returns true becomes currentSelectStep, and the last such group wins.
            String id = menuData.get(selectPosition).getId();

            //往上添加按钮
            for (int i = 0; i < mapList.size(); i++) {
                MultPlTextView multPlTextView = new MultPlTextView(this);
                if(multPlTextView.multPlTextViewInit(mapList.get(i), id, Integer.valueOf(currentStep))){
                    currentSelectStep = i;
                }

                menuLine.addView(multPlTextView);
                listTextView.add(multPlTextView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final int nowData = selectPosition;//当前数据的索引

        //显示fragment,顶部节点的右方的当前节点显示出来
        int nowData1 = nowData;//当前数据的索引

        // States "50" and "40" show a result label and the step at selectPosition. Any other state
        // shows a current-node label and looks for the step matching the state.
        if(currentStep.equals("50") || currentStep.equals("40")){
            //状态是否是 40 和50
            String name = getIntent().getStringExtra("stateName");
            tvNowData.setText("审批结果： "+ name);
            checkType = menuData.get(nowData1).getId();
            Bundle args = new Bundle();

            args.putString("state", menuData.get(nowData1).getFromState() + "");
            args.putString("orderId", ordId);
            args.putString("orderVersion", oldVersion);
            args.putString("type", submitFlag);
            args.putString("now_state", currentStep);
            args.putString("idNo", nowData + "");

            if (currentStep.equals("50")) {
                args.putString("other", "不通过");
            }

            // For state "40" the idNo argument is replaced by the text "通过", so the fragment gets
            // no index in that case.
            if (currentStep.equals("40")) {
                args.putString("idNo", "通过");
            }

            args.putString("commonTips", new Gson().toJson(menuData.get(nowData1).getCommonTips()).replace("/\"", "\""));
            args.putString("checkPassword", menuData.get(nowData1).getCheckPassword() + "");
            args.putString("approveFlag", menuData.get(nowData1).getApproveFlag() + "");

            if (menuData.get(nowData1).getFlowType() == 1) {//判断是固定还是业务多选的
                args.putString("haveApprove", creditApprovalData.optString("haveApprove"));//判断是否审批过
                WorkLoanExaminationFatherStep stepFragment = new WorkLoanExaminationFatherStep();
                stepFragment.setArguments(args);
                // commitAllowingStateLoss does not throw if state was already saved when the reply
                // arrived. Any other exception from the transaction closes the screen.
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_fargment, stepFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                    finish();
                }

            } else {
                args.putString("haveApprove", creditApprovalData.optString("haveApprove"));
                WorkLoanExaminationSignStep groupFragment = new WorkLoanExaminationSignStep();
                groupFragment.setArguments(args);
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_fargment, groupFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                    finish();
                }

            }
        }else {
            //当前节点
            String name = getIntent().getStringExtra("stateName");
            tvNowData.setText("当前节点： " + name);
            // Picks the first step whose fromState equals the numeric state; e.g. state "20" picks
            // the first step with fromState 20. With no match, the index stays at selectPosition.
            for (int i = 0; i < menuData.size(); i++) {
                if (menuData.get(i).getFromState() == Integer.valueOf(currentStep)) {
                    nowData1 = i;
                    break;
                }
            }

            checkType = menuData.get(nowData1).getId();
            Bundle args = new Bundle();

            args.putString("state", menuData.get(nowData1).getFromState() + "");
            args.putString("orderId", ordId);
            args.putString("orderVersion", oldVersion);
            args.putString("type", submitFlag);
            args.putString("now_state", currentStep);
            args.putString("idNo", nowData1 + "");

            if (currentStep.equals("50")) {
                args.putString("other", "不通过");
            }

            if (currentStep.equals("40")) {
                args.putString("idNo", "通过");
            }

            args.putString("commonTips", new Gson().toJson(menuData.get(nowData1).getCommonTips()).replace("/\"", "\""));
            args.putString("checkPassword", menuData.get(nowData1).getCheckPassword() + "");
            args.putString("approveFlag", menuData.get(nowData1).getApproveFlag() + "");

            if (menuData.get(nowData1).getFlowType() == 1) {
                // isGrabLoan goes only to WorkLoanExaminationFatherStep, and is true only when
                // opened from grabbing with the grab switch on.
                if(isGrabLoan && MainApplication.getGrabLoanOn()){
                    args.putBoolean("isGrabLoan",true);
                }else{
                    args.putBoolean("isGrabLoan", false);
                }
                args.putString("haveApprove", creditApprovalData.optString("haveApprove"));//判断是否审批过
                WorkLoanExaminationFatherStep stepFragment = new WorkLoanExaminationFatherStep();
                stepFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fargment, stepFragment).commitAllowingStateLoss();
            } else {
                args.putString("haveApprove", creditApprovalData.optString("haveApprove"));
                WorkLoanExaminationSignStep groupFragment = new WorkLoanExaminationSignStep();
                groupFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fargment, groupFragment).commitAllowingStateLoss();
            }
        }

        // Scrolls by 200 dp per group before the flagged one; e.g. group 2 on a screen with
        // density 2.0 scrolls to 2 × 400 = 800 px.
        final int menuCount = currentSelectStep;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int aa = DensityUtils.dp2px(GSCreditApprovalListActivity.this, 200);
                aa = menuCount * aa;
                horizontalScrollView.smoothScrollTo(aa, 0);
            }
        };

        handler = new Handler();
        handler.postDelayed(runnable, 100);
    }

    /**
     * Lets hosted fragments close the screen with RESULT_FINISH, or with RESULT_FINISH2 through
     * setReslutFinish2.
     */
    public void setReslutFinish() {
        setResult(RESULT_FINISH);
        finish();
    }

    public void setReslutFinish2() {
        setResult(RESULT_FINISH2);
        finish();
    }

    public String getLoanMoney() {
        return loanMoney;
    }

    public String getLoanRate() {
        return loanRate;
    }

    public String getLoanTerm() {
        return loanTerm;
    }

    public String getLoanRateType(){
        return loanRateType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();

        // Every fragment the support manager reports gets the result, whatever its request code.
        List<Fragment> list = fm.getFragments();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Writes "false" under the "isSingle" preference each time this screen is destroyed.
        PreferenceUtil.commitString("isSingle", "false");
        super.onDestroy();
    }
}
