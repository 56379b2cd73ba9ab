/*
 * Shows a two-page loan application form in a ViewPager under a row of header tabs, and posts the
 * edited application to the server. When the launching intent has no "data" extra, the order
 * detail is fetched by id, and the intent's "type" extra picks one of three layouts: an editable
 * form, an editable form that also receives the raw server JSON as "cache", or a read-only
 * preview. When "data" is present, the "data" and "imgs" extras feed the editable form directly.
 * Each path first adds the header tabs, then builds mFragList with one fragment per tab, then
 * binds the adapter. On submit, page 0 supplies the CreditLoanBean and page 1 supplies the image
 * URLs to add and remove, while a "submitFlag" extra of "2" marks proxy filing, which shows a
 * reminder banner and asks for confirmation before leaving.
 */
package com.sybero.bsd.ui.activities.loanfour;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplyFormLeftFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplyFormShowDataFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplySendPicFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanShowPicFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.NewsTitleTextView;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.bsd.widget.model.loanModel.CreditLoanEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款图文四期 --> 申请贷款申请表
 */
public class LoanApplyFormActivity extends BaseActivity {

    /**
     * Log tag, also passed as the tag of both requests this screen queues through
     * RequestManager.addRequest.
     */
    public final String TAG = LogUtils.makeLogTag(LoanApplyFormActivity.class);

    private ViewGroup mTabs;
    private ViewPager mViewPager;
    /**
     * Pages of the pager, in tab order: index 0 is the applicant form or its preview, and index 1
     * is the upload page or the picture preview. sendSubmit, onActivityResult and onDestroy reach
     * the fragments through these fixed indexes.
     */
    private List<Fragment> mFragList;
    private FragmentViewPagerAdapter mViewPageAdapter;
    /**
     * Order id from the "id" extra; it is sent as orderId when fetching and passed to the editable
     * fragments.
     */
    private String id;
    /**
     * Form data as a JSON string, taken either from the "data" extra or from the server's
     * creditLoan object after a Gson round trip through CreditLoanEntity.
     */
    private String dataCreditValues;
    /**
     * JSON array text of the loan's material list, taken from the "imgs" extra or from the
     * creditLoan object's loanProductMaterialList.
     */
    private String loanProductMaterialList;
    private AlertDialog.Builder builder;
    /**
     * Progress dialog shown while a request is in flight; every callback of both response
     * listeners cancels it.
     */
    private Dialog loading;

