/*
 * Shows a grid of customer service entries fetched from the server and opens a matching screen
 * when one is tapped. onCreate builds the URL, queues a POST through RequestManager and finds the
 * grid. The response listener then either fills the grid through setupGrid or, on a network error,
 * swaps in a no-network view whose icon retries the request. setupGrid keeps three parallel
 * per-position collections (icons, labels and parsed beans), with one extra placeholder tile at
 * the end. The click handler picks the target screen from the tapped tile's icon.
 */
package com.sybero.bsd.ui.activities.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.CustomerDetailActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.adapters.AutoJustGridItemAdapter;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldCustomerServiceActivity extends BaseActivity {

    public final String TAG = LogUtils.makeLogTag(CustomerServiceActivity.class);

    /**
     * Icon resource per grid position. setupGrid builds it with one more slot than the server
     * list, and the click handler reads it back to choose the target screen.
     */
    private int[] ICON_ITEM ;
    /**
     * Tile labels, parallel to ICON_ITEM and the same length.
     */
    private String[] ICON_DESC;
    private GridView gridView;
    private String url;
    /**
     * Beans parsed from the server list in the same order, so index i matches tile i for every
     * tile except the trailing placeholder.
     */
    private ArrayList<CustomerAddBean> customerAddBeenData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_customer_service);
        // The URL must be set before initData, which reads it when building the request.
        url = getString(R.string.base_url) + getString(R.string.old_url_customer_service);
        initData();
        initView();
    }

    private void initView() {
        ActionTitleLayout actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("服务");
        gridView = (GridView) findViewById(R.id.main_grid);
    }

    @Override
    public void onResume() {
        // Records this screen as the application's current activity each time it returns to the
        // foreground.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * Posts an empty parameter map. The no-network retry icon reuses this method, so each tap
     * queues a fresh request.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();

        RequestManager.ExtendListener extListener = handleResponse(true);
        DataRequest dR = new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), false);
        RequestManager.addRequest(dR, this.TAG, true, true);
    }

    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object changes no views. A response without success true shows a data
                // error toast and leaves the grid as it was.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    // A successful reply undoes any earlier no-network state before the grid is
                    // rebuilt.
                    gridView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_net_work).setVisibility(View.GONE);
                    setupGrid(jObj);
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Only network errors switch to the no-network view; other errors leave the
                // current views as they are.
                if (error instanceof NetworkError) {
                    gridView.setVisibility(View.GONE);
                    findViewById(R.id.no_net_work).setVisibility(View.VISIBLE);
                    // The retry listener is set again on each network error, replacing the
                    // previous one.
                    findViewById(R.id.no_wifi_icon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
                return false;
            }

        };
    }

    private void setupGrid(JSONObject job) {
        // A new list is made on each call, so a retry rebuilds the beans instead of appending to
        // the old ones.
        customerAddBeenData = new ArrayList<>();
        try {
            // getJSONArray throws when data is missing or not an array. The catch then toasts a
            // data error and returns before any adapter is set, so an earlier grid stays.
            JSONArray data=job.getJSONArray("data");
            // one extra slot for the trailing "more to come" item
            ICON_ITEM=new int[data.length()+1];
            ICON_DESC=new String[data.length()+1];
            for (int i=0;i<data.length();i++){
                CustomerAddBean customerAddBeanItem=new CustomerAddBean();
                    JSONObject gson=data.getJSONObject(i);
                    Gson gson1=new Gson();
                     // The entry is turned back into text and bound by Gson to CustomerAddBean by
                     // field name. It is then read again for its type and name.
                     customerAddBeanItem=gson1.fromJson(String.valueOf(gson),CustomerAddBean.class);
                     customerAddBeenData.add(customerAddBeanItem);
                    JSONObject obk=data.getJSONObject(i);
                    // optInt gives 0 when type is absent or not numeric, so such entries fall to
                    // the default case. optString gives an empty label for a missing name.
                    int type =obk.optInt("type");
                    String opt_name=obk.optString("name");
                ICON_DESC[i]=opt_name;
                    // Types 1 to 6 get their own icons. Any other type gets the placeholder icon,
                    // so its tile behaves like the trailing placeholder when tapped.
                    switch (type){
                        case 1:{
                            ICON_ITEM[i]=R.drawable.iv_customer_law;
                        }
                        break;
                        case 2:{
                            ICON_ITEM[i]=R.drawable.iv_customer_ospital;
                        }
                        break;
                        case 3:{
                            ICON_ITEM[i]=R.drawable.iv_customer_epi;
                        }
                        break;
                        case 4:{
                            ICON_ITEM[i]=R.drawable.iv_customer_grant;
                        }
                        break;
                        case 5:{
                            ICON_ITEM[i]=R.drawable.iv_customer_insurance;
                        }
                        break;
                        case 6:{
                            ICON_ITEM[i]=R.drawable.iv_service_discount_store;
                        }
                        break;
                        default:{
                            ICON_ITEM[i]=R.drawable.looking_forward;
                        }break;
                    }
            }
            // Example: three entries with types 1, 6 and 9 give ICON_ITEM of length 4, holding
            // law, discount store, placeholder and placeholder, with the fixed label in slot 3.
            ICON_ITEM[data.length()]=R.drawable.looking_forward;
            ICON_DESC[data.length()]="期待更多...";
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
            return;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        // One map per tile, keyed "img" and "desc" to match the from-keys given to the adapter, so
        // each value lands in item_img or item_desc.
        for (int i = 0; i < ICON_ITEM.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("img", ICON_ITEM[i]);
            map.put("desc", ICON_DESC[i]);
            items.add(map);

        }
        AutoJustGridItemAdapter adapter = new AutoJustGridItemAdapter(gridView, this, items, R.layout.main_grid_item, new String[]{"img", "desc"}, new int[]{R.id.item_img, R.id.item_desc});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The target is chosen by icon rather than by type number, so the icon a type was
              // mapped to above decides where a tap leads.
              int  positionItem=ICON_ITEM[position];
                Intent intent = null;
                switch (positionItem) {
                    case R.drawable.iv_customer_law:
                        // Types 1 to 5 need MainApplication.checkLoginAndNameLoan to pass. When it
                        // fails, the method returns with no navigation and no toast.
                        if (MainApplication.checkLoginAndNameLoan()) {
                            intent = new Intent(OldCustomerServiceActivity.this, CustomerLawDetailActivity.class);
                            break;
                        }
                        return;
                    case R.drawable.iv_customer_ospital:
                        if (MainApplication.checkLoginAndNameLoan()) {
                            intent = new Intent(OldCustomerServiceActivity.this, CustomerDetailActivity.class);
                            break;
                        }
                        return;
                    case R.drawable.iv_customer_epi:
                        if (MainApplication.checkLoginAndNameLoan()) {
                            intent = new Intent(OldCustomerServiceActivity.this, CustomerDetailActivity.class);
                            break;
                        }
                        return;
                    case R.drawable.iv_customer_grant:
                        if (MainApplication.checkLoginAndNameLoan()) {
                            intent = new Intent(OldCustomerServiceActivity.this, CustomerDetailActivity.class);
                            break;
                        }
                        return;
                    case R.drawable.iv_customer_insurance:
                        if (MainApplication.checkLoginAndNameLoan()) {
                            intent = new Intent(OldCustomerServiceActivity.this, CustomerDetailActivity.class);
                            break;
                        }
                        return;
                    case R.drawable.iv_service_discount_store:
                        // The discount-store tile opens the recruit list without the login check.
                        intent = new Intent(OldCustomerServiceActivity.this, RecruitServiceActivity.class);

                        break;
                    default:
                        break;
                }
                // Placeholder icons fall to the default case and leave intent null. This keeps the
                // trailing tile, which has no bean at its position, away from
                // customerAddBeenData.get and shows a toast instead.
                if (intent != null && positionItem != R.drawable.looking_forward) {
                    // RecruitServiceActivity reads name, id, desc and type from these extras to
                    // title its screen and filter its list.
                    intent.putExtra("name",customerAddBeenData.get(position).getName());
                    intent.putExtra("desc",customerAddBeenData.get(position).getDesc());
                    intent.putExtra("id",customerAddBeenData.get(position).getId());
                    intent.putExtra("type",customerAddBeenData.get(position).getType());
                    intent.putExtra("company",customerAddBeenData.get(position).getCompany());
                    startActivity(intent);
                } else {

                    ToastUtils.showToast(OldCustomerServiceActivity.this, "敬请期待");
                }
            }
        });
    }

    /**
     * Holder whose fields Gson binds by name from one server entry. The click handler reads id,
     * type, name, desc and company from it for intent extras.
     */
    public class CustomerAddBean {
        private String id;
        private String type;
        private String name;
        private String pic;
        private String target;
        private String desc;
        private String company;

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getId() {
            return this.id;
        }

        public String getType() {
            return this.type;
        }

        public String getName() {
            return this.name;
        }

        public String getPic() {
            return this.pic;
        }

        public String getTarget() {
            return this.target;
        }

        public String getDesc() {
            return this.desc;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getCompany() {
            return company;
        }
    }
}
