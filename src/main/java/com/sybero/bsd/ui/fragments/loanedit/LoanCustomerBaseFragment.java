/*
 * Builds a loan-applicant info screen from the fragment arguments and reads the entered values
 * back out. onCreateView reads the arguments, then fills ll_content with a customer-info widget,
 * an optional website chooser and one template widget per entry in the "data" list. The customer
 * widget is filled from the "personType" JSON when that JSON parses and either editing is off or
 * old data exists. Otherwise it is filled from a POST request's response. The getters at the end
 * delegate to these widgets, so they are only meaningful after onCreateView has run.
 */
package com.sybero.bsd.ui.fragments.loanedit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.ChooseWebsiteLinearlayout;
import com.sybero.bsd.widget.LoanWorkCustomized.CustomerLinearLayout;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.TitleTempleLinearLayout;
import com.sybero.bsd.widget.model.loanModel.LoanPersonBaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户基础信息
 */
public class LoanCustomerBaseFragment extends BaseFragment {
    /**
     * Also tags the network request sent by initUsing in RequestManager.
     */
    public final String TAG = LogUtils.makeLogTag(LoanCustomerBaseFragment.class);
    private View contentView;
    private TextView tvTitle;
    private CustomerLinearLayout customerLinearLayout;
    private LinearLayout llContent;
    /**
     * Template descriptions from the "data" argument; initTempletData makes one widget per entry.
     */
    private ArrayList<LoanCustomerFatherBean> loanList;
    /**
     * Template widgets kept in the same order as loanList, so the getters return entries in that
     * order.
     */
    private ArrayList<TitleTempleLinearLayout> llList;
    private ChooseWebsiteLinearlayout chooseWebsiteLinearlayout;
    /**
     * Raw JSON string from the "personType" argument, parsed in initBaseData.
     */
    private String loanPersonBaseBean;
    private String loanOlder, productID;
    /**
     * Both default to true when the argument is absent; see getArgumentData.
     */
    private Boolean canEdit, hasOldData;
    private String personId;
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The call order below matters: getArgumentData needs contentView, initView needs personId
        // and canEdit, initBaseData needs customerLinearLayout, and initTempletData appends after
        // the widgets initView added.
        contentView = inflater.inflate(R.layout.fragment_loan_work_space_save_and_watch, null);
        getArgumentData();
        initView();
        initBaseData();
        initTempletData();