    private LinearLayout refreshLine;
    private TextView refreshRemind;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    /**
     * Overwritten from the "submitFlag" extra in initTipView, so it may become null; every check
     * is written as "2".equals(submitFlag), which handles null.
     */
    private String submitFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loan_apply_form);

        // Registering this activity as current before any request lets the default error handler
        // and DialogUtils.showDialog, which both receive MainApplication.currActivity, target this
        // screen.
        MainApplication.currActivity = this;
        id = getIntent().getStringExtra("id");
        // The loading dialog must exist before initUsing, which shows it immediately.
        initDialog();
        // 提交过去，显示数据过来
        if (getIntent().getStringExtra("data") == null || getIntent().getStringExtra("data").length() == 0) {
            // 网络请求数据
            initUsing();
        } else {
            // Data handed over by the caller skips the network fetch and opens the editable form
            // through initData.
            dataCreditValues = getIntent().getStringExtra("data");
            loanProductMaterialList = getIntent().getStringExtra("imgs");
            initData();
        }
        // initTipView runs after the pager setup, but the title and back handlers read submitFlag
        // when clicked rather than when registered, so they still see the value it assigns.
        initTipView();
    }

    /**
     * Prepares the dismissible banner: ToastLine fades it in over 500 ms, and tapping delete_item
     * fades it out over 300 ms, after which the banner and empty_view are both hidden.
     */
    private void initTipView(){
        refreshLine = (LinearLayout) findViewById(R.id.refresh_line);
        refreshRemind = (TextView) findViewById(R.id.refresh_remind);
        findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing a running fade-in first lets the fade-out start at once, even while the
                // banner is still appearing.
                refreshLine.clearAnimation();
                refreshLine.setAnimation(hideAnimation);
                hideAnimation.startNow();
            }
        });
        showAnimation = new AlphaAnimation(0,1);
        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAnimation = new AlphaAnimation(1,0);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the fade ends, so the banner stays in place for the
                // full 300 ms; an AlphaAnimation without fill-after would otherwise leave the view
                // at full alpha once it finishes.
                refreshLine.setVisibility(View.GONE);
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        submitFlag = getIntent().getStringExtra("submitFlag");
        // Only proxy filing, submitFlag "2", shows the reminder banner on open.
        if("2".equals(submitFlag)){
            ToastLine("提醒：您正在使用代报功能，替客户代为申报");
        }
    }

    /**
     * Shows the message in the banner and starts the fade-in; empty_view becomes visible with the
     * banner and is hidden with it again by the fade-out.
     */
    private void ToastLine(String message){
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        refreshLine.setVisibility(View.VISIBLE);
        refreshRemind.setText(message);
        refreshLine.setAnimation(showAnimation);
        showAnimation.startNow();
    }

    private void initDialog() {
        this.loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        // The back key is consumed on its first press (repeat count 0), so together with
        // setCancelable(false) the spinner cannot be dismissed while a request runs.
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    /**
     * Fetches the order detail for id by POST with type "1"; handleResponse processes the answer
     * and decides which of the three page layouts is built.
     */
    private void initUsing() {

        loading.show();
        String url = getString(R.string.base_url) + getString(R.string.url_loan_order_detail);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", id);
        params.put("type", "1");
        RequestManager.ExtendListener extListener = handleResponse();
        DataRequest repairRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener)
                , true);
        RequestManager.addRequest(repairRequest, TAG);
    }

    /**
     * Every callback cancels the loading dialog. On success the creditLoan object under data is
     * read, and the intent's "type" extra chooses the layout. A "0" runs initData, like the
     * handed-over path; "1" builds editable pages through setupCanDedit; any other value,
     * including a missing extra, builds the read-only preview. A reply without success true only
     * shows the data error toast.
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                loading.cancel();
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        JSONObject data = jObj.optJSONObject("data").optJSONObject("creditLoan");
                        if ("0".equals(getIntent().getStringExtra("type"))) {
                            // The material list keeps the server's raw array text, while the form
                            // data passes through CreditLoanEntity, so dataCreditValues holds only
                            // the fields that class maps.
                            loanProductMaterialList = data.optJSONArray("loanProductMaterialList").toString();
                            Gson gson = new Gson();
                            CreditLoanEntity creditLoanEntity = gson.fromJson(data.toString(), CreditLoanEntity.class);
                            dataCreditValues = new Gson().toJson(creditLoanEntity);
                            initData();
                            findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                        } else {
                            if ("1".equals(getIntent().getStringExtra("type"))) {
                                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                                loanProductMaterialList = data.optJSONArray("loanProductMaterialList").toString();
                                Gson gson = new Gson();
                                CreditLoanEntity creditLoanEntity = gson.fromJson(data.toString(), CreditLoanEntity.class);
                                dataCreditValues = new Gson().toJson(creditLoanEntity);
                                mTabs = (ViewGroup) findViewById(R.id.header_bar);
                                mViewPager = (ViewPager) findViewById(R.id.view_pager);
                                // Follows the same order as initData (tabs, title bar, fragments,
                                // adapter), but setupCanDedit replaces setupTab, so the pages get
                                // "charge" true and the raw creditLoan JSON as "cache".
                                addTab();
                                setupActionBar();
                                setupCanDedit(data.toString());
                                setupViewPager();
                                findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            sendSubmit();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                loanProductMaterialList = data.optJSONArray("loanProductMaterialList").toString();
                                mTabs = (ViewGroup) findViewById(R.id.header_bar);
                                mViewPager = (ViewPager) findViewById(R.id.view_pager);
                                // The preview uses its own tab titles and setupShowTab. No submit
                                // listener is attached and the button is hidden, since sendSubmit
                                // casts the pages to the editable fragment types.
                                addTabSee();
                                setupActionBar();
                                setupShowTab(data.toString());
                                setupViewPager();
                                findViewById(R.id.btn_submit).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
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

    /**
     * Builds the editable layout from dataCreditValues and loanProductMaterialList and wires
     * btn_submit to sendSubmit. The order matters: setupTab creates one fragment per header child,
     * and setupViewPager needs mFragList filled.
     */
    private void initData() {

        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        addTab();
        setupActionBar();
        setupTab();
        setupViewPager();
        // 是否需要提交
        findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A JSONException raised while building the request is only printed, and the
                    // screen stays as it is.
                    sendSubmit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds the two read-only header tabs. Each setup method creates one page per child of mTabs,
     * so the tab adders run exactly once, before it.
     */
    private void addTabSee() {
        String[] data = new String[]{"申请人信息", "资料预览"};
        for (int i = 0; i < data.length; i++) {
            NewsTitleTextView baseTextview = new NewsTitleTextView(this, data[i]);
            mTabs.addView(baseTextview);
        }
    }

    /**
     * Adds the two editable header tabs: the applicant info page and the upload material page.
     */
    private void addTab() {
        String[] data = new String[]{"申请人信息", "上传资料"};
        for (int i = 0; i < data.length; i++) {
            NewsTitleTextView baseTextview = new NewsTitleTextView(this, data[i]);
            mTabs.addView(baseTextview);
        }
    }

    /**
     * Tags each header with its index, selects the first and attaches the shared click handler.
     * Both editable pages then get the same arguments: id, form JSON, material list, the raw
     * creditLoan JSON as "cache", and "charge" set to "true". Child 0 gets the form fragment and
     * every later child the upload fragment.
     */
    private void setupCanDedit(String jsonObject) {
        View each;
        Bundle args;
        Fragment frag;
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            each.setTag(i);

            args = new Bundle();
            args.putString("id", id);
            args.putString("data", dataCreditValues);
            args.putString("imgs", loanProductMaterialList);
            args.putString("cache", jsonObject);
            args.putString("charge", "true");

            if (i == 0) {
                frag = new LoanApplyFormLeftFragment();
            } else {
                frag = new LoanApplySendPicFragment();
            }
            frag.setArguments(args);
            mFragList.add(frag);
        }
    }

    /**
     * Same as setupCanDedit except that no "cache" is passed and "charge" is "false"; used when
     * the form data comes from the intent or from a type "0" fetch.
     */
    private void setupTab() {
        View each;
        Bundle args;
        Fragment frag;
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            each.setTag(i);

            args = new Bundle();
            args.putString("id", id);
            args.putString("data", dataCreditValues);
            args.putString("imgs", loanProductMaterialList);
            args.putString("charge", "false");

            if (i == 0) {
                frag = new LoanApplyFormLeftFragment();
            } else {
                frag = new LoanApplySendPicFragment();
            }
            frag.setArguments(args);
            mFragList.add(frag);
        }
    }

    /**
     * Builds the preview pages: page 0 gets only the raw creditLoan JSON as "data", and page 1
     * only the material list as "imgs".
     */
    private void setupShowTab(String data) {
        View each;
        Bundle args;
        Fragment frag;
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            each.setTag(i);

            args = new Bundle();
            if (i == 0) {
                args.putString("data", data);
                frag = new LoanApplyFormShowDataFragment();
            } else {
                args.putString("imgs", loanProductMaterialList);
                frag = new LoanShowPicFragment();
            }
            frag.setArguments(args);
            mFragList.add(frag);
        }
    }

    /**
     * A click on an already selected tab is ignored. Otherwise the tab with the matching tag is
     * selected, all others are cleared, and the pager moves to that index.
     */
    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    int count = mTabs.getChildCount();
                    int selectPos = 0;
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);
                        // Tags are Integer objects autoboxed from setTag(i); for small indexes
                        // such as 0 and 1, autoboxing returns cached instances, so == finds the
                        // matching tab.
                        if (v.getTag() == tab.getTag()) {
                            tab.setSelected(true);
                            selectPos = i;
                        } else {
                            tab.setSelected(false);
                        }
                    }
                    // Swipes also reach here. Example: a swipe to page 1 makes onPageSelected
                    // click tab 1, which selects it, clears tab 0 and calls setCurrentItem(1) on
                    // the page already shown, so nothing further happens.
                    mViewPager.setCurrentItem(selectPos);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        // Restores currActivity after another screen was on top, so later requests and dialogs
        // target this activity.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * Setup ActionBar.
     */
    private void setupActionBar() {
        // The title acts as a back button. In proxy mode it asks for confirmation and, on confirm,
        // opens MainMenuActivity before finishing; otherwise it just finishes.
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("贷款申请表");
        findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("2".equals(submitFlag)){
                    // 代报功能情况下
                    CommonUtils.showDialog("提示", "确认退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(LoanApplyFormActivity.this, MainMenuActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        // The cancel listener does nothing, so the form stays open.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                }else{
                    finish();
                }
            }
        });

        String showtel = getIntent().getStringExtra("showTel");
        // The hotline button is hidden in both cases: "true" keeps its layout space with
        // INVISIBLE, and any other value, including none, removes it with GONE.
        if ("true".equals(showtel)) {
            findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.tel_dialog).setVisibility(View.GONE);
        }

        // 客服代表热线
        findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出询问框
                DialogUtils.phoneDialog(LoanApplyFormActivity.this, "若有疑问，可咨询客户热线",
                        LoanApplyFormActivity.this.getResources().getString(R.string.custom_tel), "取消", "拨打");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with RESULT_OK delivers the picker's "intent_selected_picture" list to the upload
        // page at index 1.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            LoanApplySendPicFragment fragment = (LoanApplySendPicFragment) mFragList.get(1);
            fragment.setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
        }
    }

    /**
     * Binds mFragList to the pager and starts on page 0, matching the tab the setup methods
     * preselect.
     */
    private void setupViewPager() {
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 3 exceeds the two pages, so neither page's view is torn down while the other
        // is shown, and the form input and upload state stay alive for sendSubmit.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header tabs in step with swipes by reusing the tab click logic.
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the upload page stop its work when the screen closes. Any exception is ignored;
        // this includes the preview layout, where page 1 is a LoanShowPicFragment and the cast
        // fails.
        try {
            if (mFragList != null)
                ((LoanApplySendPicFragment) mFragList.get(1)).onDestroyActivity();
        } catch (Exception e) {}
    }

    /**
     * While the upload page reports canNotSend, this only shows a toast asking the user to wait.
     * Otherwise the bean from page 0 receives the upload page's URLs to delete and insert, is
     * serialized with Gson as "creditLoan" with type "1", and is posted. A null bean from the form
     * sends nothing.
     */
    private void sendSubmit() throws JSONException {
        if (((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
            ToastUtils.showToast(this, "图片上传中，请稍后提交");
        } else {
            Map<String, String> map = new HashMap<>();
            CreditLoanBean creditLoanBean = ((LoanApplyFormLeftFragment) mFragList.get(0)).getCreditLoanBean();
            if (creditLoanBean != null) {
                creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) mFragList.get(1)).getDeleteUrl());
                creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) mFragList.get(1)).getInstertUrl());

                // 请求后台
                map.put("creditLoan", new Gson().toJson(creditLoanBean));
                map.put("type", "1");
                // The dialog is shown before the request is queued, and each callback of
                // handleLoanResponse cancels it.
                loading.show();

                String url = "";
                // The bean's own submitFlag, not the intent's, chooses the endpoint: "2" goes to
                // url_using_type_second, and anything else, including null, goes to
                // url_update_credit_loanOrder. The null check comes first because getSubmitFlag()
                // may return null.
                if(creditLoanBean.getSubmitFlag() != null && creditLoanBean.getSubmitFlag().equals("2")) {
                    url = getString(R.string.base_url) + getString(R.string.url_using_type_second);
                }else{
                    url = getString(R.string.base_url) + getString(R.string.url_update_credit_loanOrder);
                }

                RequestManager.ExtendListener extListener = handleLoanResponse();
                DataRequest jsonRequest = new DataRequest(
                        Request.Method.POST, url,
                        map, RequestManager
                        .getJsonResponseHandler(extListener,
                                CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener)
                        , true);
                RequestManager.addRequest(jsonRequest, TAG);
            }
        }
    }

    /**
     * On success the outcome depends on the cached userType. For "2", it toasts and finishes,
     * first setting result code 11 in proxy mode. For other users, an intent type of "0" toasts
     * and finishes, while any other type leaves the screen open and shows DialogUtils dialog 9. A
     * reply without success true shows a short failure toast.
     */
    private RequestManager.ExtendListener handleLoanResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                loading.cancel();
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false)) {
                        if(CommonUtils.readStringFromCache("userType").equals("2")){
                            ToastUtils.showToast(LoanApplyFormActivity.this, "提交成功");
                            if("2".equals(submitFlag)){
                                // 代报功能
                                setResult(11);
                                finish();
                            }else {
                                finish();
                            }
                        }else {
                            if ("0".equals(getIntent().getStringExtra("type"))) {
                                ToastUtils.showToast(LoanApplyFormActivity.this, "您的资料已填写成功");
                                finish();
                            } else {
                                DialogUtils.showDialog(MainApplication.currActivity, 9);
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("失败");
                    }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here rather than by the superclass, with the same rule as the title:
        // proxy mode asks for confirmation and leaves through MainMenuActivity, and otherwise the
        // activity just finishes. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if("2".equals(submitFlag)){
                // 代报功能情况下
                CommonUtils.showDialog("提示", "确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(LoanApplyFormActivity.this, MainMenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
            }else{
                finish();
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
