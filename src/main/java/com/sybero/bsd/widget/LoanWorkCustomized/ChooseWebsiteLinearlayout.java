/*
 * Shows one branch (网点) name and lets the user pick another from a list fetched from the server.
 * The one-argument constructor inflates the layout and posts the request. The response handler
 * parses the list into foos, builds a parallel array of names and attaches a click listener that
 * opens a SelectItemDialog. It may also preselect an index returned by IDCard.setSelectItemWebsit.
 * The chosen index, currentPositionCollateral, is shared by the dialog callback and the two
 * getters, which read the id or name from foos at that index.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.io.RequestManager.ExtendListener;
import com.sybero.bsd.utils.CommonUtils.ALERT_TYPE;
import com.sybero.bsd.utils.IDCard;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.SelectItemDialog;
import com.sybero.bsd.widget.model.WebsitBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.sybero.bsd.utils.CommonUtils.showAlert;
import static com.sybero.bsd.utils.LogUtils.LOGD;
import static com.sybero.bsd.utils.LogUtils.LOGE;

public class ChooseWebsiteLinearlayout extends LinearLayout {

    /**
     * Used as the log tag and also as the tag the request is queued under.
     */
    public final String TAG = LogUtils.makeLogTag(ChooseWebsiteLinearlayout.class);

    private Context context;


    private TextView loanWebsite;

    /**
     * Stays null until a successful response; each successful response replaces it with a freshly
     * parsed list.
     */
    private ArrayList<WebsitBean> foos;//网点List

    private SelectItemDialog selectItemDialog;
    /**
     * Index into both foos and the name array built from it; -1 means nothing is chosen yet.
     */
    private int currentPositionCollateral = -1;
    /**
     * Created on the first click and reused for later clicks.
     */
    private SelectItemDialog.Builder dialogBuild;

    /**
     * The layout must be inflated before findViewById can find the text view. The click listener
     * is attached only when the request succeeds, so until then this class gives the text view no
     * click behaviour.
     */
    public ChooseWebsiteLinearlayout(final Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_choose_website, this);
        loanWebsite = (TextView) findViewById(R.id.tv_loan_website);
        initWebsite();
    }


    /**
     * 已经选择过网点的  路过的页面
     * @param context
     * @param web
     */
    public ChooseWebsiteLinearlayout(final Context context,String web) {
        // Sends no request and sets no listener, so foos stays null and both getters return null;
        // the text is display only.
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_choose_website, this);
        loanWebsite = (TextView) findViewById(R.id.tv_loan_website);
        loanWebsite.setText(web);
    }

    /**
     * 初始化网点信息
     */
    private void initWebsite() {
        // Endpoint is the concatenation of the base URL resource and the branch path resource.
        String urlWebsite = context.getString(R.string.base_url) + context.getString(R.string.url_loanOrg);


        Map<String, String> params = new HashMap<String, String>();
        // The POST body carries a single form field, service.
        params.put("service", "授信");

        // One listener instance is shared by the JSON handler and the default error handler.
        ExtendListener extListener = handleWebsiteResponse();

        RequestManager
                .addRequest(new DataRequest(Request.Method.POST, urlWebsite,
                        params, RequestManager.getJsonResponseHandler(
                        extListener, ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(context,
                                extListener), true), TAG);

    }

    private ExtendListener handleWebsiteResponse() {
        return new ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body returns true without touching foos, the listener or the selection.
                if (null == jObj) {
                    LOGD(TAG, "Skip update adapter data!");
                    return true;
                }

                try {

                    // A missing or false success flag shows a data error toast; a missing data
                    // array throws JSONException, which ends in the same toast.
                    if (jObj.optBoolean("success", false)) {
                        JSONArray jArray = jObj.getJSONArray("data");
                        Type listType = new TypeToken<ArrayList<WebsitBean>>() {
                        }.getType();

                        // Gson maps each element of the array to a WebsitBean in array order.
                        foos = new Gson().fromJson(jArray.toString(), listType);

                        // datas[i] is the name of foos.get(i), so one dialog position indexes both
                        // arrays.
                        final String[] datas = new String[foos.size()];
                        for (int i = 0; i < foos.size(); i++) {
                            datas[i] = foos.get(i).getOrgName();
                        }

                        //选择网点
                        loanWebsite.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // The builder is kept, but a new dialog is created on every click
                                // with the current index passed in.
                                if (null == dialogBuild) {
                                    dialogBuild = new SelectItemDialog.Builder(context);
                                }
                                selectItemDialog = dialogBuild.create(datas, "选择网点", currentPositionCollateral, new SelectItemDialog.Builder.DialogSelect() {
                                    @Override
                                    public void back(int position) {
                                        // Stored before dismissing, so getOrgId and getOrgName see
                                        // the new choice at once.
                                        currentPositionCollateral = position;
                                        selectItemDialog.dismiss();

                                        loanWebsite.setText("" + datas[position]);
                                    }

                                });
                                selectItemDialog.show();
                                selectItemDialog.setCanceledOnTouchOutside(true);
                            }
                        });
                        // Preselection: if the helper returns 2, index 2 becomes the selection,
                        // datas[2] is shown, and getOrgId returns foos.get(2).getOrgId(); -1
                        // leaves the text and the selection unchanged.
                        int websiteNum = IDCard.setSelectItemWebsit(datas);
                        if (websiteNum > -1) {
                            currentPositionCollateral = websiteNum;
                            loanWebsite.setText("" + datas[currentPositionCollateral]);
                        }


                    } else {
                        showAlert(ALERT_TYPE.TOAST, R.string.data_error);
                    }

                } catch (JSONException e) {
                    LOGE(TAG, "", e);
                    showAlert(ALERT_TYPE.TOAST, R.string.data_error);
                }

                // Every non-null response, successful or not, returns true.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // Array responses and errors both return false and do nothing else here.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                //错误提示可以通过自己接口实现
                return false;
            }
        };
    }


    /**
     * 获取网点id
     *
     * @return
     */
    public String getOrgId() {
        // Returns null for an empty list or while nothing is chosen.
        String orgId = null;
        if (foos != null && foos.size() != 0 && currentPositionCollateral > -1) {
            // The index came from datas, which was built from this same list in the same order.
            WebsitBean dotEntity = foos.get(currentPositionCollateral);
            orgId = dotEntity.getOrgId();
        }
        return orgId;
    }

    /**
     * 获取网点名称
     *
     * @return
     */
    public String getOrgName() {
        // Same guard as getOrgId: null while the list is missing or empty, or while no index is
        // chosen.
        String orgName = null;
        if (foos != null && foos.size() != 0 && currentPositionCollateral > -1) {
            WebsitBean dotEntity = foos.get(currentPositionCollateral);
            orgName = dotEntity.getOrgName();
        }
        return orgName;
    }

}