        return contentView;
    }

    private void initView(){
        llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);

        customerLinearLayout = new CustomerLinearLayout(getActivity(),personId);

        scrollView = (ScrollView)contentView.findViewById(R.id.scroll_view);

        llContent.addView(customerLinearLayout);

        // Type "1" switches the customer widget to its card-loan form.
        if ("1".equals(getArguments().getString("type"))){
            customerLinearLayout.showCardloan();
        }



        // Editable screens asked for a website get an empty chooser, and read-only screens with a
        // saved website get a disabled, prefilled one; otherwise no chooser exists, and
        // getOrgId/getOrgName need one of these two branches to have run.
        if (canEdit&& getArguments().getBoolean("needWebsite")){
            chooseWebsiteLinearlayout = new ChooseWebsiteLinearlayout(getActivity());
            llContent.addView(chooseWebsiteLinearlayout);
        } else if (!canEdit&& CommonUtils.isNotBlank(getArguments().getString("website"))){
            chooseWebsiteLinearlayout = new ChooseWebsiteLinearlayout(getActivity(),getArguments().getString("website"));
            chooseWebsiteLinearlayout.setEnabled(false);
            llContent.addView(chooseWebsiteLinearlayout);
        }

        llContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Scrolls by half the height change unless the content shrank by 100 px or more.
                // Example: bottom 1000 to 1200 gives 1000-1200 = -200 < 100, so it scrolls down
                // 100; 1200 to 1000 gives 200, no scroll; 1050 to 1000 gives 50, scroll by -25.
                if (oldBottom != 0 && bottom != 0 && oldBottom-bottom<100) {
                    scrollView.scrollTo(0,scrollView.getScrollY()+(bottom-oldBottom)/2);
                }

            }
        });

    }


    /**
     * 获取参数
     */
    private void getArgumentData() {
        loanList = (ArrayList<LoanCustomerFatherBean>) getArguments().getSerializable("data");
        loanPersonBaseBean = getArguments().getString("personType");
        personId = getArguments().getString("id");
        canEdit = getArguments().getBoolean("canEditor", true);
        hasOldData = getArguments().getBoolean("hasOldData", true);
        loanOlder = getArguments().getString("loanOlder");
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        String title = getArguments().getString("title");
        // A blank title hides both the title and its divider line.
        if (CommonUtils.isNotBlank(title)){
            tvTitle.setText(title);
        }else {
            contentView.findViewById(R.id.view_line).setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 初始基础数据 ，没有就走网络请求获取
     */
    private void initBaseData() {
        customerLinearLayout.setCanEdit(canEdit);
        try {
            // A null or non-JSON string throws here, and the catch below then loads the data from
            // the server instead.
            JSONObject jsonObjectPerson = new JSONObject(loanPersonBaseBean);
            // Read-only screens and editable screens with saved data use the same two init calls;
            // only editable screens without saved data go to the server.
            if (canEdit) {//可以编辑
                if (hasOldData) {//已填基础数据且可以编辑，用旧数据初始界面
                    customerLinearLayout.initOnlineData(jsonObjectPerson);
                    customerLinearLayout.initFamilyAgain(jsonObjectPerson);
                    //初始家庭成员
                } else{//变革时使用
                    initUsing();
                }
            } else {//无编辑权限 ，数据只展示
                customerLinearLayout.initOnlineData(jsonObjectPerson);
                customerLinearLayout.initFamilyAgain(jsonObjectPerson);
            }
        } catch (Exception e) {//以目前的数据没有基础数据
            e.printStackTrace();
            initUsing();//变革时使用

        }

        // Loan fields come from "loanOlder"; optString yields "" for missing keys, and a parse
        // failure is only logged, leaving the widget's loan fields as they were.
        try{
            JSONObject jsonObject = new JSONObject(loanOlder);
            customerLinearLayout.initLoanData(jsonObject.optString("loanMoney"),jsonObject.optString("loanUseway"),
                    jsonObject.optString("loanMonth"),jsonObject.optString("productName"),jsonObject.optString("repayType"));
            //初始化基本信息
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 变更时初始基本信息
     */
    private void initUsing(){

        // The request URL is two string resources joined; the only parameter is personType "1".
        String url = getString(R.string.base_url)+ getString(R.string.url_loan_loanPersonDetail);
        Map<String, String> params = new HashMap<>();
        params.put("personType", "1");
        RequestManager.ExtendListener extListener = handleResponse();

        // The response goes to handleResponse's listener; failures use the default error handler
        // on the current activity.
        RequestManager.addRequest(
                new DataRequest(
                        Request.Method.POST,
                        url,
                        params,
                        RequestManager.getJsonResponseHandler(extListener,
                                CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(
                                MainApplication.currActivity, extListener), true),
                TAG);
    }


    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null) {
                    // On success the widget is reset with initBaseData, then filled from
                    // data.loanOrderApplyPerson using initFamilyAtFrist rather than the
                    // initFamilyAgain used for saved data. Any exception here is dropped silently,
                    // leaving whatever was filled so far.
                    if (jObj.optBoolean("success", false)) {
                        JSONObject jsonOldObject = jObj.optJSONObject("data");
                        try{
                            customerLinearLayout.initBaseData();
                            customerLinearLayout.initOnlineData(jsonOldObject.optJSONObject("loanOrderApplyPerson"));
                            customerLinearLayout.initFamilyAtFrist(jsonOldObject.optJSONObject("loanOrderApplyPerson"));
                        }catch (Exception e){
                        }

                    }else {
                        CommonUtils.showAlert( CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                }
                // Returns true for every object response, success or not.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }
        };
    }


    /**
     * 初始化自定义模板数据
     */
    private void initTempletData() {
        llList = new ArrayList<>();
        for (int i = 0; i < loanList.size(); i++) {
            TitleTempleLinearLayout titleTempleLinearLayout = new TitleTempleLinearLayout(getActivity(), loanList.get(i), canEdit);
            llList.add(titleTempleLinearLayout);
            llContent.addView(titleTempleLinearLayout);
        }
    }

    public String getRepayType(){
        return customerLinearLayout.getRepayType();
    }

    /**
     * 获取基础数据
     *
     * @return
     */
    public LoanPersonBaseBean getBaseData() {
        return customerLinearLayout.getBaseData();
    }

    /**
     * 获取模板数据
     *
     * @return
     */
    public JSONArray getTempletData() {
        // Each entry is {"templetId": versionId, "templetValue": widget data}; one JSONException
        // makes the whole result null rather than a partial array.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < llList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObjectData = llList.get(i).getData();
                jsonObject.put("templetId", llList.get(i).getVersionId());
                jsonObject.put("templetValue", jsonObjectData);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Same entries as getTempletData, as a List, and also null on JSONException.
     */
    public List<Object> getTempletDataList() {
        List<Object> jsonObjects = new ArrayList<>();
        try {
            for (int i = 0; i < llList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObjectData = llList.get(i).getData();
                jsonObject.put("templetId", llList.get(i).getVersionId());
                jsonObject.put("templetValue", jsonObjectData);
                jsonObjects.add(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObjects = null;
        }
        return jsonObjects;
    }

    public String getOrgId(){
        return chooseWebsiteLinearlayout.getOrgId();
    }

    public String getOrgName(){
        return chooseWebsiteLinearlayout.getOrgName();
    }
}
