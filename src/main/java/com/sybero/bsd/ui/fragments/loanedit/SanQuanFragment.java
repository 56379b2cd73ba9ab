/*
 * Turns a list of template beans from the arguments into stacked template layouts and collects
 * their data as JSON. onCreateView runs three steps in a fixed order. getArgumentData reads the
 * bundle and sets up the title, so contentView must already be inflated. initView finds llContent,
 * and initTempletData then creates one TitleTempleLinearLayout per bean and adds it to both llList
 * and llContent. getTempletData and getTempletDataList read llList back in that order and pair
 * each layout's data with its template id.
 */
package com.sybero.bsd.ui.fragments.loanedit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.TitleTempleLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SanQuanFragment extends BaseFragment {

    public final String TAG = LogUtils.makeLogTag(LoanCustomerBaseFragment.class);
    private LinearLayout llContent;
    private String productID;
    private ArrayList<LoanCustomerFatherBean> loanList;
    private ArrayList<TitleTempleLinearLayout> llList;
    private String loanPersonBaseBean;
    private String personId;
    private String loanOlder;   //借款申请人

    private View contentView;
    private TextView tvTitle;
    private Boolean canEdit;
    private Boolean hasOldData;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated before getArgumentData, which looks up the title views inside it.
        contentView = inflater.inflate(R.layout.fragment_loan_work_space_save_and_watch, null);
        getArgumentData();
        initView();
        initTempletData();
        return contentView;
    }

    private void initView() {
        llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
    }

    private void getArgumentData() {
        loanList = (ArrayList<LoanCustomerFatherBean>) getArguments().getSerializable("data");
        loanPersonBaseBean = getArguments().getString("personType");
        personId = getArguments().getString("id");
        // Both flags default to true when absent from the arguments; of the two, only canEdit is
        // passed on to the layouts.
        canEdit = getArguments().getBoolean("canEditor", true);
        hasOldData = getArguments().getBoolean("hasOldData", true);
        loanOlder = getArguments().getString("loanOlder");
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        String title = getArguments().getString("title");
        // A blank or missing title hides both the title text and the view_line view.
        if (CommonUtils.isNotBlank(title)) {
            tvTitle.setText(title);
        } else {
            contentView.findViewById(R.id.view_line).setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
    }

    private void initBaseData() {
    }

    private void initUsing() {
        // Posts personType fixed at "1" to the person-detail endpoint, with the listener from
        // handleResponse.
        String url = getString(R.string.base_url) + getString(R.string.url_loan_loanPersonDetail);
        Map<String, String> params = new HashMap<>();
        params.put("personType", "1");
        RequestManager.ExtendListener extListener = handleResponse();
        final int method = Request.Method.POST;
        DataRequest dataReq = new DataRequest(method, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
        RequestManager.addRequest(dataReq, TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null response is ignored. A response whose "success" is false or missing shows
                // a data-error toast. Both cases return true.
                if (jObj != null) {
                    if (jObj.optBoolean("success", false)) {
                        jObj.optJSONObject("data");
                    } else {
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
    }

    private void initTempletData() {
        llList = new ArrayList<>();
        // llList and llContent receive the layouts in loanList order, so output entry i always
        // describes loanList entry i.
        for (int i = 0; i < loanList.size(); i++) {
            TitleTempleLinearLayout titleTempleLinearLayout = new TitleTempleLinearLayout(getActivity(), loanList.get(i), canEdit);
            llList.add(titleTempleLinearLayout);
            llContent.addView(titleTempleLinearLayout);
        }
    }

    /**
     * 返回各模版数据的json
     */
    public JSONArray getTempletData() {
        // Each entry has the form {"templetId": id, "templetValue": layoutData}; with three
        // templates the array holds three such objects in display order.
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
            return null;
        }
        return jsonArray;
    }

    /**
     * 返回需要的json
     */
    public List<Object> getTempletDataList() {
        // Holds the same entries as getTempletData, but in a List<Object> instead of a JSONArray;
        // it likewise returns null on a JSONException.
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
            return null;
        }
        return jsonObjects;
    }
}
