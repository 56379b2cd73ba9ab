/*
 * Loads one loan order by the "id" extra, shows its applicant form in a single
 * LoanCustomerBaseFragment, and lets the user save edits back to the server. onCreate reads the
 * intent, binds views, builds the shared loading dialog and posts the detail request. Its success
 * handler calls initTem, which parses the templet list and copies JSON snapshots of the applicant
 * and loan fields into string fields; it then builds the page for the "type" extra and runs
 * initTab. The save button reads the fragment's data into creditLoanBean and posts it. The loading
 * dialog shown before each request is cancelled on every response path.
 */
package com.sybero.bsd.ui.activities.loanedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.ChooseCreditType;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.loanedit.LoanCustomerBaseFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplySendPicFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.PicTypeInterface;
import com.sybero.bsd.widget.LoanWorkCustomized.ShowError;
import com.sybero.bsd.widget.LoanWorkCustomized.TypeResultFatherDeserializer;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.bsd.widget.model.loanModel.LoanPersonBaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLoanTimeLineDetailActivity extends LoanEditBaseActivity {

    /**
     * Built in initTem with only the order id; sendSubmitInit adds the applicant, flags, repay
     * type and templet values before the bean is serialized for saving.
     */
    private CreditLoanBean creditLoanBean;
    /**
     * Raw JSON text of data.creditLoan.loanOrderApplyPerson, or an empty string when that path is
     * missing; handed to the fragment as "personType".
     */
    private String loanPersonBaseBean;
    /**
     * Branch name from assignOrgName, passed to the fragment only by initSeeContent.
     */
    private String webSite = "";
    /**
     * JSON text of the six loan fields copied by initTem, handed to the fragment as "loanOlder".
     */
    private String olderData;
    /**
     * Applicant id from the same person object, or "" when it is missing; passed to the fragment
     * as "id".
     */
    private String personId;
    /**
     * Raw JSON text of the order's loanProductMaterialList, or null when any level of that path is
     * absent.
     */
    private String loanProductMaterialList;

    private Dialog loading;

    /**
     * Order id from the intent; sent as orderId in the detail request.
     */
    private String id;
    /**
     * Page mode from the intent, defaulting to "2". handleResponse and finishThis branch on it,
     * and "2" is the view mode.
     */
    private String type;
    private HashMap<Long,PicTypeInterface> map;
    private TabLayout mTab;
    private ViewPager mContentVp;
    private LinearLayout llSaveItem;
    private TextView btnSaveNowPage;
    private LinearLayout refreshLine;
    private TextView refreshRemind;
    private ContentPagerAdapter contentAdapter;
    /**
     * Pages of the view pager. It stays null until the detail response arrives and is read live by
     * ContentPagerAdapter and sendSubmitInit.
     */
    private List<Fragment> mFragList;
    public final String TAG = LogUtils.makeLogTag(CustomerLoanTimeLineDetailActivity.class);

    //页面初始化需要的数据
    private ArrayList<LoanCustomerFatherBean> beanList;

    /**
     * Implemented as a no-op in this activity.
     */
    @Override
    public void addHashMap(long id, PicTypeInterface picTypeInterface) {
    }

    /**
     * Filled from the typeName and typeId extras in onCreate.
     */
    private String name = "";
    private String nameId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any request, because the error handlers in initUsing and sendSubmit are built
        // from MainApplication.currActivity.
        MainApplication.currActivity = this;
        setContentView(R.layout.activity_custom_loan_apply);
        name = getIntent().getStringExtra("typeName");
        nameId = getIntent().getStringExtra("typeId");
        map = new HashMap<>();
        // Order matters: id, type, the views and the dialog must all exist before initUsing shows
        // the dialog and sends the request whose response fills the pager and save bar.
        findView();
        getInitData();
        initDialog();
        initTel();
        initUsing();
        initSubmitEvent();
    }

    private void findView() {
        mTab = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        llSaveItem = (LinearLayout) findViewById(R.id.ll_save_item);
        btnSaveNowPage = (TextView) findViewById(R.id.btn_save_now_page);
        refreshLine = (LinearLayout) findViewById(R.id.refresh_line);
        refreshRemind = (TextView) findViewById(R.id.refresh_remind);
    }

    private void initDialog() {
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        // The dialog is not cancelable, and this listener consumes the first back-key event
        // (repeat count 0), so the spinner stays up until a response handler cancels it.
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Copies the order id and mode from the intent. A missing id shows a toast and finishes the
     * activity; a missing type falls back to view mode "2".
     */
    public void getInitData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        if (id == null) {
            ToastUtils.showShortToast("订单出错，请联系客服");
            finish();
        }
        if (type == null) {
            type = "2";
        }
    }

    private void initTel() {
        // INVISIBLE hides the hotline button but keeps its layout space; its click handler is
        // still registered below.
        findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
        findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.phoneDialog(CustomerLoanTimeLineDetailActivity.this, "若有疑问，可咨询客户热线", CustomerLoanTimeLineDetailActivity.this.getResources()
                        .getString(R.string.custom_tel), "取消", "拨打");
            }
        });
        // The credit type extra chooses the title text, and tapping the title leaves through
        // finishThis.
        String creditType = getIntent().getStringExtra("creditType");
        ((TextView) findViewById(R.id.title_name)).setText(ChooseCreditType.getCreditTypeName(creditType));
        findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }

    /****
     * 查看模式直接退出，其他模式先确认
     * **/
    private void finishThis() {
        if ("2".equals(type)) {
            finish();
        } else {
            CommonUtils.showDialog("提示", "确认退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        }
    }

    private void initUsing() {
        loading.show();
        // The detail request always sends type "1", whatever page mode this activity is in. The
        // dialog shown above is cancelled by handleResponse.
        String url = getString(R.string.base_url) + getString(R.string.url_loan_order_detail);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", id);
        params.put("type", "1");
        RequestManager.ExtendListener extListener = handleResponse();
        DataRequest request = new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler
                (extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * A null body only cancels the spinner. A body with success:true is parsed, and the page is
     * built for the current mode; any other body shows the data_error toast. A mode other than
     * "0", "1" or "2" builds no fragment and no tabs.
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    loading.cancel();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        // initTem must run first, because every init*Content method reads the
                        // fields it fills.
                        initTem(jObj);
                        if ("0".equals(type)) {
                            llSaveItem.setVisibility(View.VISIBLE);
                            initNewContent();
                            // initTab needs contentAdapter, which each init*Content call creates.
                            initTab();
                        } else if ("1".equals(type)) {
                            llSaveItem.setVisibility(View.VISIBLE);
                            initRealContent();
                            initTab();
                        } else if ("2".equals(type)) {
                            llSaveItem.setVisibility(View.VISIBLE);
                            // In view mode the save bar ends up hidden, because this lookup finds
                            // the same ll_save_item view that was set visible just above.
                            CustomerLoanTimeLineDetailActivity.this.findViewById(R.id.ll_save_item).setVisibility(View.GONE);
                            initSeeContent();
                            initTab();
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    loading.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                loading.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loading.cancel();
                return false;
            }
        };
    }

    //里面初始化数据
    private void initTem(JSONObject jObj) {
        GsonBuilder gsonb = new GsonBuilder();
        // The registered deserializer decides how each templetList element becomes a
        // LoanCustomerFatherBean.
        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        beanList = gson.fromJson(jObj.optJSONArray("templetList").toString(), new TypeToken<ArrayList<LoanCustomerFatherBean>>() {}.getType());
        creditLoanBean = new CreditLoanBean();
        // optJSONObject returns null for a missing key, so an absent level makes the next call
        // throw NullPointerException. The generic catch turns that into the fallback value.
        try {
            loanProductMaterialList = jObj.optJSONObject("data")
                    .optJSONObject("creditLoan").optJSONArray("loanProductMaterialList").toString();
        }catch (Exception e){
            loanProductMaterialList = null;
        }
        try {
            creditLoanBean.setId(jObj.optJSONObject("data").optJSONObject("creditLoan").optString("id"));
            loanPersonBaseBean = jObj.optJSONObject("data")
                    .optJSONObject("creditLoan").optJSONObject("loanOrderApplyPerson").toString();
            personId = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONObject("loanOrderApplyPerson").optString("id");
        } catch (Exception e) {
            // Without the applicant object the order cannot be shown, so the strings are blanked
            // and the activity is finished with a toast.
            loanPersonBaseBean = "";
            personId = "";
            ToastUtils.showShortToast("此订单出现问题，请联系客服");
            finish();
        }
        try {
            webSite = jObj.optJSONObject("data").optJSONObject("creditLoan").optString("assignOrgName");
        } catch (Exception e) {
        }
        // Snapshot of the loan terms. optString yields "" for a missing key; for example, a
        // creditLoan with loanMoney 5000 and no loanMonth gives "loanMoney":"5000" and
        // "loanMonth":"".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loanMoney", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("loanMoney"));
            jsonObject.put("loanUseway", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("loanUseway"));
            jsonObject.put("loanMonth", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("loanMonth"));
            jsonObject.put("productName", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("productName"));
            jsonObject.put("repayType", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("repayType"));
            jsonObject.put("productId", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("productId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        olderData = jsonObject.toString();
    }

    /****
     * 保存和编辑按钮的监听
     * */
    private void initSubmitEvent() {
        btnSaveNowPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception during submit is logged and swallowed, so the click leaves the
                    // page as it is.
                    sendSubmitInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hidden so that only the save button is offered on this page.
        findViewById(R.id.btn_edit).setVisibility(View.GONE);
    }

    /****
     * 点击提交
     */
    private void sendSubmitInit() {
        // A second page, when present, is taken to be the picture-upload fragment, and it blocks
        // submit while it reports uploads in progress. Page 0 is always the
        // LoanCustomerBaseFragment built by the init*Content methods.
        if (mFragList.size() == 2 && ((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
            ToastUtils.showToast(this, "图片上传中，请稍后提交");
        } else {
            Map<String,String> mapOldBean = new HashMap<>();
            LoanPersonBaseBean baseBean = ((LoanCustomerBaseFragment)mFragList.get(0)).getBaseData();
            // A null base bean ends the submit without any message from this method.
            if (baseBean!=null){
                creditLoanBean.setLoanOrderApplyPerson(baseBean);
                // Fixed flag values sent with every save from this page.
                creditLoanBean.setCreditFlag("0");
                creditLoanBean.setSubmitFlag("1");
                creditLoanBean.setRepayType((((LoanCustomerBaseFragment)mFragList.get(0)).getRepayType()));
                JSONArray dataTemplt = ((LoanCustomerBaseFragment) mFragList.get(0)).getTempletData();
                // ShowError is read after the fragment calls above. Its list is cleared once the
                // message is shown, so the next attempt starts empty.
                if (ShowError.isErrorHere()){
                    ToastUtils.showShortToast(ShowError.getError());
                    ShowError.clearList();
                }else{
                    creditLoanBean.setTempletValueList(dataTemplt.toString());
                    // The request carries the whole bean as one JSON string under creditLoan, plus
                    // type "2".
                    mapOldBean.put("creditLoan",new Gson().toJson(creditLoanBean));
                    mapOldBean.put("type", "2");
                    // Shown here and cancelled through cancelList by handleLoanResponse.
                    loading.show();
                    sendSubmit(mapOldBean);
                }
            }
        }
    }

    /**
     * Posts to the update endpoint with the same handler setup as initUsing.
     */
    private void sendSubmit(Map<String,String> mapOldBean){
        String url = getString(R.string.base_url) + getString(R.string.url_update_credit_loanOrder);
        RequestManager.ExtendListener extListener = handleLoanResponse();
        DataRequest request = new DataRequest(Request.Method.POST, url, mapOldBean, RequestManager.getJsonResponseHandler
                (extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
        RequestManager.addRequest(request, TAG);
    }
    /**
     * Every outcome cancels the spinner. A body with success:true shows the success toast, a
     * non-null body without it shows the failure toast, and a null body shows nothing; the user
     * stays on the page in each case.
     */
    private RequestManager.ExtendListener handleLoanResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        cancelList();
                        ToastUtils.showToast(CustomerLoanTimeLineDetailActivity.this, "提交成功");
                    } else {
                        ToastUtils.showShortToast("失败");
                        cancelList();
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                cancelList();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                cancelList();
                return false;
            }
        };
    }

    /**
     * Checks isShowing first, so calling it from several paths does no harm.
     */
    private void cancelList() {
        if (loading.isShowing()) {
            loading.cancel();
        }
    }

    /**
     * Page titles indexed by pager position; each array holds two entries.
     */
    private String[] dataShow = {"申请人信息", "资料预览"};
    private String[] dataEdit = {"申请人信息", "上传资料"};

    /**
     * Arguments for type "0": editable, needWebsite true and hasOldData false, even though
     * loanOlder is still passed.
     */
    private void initNewContent() {
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType",loanPersonBaseBean);
        argsData.putString("id",personId);
        argsData.putBoolean("canEditor", true);
        argsData.putBoolean("needWebsite", true);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", false);
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);

        // The tab strip is hidden because the pager holds a single page. An offscreen limit of 2
        // keeps up to two pages on each side of the visible one alive.
        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * Arguments for type "1": the same as type "0", but with hasOldData true and no needWebsite
     * flag.
     */
    private void initRealContent() {
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType",loanPersonBaseBean);
        argsData.putString("id",personId);
        argsData.putBoolean("canEditor", true);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);

        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * Arguments for view mode "2": canEditor false, hasOldData true, and the branch name added as
     * "website".
     */
    private void initSeeContent() {
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType",loanPersonBaseBean);
        argsData.putString("id",personId);
        argsData.putString("website",webSite);
        argsData.putBoolean("canEditor", false);//是否可以编辑
        argsData.putBoolean("hasOldData", true);
        argsData.putString("loanOlder", olderData);
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);

        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * Styles the tab strip (normal colour finance_word, selected news_true, elevation 10) and
     * binds it to the pager. notifyDataSetChanged runs first so the tabs are built from the
     * current page count.
     */
    private void initTab() {
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.setTabTextColors(
                ContextCompat.getColor(this, R.color.finance_word),
                ContextCompat.getColor(this, R.color.news_true));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.news_true));
        ViewCompat.setElevation(mTab, 10);
        contentAdapter.notifyDataSetChanged();
        mTab.setupWithViewPager(mContentVp);
    }

    /**
     * Reads mFragList on each call, so the list must be assigned before the adapter is set on the
     * pager.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragList.get(position);
        }

        @Override
        public int getCount() {
            return mFragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "2" == type?
                    dataShow[position]:dataEdit[position];
        }
    }

}
